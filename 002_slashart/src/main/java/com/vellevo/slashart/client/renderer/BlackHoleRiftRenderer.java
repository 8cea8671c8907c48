/*
 * Draws a black-hole rift entity as a textured billboard quad that steps through twenty image
 * frames. It also exposes public static entry points that build a procedural core of shaded
 * spheres and flat accretion bands from raw quads. The entity render call draws only the billboard
 * and then defers to the base renderer. renderProceduralVisual and renderBurstVisual both lead
 * into renderProceduralCore. That method writes the dark core sphere into the depth-writing type,
 * then two glow spheres and three bands into the overlay type. Each method that pushes the pose
 * stack pops it before returning.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.BlackHoleRiftEntity;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/// Black-hole rift renderer: an animated camera-facing frame billboard, plus a
/// procedural core of spheres and accretion bands usable by other renderers.
public final class BlackHoleRiftRenderer extends EntityRenderer<BlackHoleRiftEntity> {
    /**
     * Fixed light value given to every billboard vertex, so the frame art has the same brightness
     * everywhere.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int FRAME_COUNT = 20;
    /**
     * Frames 0 to 12 play once as the intro. The remaining 7 frames (20 - 13) loop.
     */
    private static final int INTRO_FRAME_COUNT = 13;
    private static final int LOOP_FRAME_COUNT = FRAME_COUNT - INTRO_FRAME_COUNT;
    private static final float FRAME_HALF_SIZE_SCALE = 0.5F;
    /**
     * Both the billboard and the procedural core start 3 units below the entity origin.
     */
    private static final double VISUAL_Y_OFFSET = -3.0;
    private static final ResourceLocation[] FRAME_TEXTURES = createFrameTextures();
    private static final float TAU = (float) (Math.PI * 2.0);
    private static final int SPHERE_RINGS = 14;
    private static final int SPHERE_SEGMENTS = 36;
    private static final int BAND_SEGMENTS = 96;

    public BlackHoleRiftRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
            BlackHoleRiftEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight) {
        // The billboard goes first. renderFrameAnimation pops what it pushes, so the base call
        // gets the pose unchanged.
        renderFrameAnimation(entity, partialTick, poseStack, buffer);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderFrameAnimation(
            BlackHoleRiftEntity entity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer) {
        float alpha = entity.getFadeAlpha(partialTick);
        // Nearly transparent frames are skipped before any pose or buffer work.
        if (alpha <= 0.01F) {
            return;
        }

        // Rift size is floored at 0.1 and then halved: size 4 gives a 4×4 quad with half size 2.
        float halfSize = Math.max(0.1F, entity.getRiftSize()) * FRAME_HALF_SIZE_SCALE;
        ResourceLocation texture = selectFrameTexture(entity, partialTick);
        VertexConsumer consumer = buffer.m_6299_(JudgementCutEffectRenderTypes.translucentTexture(texture));
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, VISUAL_Y_OFFSET, 0.0);
        // For form 0 the quad is lifted by its half size, so its bottom edge, not its centre, sits
        // at the offset point.
        if (entity.getForm() == 0) {
            poseStack.m_85837_(0.0, halfSize, 0.0);
        }
        // The quad is built in its local x/y plane after this rotation, so the orientation taken
        // from f_114476_ decides which way it faces.
        poseStack.m_252781_(this.f_114476_.m_253208_());

        PoseStack.Pose pose = poseStack.m_85850_();
        // Corners run from bottom left around to top left. v is 1 on the bottom edge and 0 on the
        // top, so the top row of the image lands on the top edge.
        frameVertex(pose, consumer, -halfSize, -halfSize, 0.0F, 0.0F, 1.0F, alpha);
        frameVertex(pose, consumer, halfSize, -halfSize, 0.0F, 1.0F, 1.0F, alpha);
        frameVertex(pose, consumer, halfSize, halfSize, 0.0F, 1.0F, 0.0F, alpha);
        frameVertex(pose, consumer, -halfSize, halfSize, 0.0F, 0.0F, 0.0F, alpha);

        poseStack.m_85849_();
    }

    public static void renderProceduralVisual(
            BlackHoleRiftEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer) {
        // Age in ticks including the partial tick. It drives fade-in, growth, pulse and band
        // motion.
        float age = entity.f_19797_ + partialTick;
        float alpha = lifeAlpha(entity.getLifeProgress(partialTick), age);
        if (alpha <= 0.01F) {
            return;
        }

        float grow = growScale(age, entity.getGrowTicks());
        // The seed is added to the argument, so rifts with different seeds get different pulse
        // values at the same age.
        float pulse = 1.0F + 0.035F * Mth.m_14031_(age * 0.12F + entity.getSeed());
        // Rift size times growth times pulse: size 4 at full growth with a pulse factor of 1 gives
        // 4.
        float scale = entity.getRiftSize() * grow * pulse;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, VISUAL_Y_OFFSET, 0.0);
        if (entity.getForm() == 0) {
            // For form 0 the core is lifted by 0.52 of its scale. That puts the bottom of the
            // 0.46-radius core sphere 0.06 × scale above the offset point.
            poseStack.m_85837_(0.0, scale * 0.52, 0.0);
        }
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        renderProceduralCore(age, entity.getSeed(), scale, alpha, poseStack, buffer);
        poseStack.m_85849_();
    }

    /// Renders the procedural core at the current pose, skipping it when it is
    /// too small or too faint to be seen.
    public static void renderBurstVisual(
            float age,
            float seed,
            float scale,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer) {
        if (scale <= 0.002F || alpha <= 0.002F) {
            return;
        }
        // Age, seed, scale and alpha come straight from the caller, so no lifetime fade or growth
        // is applied here. The push and pop keep the scaling in renderProceduralCore out of the
        // caller's pose.
        poseStack.m_85836_();
        renderProceduralCore(age, seed, scale, alpha, poseStack, buffer);
        poseStack.m_85849_();
    }

    private static void renderProceduralCore(
            float age,
            float seed,
            float scale,
            float alpha,
            PoseStack poseStack,
            MultiBufferSource buffer) {
        // Scaling first makes every radius below a fraction of scale: 0.46 for the core, 0.58 and
        // 0.74 for the glows, up to 1.55 for the bands. The caller must have pushed the pose,
        // since nothing here pops it.
        poseStack.m_85841_(scale, scale, scale);
        // The matrix is read once after scaling and shared by every sphere and band below.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer core = buffer.m_6299_(BlackHoleRiftRenderTypes.blackHoleSurface());

        // The dark core goes to the depth-writing surface type. The glow spheres and bands go to
        // the colour-only overlay type, asked for only after the core is written, since an
        // immediate buffer source ends the surface batch when another type is asked for.
        renderCore(core, matrix, alpha);
        VertexConsumer overlay = buffer.m_6299_(BlackHoleRiftRenderTypes.blackHoleOverlay());
        // Both glow spheres are larger than the 0.46 core, so they show around it: 0.58 at 42% of
        // alpha and 0.74 at 24%.
        renderGlowSphere(overlay, matrix, 0.58F, 0.12F, 0.42F, 1.00F, alpha * 0.42F);
        renderGlowSphere(overlay, matrix, 0.74F, 0.05F, 0.24F, 0.82F, alpha * 0.24F);
        renderAccretionBands(overlay, matrix, age, seed, alpha);
    }

    @Override
    public ResourceLocation m_5478_(BlackHoleRiftEntity entity) {
        // The billboard path picks its frame with selectFrameTexture and does not read this value.
        return FRAME_TEXTURES[0];
    }

    /// Plays the intro frames once, then loops over the remaining frames.
    private static ResourceLocation selectFrameTexture(BlackHoleRiftEntity entity, float partialTick) {
        // Truncates to a whole tick and floors at 0, so a negative age cannot index before the
        // array.
        int ageTick = Math.max(0, (int) (entity.f_19797_ + partialTick));
        if (ageTick < INTRO_FRAME_COUNT) {
            return FRAME_TEXTURES[ageTick];
        }
        // Age 13 gives frame 13 and age 19 gives 19. Age 20 gives (20 - 13) % 7 = 0, which is
        // frame 13 again.
        int loopFrame = (ageTick - INTRO_FRAME_COUNT) % LOOP_FRAME_COUNT;
        return FRAME_TEXTURES[INTRO_FRAME_COUNT + loopFrame];
    }

    private static ResourceLocation[] createFrameTextures() {
        ResourceLocation[] frames = new ResourceLocation[FRAME_COUNT];
        for (int i = 0; i < frames.length; i++) {
            // File numbers run 01 to 20 while indices run 0 to 19, hence i + 1. Locale.ROOT keeps
            // the number formatting independent of the default locale.
            frames[i] = VelleVoSlashArtMod.id(String.format(
                    Locale.ROOT,
                    "textures/effect/dimensional_slash_ex_black_hole/aleph1_%02d.png",
                    i + 1));
        }
        return frames;
    }

    private static void frameVertex(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            float x,
            float y,
            float z,
            float u,
            float v,
            float alpha) {
        Matrix4f matrix = pose.m_252922_();
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(1.0F, 1.0F, 1.0F, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    private static void renderCore(
            VertexConsumer consumer,
            Matrix4f matrix,
            float alpha) {
        // The colour arguments are zero because sphereVertex computes its own near-black shade
        // when core is true.
        renderSphere(consumer, matrix, 0.46F, 0.0F, 0.0F, 0.0F, alpha, true);
    }

    private static void renderGlowSphere(
            VertexConsumer consumer,
            Matrix4f matrix,
            float radius,
            float red,
            float green,
            float blue,
            float alpha) {
        renderSphere(consumer, matrix, radius, red, green, blue, alpha, false);
    }

    private static void renderSphere(
            VertexConsumer consumer,
            Matrix4f matrix,
            float radius,
            float red,
            float green,
            float blue,
            float alpha,
            boolean core) {
        for (int ring = 0; ring < SPHERE_RINGS; ring++) {
            // Latitude runs from -π/2 to π/2 in 14 steps of about 12.9°, and longitude runs a full
            // turn in 36 steps of 10°. That gives 504 quads per sphere.
            float theta0 = -1.5707964F + 3.1415927F * ring / SPHERE_RINGS;
            float theta1 = -1.5707964F + 3.1415927F * (ring + 1) / SPHERE_RINGS;
            for (int segment = 0; segment < SPHERE_SEGMENTS; segment++) {
                float phi0 = TAU * segment / SPHERE_SEGMENTS;
                float phi1 = TAU * (segment + 1) / SPHERE_SEGMENTS;
                Point3 p00 = spherePoint(theta0, phi0, radius);
                Point3 p01 = spherePoint(theta0, phi1, radius);
                Point3 p11 = spherePoint(theta1, phi1, radius);
                Point3 p10 = spherePoint(theta1, phi0, radius);

                // The corners p00, p01, p11, p10 go around one patch in order, as QUADS mode
                // needs.
                sphereVertex(consumer, matrix, p00, radius, red, green, blue, alpha, core);
                sphereVertex(consumer, matrix, p01, radius, red, green, blue, alpha, core);
                sphereVertex(consumer, matrix, p11, radius, red, green, blue, alpha, core);
                sphereVertex(consumer, matrix, p10, radius, red, green, blue, alpha, core);
            }
        }
    }

    private static void renderAccretionBands(
            VertexConsumer consumer,
            Matrix4f matrix,
            float age,
            float seed,
            float alpha) {
        // phase shifts the start angle of the bands with seed and age. tilt is 0 and halfHeight is
        // 0 in every call, so all three bands lie flat in the x/z plane.
        float phase = seed * 0.01F + Mth.m_14031_(age * 0.06F + seed) * 0.06F;
        float bandPulse = 0.92F + 0.08F * Mth.m_14031_(age * 0.14F + seed * 0.31F);
        float tilt = 0.00F;
        // Three bands: an inner band from 0.48 to 1.24, a bright band from 0.50 to 0.94 shifted
        // 0.80 in phase, and a wide band from 0.62 to 1.55 driven by negated, halved phase.
        renderBand(consumer, matrix, 0.48F, 1.24F, 0.00F, tilt, phase, 0.22F, 0.58F, 1.00F, alpha * 1.00F * bandPulse);
        renderBand(consumer, matrix, 0.50F, 0.94F, 0.00F, tilt, phase + 0.80F, 0.90F, 1.00F, 1.00F, alpha * bandPulse);
        renderBand(consumer, matrix, 0.62F, 1.55F, 0.00F, tilt, -phase * 0.50F, 0.12F, 0.32F, 0.82F, alpha * 0.88F * bandPulse);
    }

    private static void renderBand(
            VertexConsumer consumer,
            Matrix4f matrix,
            float innerRadius,
            float outerRadius,
            float halfHeight,
            float tilt,
            float phase,
            float red,
            float green,
            float blue,
            float alpha) {
        for (int i = 0; i < BAND_SEGMENTS; i++) {
            float a0 = TAU * i / BAND_SEGMENTS + phase;
            float a1 = TAU * (i + 1) / BAND_SEGMENTS + phase;
            // wave scales alpha between 0.64 and 1.0 of its base as the angle changes, so
            // brightness varies around each band.
            float wave = 0.82F + 0.18F * Mth.m_14031_(a0 * 3.0F - phase * 4.0F);
            float localAlpha = alpha * wave;
            float planeY0 = Mth.m_14031_(a0 * 2.0F + phase) * halfHeight;
            float planeY1 = Mth.m_14031_(a1 * 2.0F + phase) * halfHeight;

            Point3 p00 = bandPoint(a0, innerRadius, planeY0, tilt);
            Point3 p01 = bandPoint(a1, innerRadius, planeY1, tilt);
            Point3 p11 = bandPoint(a1, outerRadius, planeY1, tilt);
            Point3 p10 = bandPoint(a0, outerRadius, planeY0, tilt);

            // The inner edge gets 1.18× alpha and the outer edge 0.88× with red and green reduced,
            // so each band dims and turns bluer outward.
            vertex(consumer, matrix, p00, red, green, blue, localAlpha * 1.18F);
            vertex(consumer, matrix, p01, red, green, blue, localAlpha * 1.18F);
            vertex(consumer, matrix, p11, red * 0.62F, green * 0.78F, blue, localAlpha * 0.88F);
            vertex(consumer, matrix, p10, red * 0.62F, green * 0.78F, blue, localAlpha * 0.88F);
        }
    }

    private static Point3 spherePoint(float theta, float phi, float radius) {
        // theta sets the height through the y term and phi the position around the y axis. With
        // theta -π/2 and radius r this gives (0, -r, 0).
        float cosTheta = Mth.m_14089_(theta);
        return new Point3(
                Mth.m_14089_(phi) * cosTheta * radius,
                Mth.m_14031_(theta) * radius,
                Mth.m_14031_(phi) * cosTheta * radius);
    }

    /**
     * Puts a point on a circle of the given radius in x/z, then turns its y/z pair by tilt about
     * the x axis. With tilt 0 and y 0 the point stays on the flat ring.
     */
    private static Point3 bandPoint(float angle, float radius, float y, float tilt) {
        float x = Mth.m_14089_(angle) * radius;
        float z = Mth.m_14031_(angle) * radius;
        float sinTilt = Mth.m_14031_(tilt);
        float cosTilt = Mth.m_14089_(tilt);
        return new Point3(
                x,
                y * cosTilt - z * sinTilt,
                z * cosTilt + y * sinTilt);
    }

    private static void sphereVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Point3 point,
            float radius,
            float red,
            float green,
            float blue,
            float alpha,
            boolean core) {
        // rim is the horizontal distance from the y axis as a fraction of radius, remapped so 0.45
        // or less gives 0 and 1.0 gives 1. A point at 0.725 of the radius gives 0.5.
        float rim = Mth.m_14036_((Mth.m_14116_(point.x * point.x + point.z * point.z) / radius - 0.45F) / 0.55F, 0.0F, 1.0F);
        float top = Mth.m_14036_(point.y / radius * 0.5F + 0.5F, 0.0F, 1.0F);
        if (core) {
            // The core shade is at most 0.004 + 0.012 + 0.004 = 0.02, with blue at full share and
            // red and green scaled down. This gives a near-black bluish surface that is slightly
            // lighter at the rim and top.
            float shade = 0.004F + rim * rim * 0.012F + top * 0.004F;
            vertex(consumer, matrix, point, shade * 0.14F, shade * 0.22F, shade, alpha);
        } else {
            // Glow alpha rises from 0.18× near the poles to 1.10× at the equator, where rim is 1.
            float glowAlpha = alpha * (0.18F + rim * rim * 0.92F);
            vertex(consumer, matrix, point, red, green, blue, glowAlpha);
        }
    }

    private static void vertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Point3 point,
            float red,
            float green,
            float blue,
            float alpha) {
        // Writes only position and colour. Every channel passes through Mth.m_14036_ with bounds 0
        // and 1 first, which matters for the 1.18 band factor and the 1.10 glow factor.
        consumer.m_252986_(matrix, point.x, point.y, point.z)
                .m_85950_(
                        Mth.m_14036_(red, 0.0F, 1.0F),
                        Mth.m_14036_(green, 0.0F, 1.0F),
                        Mth.m_14036_(blue, 0.0F, 1.0F),
                        Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }

    private static float lifeAlpha(float progress, float age) {
        // Fades in over the first 2 ticks and out across the last 12% of progress. Age 1 gives 0.5
        // fade-in, and progress 0.94 gives smoothstep 0.5, so fade-out is 0.5.
        float fadeIn = Mth.m_14036_(age / 2.0F, 0.0F, 1.0F);
        float fadeOut = 1.0F - smoothstep(0.88F, 1.0F, progress);
        return fadeIn * fadeOut;
    }

    private static float growScale(float age, int growTicks) {
        float t = Mth.m_14036_(age / Math.max(1, growTicks), 0.0F, 1.0F);
        // Growth starts at 8% size and reaches 100% at growTicks. Halfway (t = 0.5) gives 0.08 +
        // 0.92 × 0.5 = 0.54. A growTicks of 0 or less is treated as 1.
        return 0.08F + 0.92F * (t * t * (3.0F - 2.0F * t));
    }

    private static float smoothstep(float edge0, float edge1, float value) {
        // edge0 must differ from edge1, or the division gives infinity or NaN. Both calls here use
        // 0.88 and 1.0.
        float t = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Immutable coordinate triple passed from the point builders to the vertex writers.
     */
    private record Point3(float x, float y, float z) {
    }
}
