/*
 * Draws a twelve-frame animated glow for the visual entity as quads that face the camera. The
 * overriding draw method picks a frame from how far the entity is through its lifetime and fades
 * the glow out near the end. It also derives a hue from the seed. It then emits three
 * single-channel colour quads at random offsets on a light render type, followed by one white quad
 * on the main render type with the same texture. Both passes share drawBillboard and vertex.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.slashart.entity.JudgementCutVisualEntity;

import java.awt.Color;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class JudgementCutVisualRenderer extends EntityRenderer<JudgementCutVisualEntity> {

    /**
     * Frame indices are clamped to FRAME_COUNT - 1, so this must equal the number of textures
     * built by createFrames.
     */
    private static final int FRAME_COUNT = 12;
    private static final ResourceLocation[] FRAMES = createFrames();
    /**
     * This value is written to every vertex in place of packedLight, so world light never dims the
     * effect.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private static final float MAIN_HALF_SIZE = 0.5F;
    private static final float VISUAL_BASE_SIZE = 2.0F;
    /**
     * Fading starts at this progress value. For example, progress 0.96 gives t = (0.96 - 0.92) /
     * 0.08 = 0.5, so alpha is 0.5.
     */
    private static final float VISUAL_FADE_START = 0.92F;

    private static final float CHROMATIC_RGB_ALPHA = 0.25F;
    private static final float CHROMATIC_RGB_HALF_SIZE = 0.75F;
    /**
     * The caller divides this by visualScale before the pose is scaled, so each colour quad's
     * world-space shift stays within about 0.36.
     */
    private static final float CHROMATIC_RGB_OFFSET = 0.36F;

    public JudgementCutVisualRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(JudgementCutVisualEntity visual, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // A lifetime of at least 1 avoids division by zero. For example, age 10 plus partial tick
        // 0.5 over lifetime 24 gives progress 0.4375 and frame (int) 5.25 = 5.
        int lifetime = Math.max(1, visual.getLifetime());
        float renderAge = visual.f_19797_ + partialTick;
        float progress = Mth.m_14036_(renderAge / lifetime, 0.0F, 1.0F);
        // At progress 1.0 the product is 12, one past the last frame, so the index is clamped.
        int frameIndex = Mth.m_14045_((int) (progress * FRAME_COUNT), 0, FRAME_COUNT - 1);
        float alpha = 1.0F - smoothstep(VISUAL_FADE_START, 1.0F, progress);

        // At progress 1.0 alpha reaches 0, so nothing is drawn.
        if (alpha <= 0.0F) {
            return;
        }

        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        ResourceLocation frame = FRAMES[frameIndex];
        VertexConsumer lightConsumer = buffer.m_6299_(JudgementCutEffectRenderTypes.lightParticle(frame));

        float visualScale = VISUAL_BASE_SIZE * Math.max(0.1F, visual.getScale());
        float seedRotation = visual.getSeed();
        // The seed is read as degrees around the hue wheel and drifts a tenth of the wheel over
        // the lifetime. For example, seed 90 at progress 0.5 gives 0.25 + 0.05 = 0.3.
        float hue = (seedRotation / 360.0F + progress * 0.10F) % 1.0F;
        float[] hueRgb = hueToRgb(hue);
        // This Random is unseeded, so the colour quad offsets change on every call and the colour
        // split jitters.
        Random random = new Random();
        float randomOffsetScale = visualScale <= 0.0F ? 1.0F : 1.0F / visualScale;

        poseStack.m_85836_();
        poseStack.m_252781_(camera.m_253121_());
        // The seed value also serves as a rotation angle in degrees, so each entity's quad is
        // turned differently.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(seedRotation));
        poseStack.m_85841_(visualScale, visualScale, visualScale);

        // These are drawn before the main quad, at a quarter of its alpha and 1.5 times its width.
        // The main consumer is asked for after them, since an immediate buffer source ends the
        // light batch when another type is asked for.
        drawColorBillboards(poseStack, lightConsumer, random, hueRgb, alpha * CHROMATIC_RGB_ALPHA, CHROMATIC_RGB_HALF_SIZE, CHROMATIC_RGB_OFFSET * randomOffsetScale);
        VertexConsumer mainConsumer = buffer.m_6299_(JudgementCutEffectRenderTypes.particle(frame));
        drawBillboard(poseStack, mainConsumer, 1.0F, 1.0F, 1.0F, alpha, MAIN_HALF_SIZE, 0.0F, 0.0F, 0.0F);

        poseStack.m_85849_();
        super.m_7392_(visual, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(JudgementCutVisualEntity visual) {
        int lifetime = Math.max(1, visual.getLifetime());
        int frame = Mth.m_14045_((int) ((float) visual.f_19797_ / lifetime * FRAME_COUNT), 0, FRAME_COUNT - 1);
        return FRAMES[frame];
    }

    /**
     * Indices are zero-padded to two digits, so index 3 yields dimslash_sword_glow_03.png under
     * the star_fantasy_library namespace.
     */
    private static ResourceLocation[] createFrames() {
        ResourceLocation[] frames = new ResourceLocation[FRAME_COUNT];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new ResourceLocation("star_fantasy_library", String.format(Locale.ROOT, "textures/effect/judgement_cut/dimslash_sword_glow_%02d.png", i));
        }
        return frames;
    }

    /**
     * Draws the hue's red, green and blue parts as three separate quads. Each gets its own three
     * random offsets, which spreads the colour into a fringe around the main quad.
     */
    private static void drawColorBillboards(PoseStack poseStack, VertexConsumer consumer, Random random, float[] hueRgb, float alpha, float halfSize, float offset) {
        drawBillboard(poseStack, consumer, hueRgb[0], 0.0F, 0.0F, alpha, halfSize, randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
        drawBillboard(poseStack, consumer, 0.0F, hueRgb[1], 0.0F, alpha, halfSize, randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
        drawBillboard(poseStack, consumer, 0.0F, 0.0F, hueRgb[2], alpha, halfSize, randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
    }

    private static float randomOffset(Random random, float offset) {
        // Returns a uniform value in [-offset, offset).
        return (random.nextFloat() * 2.0F - 1.0F) * offset;
    }

    private static float[] hueToRgb(float hue) {
        int rgb = Color.HSBtoRGB(hue, 1.0F, 1.0F);
        // Unpacks the packed RGB int from HSBtoRGB into 0..1 floats. For example, hue 0 gives {1,
        // 0, 0}.
        return new float[]{((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
    }

    /**
     * Corners run bottom-left, bottom-right, top-right, top-left, with v flipped so the texture's
     * top row lands at +y.
     */
    private static void drawBillboard(PoseStack poseStack, VertexConsumer consumer, float red, float green, float blue, float alpha, float halfSize, float offsetX, float offsetY, float offsetZ) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(consumer, matrix, -halfSize, -halfSize, 0.0F, 0.0F, 1.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, halfSize, -halfSize, 0.0F, 1.0F, 1.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, halfSize, halfSize, 0.0F, 1.0F, 0.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, -halfSize, halfSize, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, float red, float green, float blue, float alpha, float offsetX, float offsetY, float offsetZ) {
        // Offsets are added in local units before the matrix is applied, so they rotate and scale
        // with the quad.
        consumer.m_252986_(matrix, x + offsetX, y + offsetY, z + offsetZ)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    private static float smoothstep(float edge0, float edge1, float value) {
        // Clamping t makes the result 0 below edge0 and 1 above edge1, with a smooth Hermite curve
        // between.
        float t = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }
}
