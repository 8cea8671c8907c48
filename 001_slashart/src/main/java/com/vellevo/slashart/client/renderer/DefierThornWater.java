/*
 * Builds two intertwined translucent tubes that spiral along the X axis like a twisting stream of
 * water, drawn as additive quads. render walks each strand in 64 steps. At each step ring builds a
 * frame holding a center, two perpendicular axes, a width and an opacity, and tube joins
 * consecutive frames with one quad per side through vertex. A single flowPhase drives both the
 * twist and a travelling crest, always inside a TAU multiple, so phases 0 and 1 give identical
 * geometry.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class DefierThornWater extends RenderType {
    private static final int SEGMENTS = 64;
    private static final float TAU = (float) (Math.PI * 2.0D);

    /**
     * Additive blending (source alpha, destination one) makes the overlapping outer and inner
     * tubes brighten each other rather than hide each other. This state is built once at class
     * load and shared by every call.
     */
    private static final RenderType FLOW = m_173215_(
            "defier_thorn_water_helix",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            131072,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110661_(f_110110_)
                    .m_110685_(new TransparencyStateShard(
                            "defier_water_additive",
                            () -> {
                                RenderSystem.enableBlend();
                                RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                                        GlStateManager.DestFactor.ONE);
                            },
                            () -> {
                                RenderSystem.disableBlend();
                                RenderSystem.defaultBlendFunc();
                            }))
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Extending RenderType makes its protected factory and state shards reachable for building
     * FLOW above.
     */
    private DefierThornWater() {
        super("defier_water", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 131072,
                false, true, () -> {
                }, () -> {
                });
    }

    public static void render(PoseStack poseStack, MultiBufferSource buffer, float flowPhase) {
        VertexConsumer consumer = buffer.m_6299_(FLOW);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Each strand emits 64 segments × (6 + 4) sides = 640 quads, so the two strands give 1280
        // quads per call.
        for (int strand = 0; strand < 2; strand++) {
            Ring previous = ring(0.0F, flowPhase, strand);
            for (int i = 1; i <= SEGMENTS; i++) {
                Ring current = ring((float) i / SEGMENTS, flowPhase, strand);
                // A wide, faint outer sheath (full width, alpha 0.16) in deep blue, then a thin,
                // brighter core at 0.32 of the width and alpha 0.52 in pale cyan.
                tube(consumer, pose, previous, current, 6, 1.0F, 0.16F, 45, 174, 255);
                tube(consumer, pose, previous, current, 4, 0.32F, 0.52F, 171, 247, 255);
                previous = current;
            }
        }
    }

    private static Ring ring(float parameter, float flowPhase, int strand) {
        Vector3f center = center(parameter, flowPhase, strand);
        // The tangent is a central difference over ±0.001. The clamp into [0, 1] makes the two
        // ends fall back to a one-sided difference instead of sampling past the path.
        Vector3f tangent = center(Math.min(1.0F, parameter + 0.001F), flowPhase, strand)
                .sub(center(Math.max(0.0F, parameter - 0.001F), flowPhase, strand))
                .normalize();
        // This uses the same angle as the wrap in center, so the starting normal points from the
        // helix axis toward the strand.
        float spiral = TAU * (2.25F * parameter - flowPhase) + strand * (float) Math.PI;
        Vector3f normal = new Vector3f(0.0F, (float) Math.cos(spiral), (float) Math.sin(spiral));
        // Removing the tangent component keeps each cross-section perpendicular to the path, even
        // where the strand slants steeply.
        normal.fma(-normal.dot(tangent), tangent).normalize();
        Vector3f binormal = new Vector3f(tangent).cross(normal).normalize();
        float crest = 0.5F + 0.5F * (float) Math.cos(TAU * (parameter - flowPhase));
        // profile is 0 at both ends and 1 at parameter 0.5. The max keeps pow from getting a
        // negative base if sin rounds just below zero at parameter 1.
        float profile = (float) Math.pow(Math.max(0.0D, Math.sin(Math.PI * parameter)), 0.65D);
        // For example, parameter 0.5 with crest 1 gives width 1.90. At either end the width
        // shrinks to 0.30 times a factor between 0.84 and 1.0.
        float width = (0.30F + 1.60F * profile) * (0.84F + 0.16F * crest);
        // The strand fades in over the first 7% and out over the last 9% of the path. Parameter
        // 0.035 gives 0.5 before smoothing, and smoothing leaves it at 0.5.
        float opacity = smooth(Math.min(parameter / 0.07F, (1.0F - parameter) / 0.09F));
        return new Ring(center, normal, binormal, width, opacity * (0.60F + 0.40F * crest));
    }

    private static Vector3f center(float parameter, float flowPhase, int strand) {
        // The strand makes 2.25 turns along its full length. The strand term adds half a turn so
        // the two strands sit opposite each other, and subtracting flowPhase rolls the pattern
        // along.
        float wrap = TAU * (2.25F * parameter - flowPhase) + strand * (float) Math.PI;
        // The spiral widens along its length: the y radius grows from 1.1 to 10.5 and the z radius
        // from 1.0 to 7.0, around the axis at y 3.7, z -2.97.
        float y = 1.1F + 9.4F * (float) Math.pow(parameter, 0.62D);
        float z = 1.0F + 6.0F * (float) Math.pow(parameter, 0.85D);
        // x runs linearly from -246.8 at parameter 0 to -29.5 at parameter 1.
        return new Vector3f(-246.8F + 217.3F * parameter, 3.7F + y * (float) Math.cos(wrap),
                -2.97F + z * (float) Math.sin(wrap));
    }

    private static float smooth(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        // Cubic smoothstep 3v² − 2v³ on the clamped value, with zero slope at both 0 and 1.
        return value * value * (3.0F - 2.0F * value);
    }

    private static void tube(VertexConsumer consumer, Matrix4f pose, Ring a, Ring b, int sides, float scale,
                             float alpha, int red, int green, int blue) {
        for (int side = 0; side < sides; side++) {
            float firstAngle = TAU * side / sides;
            float secondAngle = TAU * (side + 1) / sides;
            // The corner order a-first, b-first, b-second, a-second closes each side as one quad
            // between the two rings.
            vertex(consumer, pose, a, firstAngle, scale, alpha, red, green, blue);
            vertex(consumer, pose, b, firstAngle, scale, alpha, red, green, blue);
            vertex(consumer, pose, b, secondAngle, scale, alpha, red, green, blue);
            vertex(consumer, pose, a, secondAngle, scale, alpha, red, green, blue);
        }
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Ring ring, float angle,
                               float scale, float alpha, int red, int green, int blue) {
        // The vertex sits at width × scale from the ring center, in the plane of radial and
        // binormal, at the given angle.
        float radialScale = (float) Math.cos(angle) * ring.width * scale;
        float binormalScale = (float) Math.sin(angle) * ring.width * scale;
        // Example alpha byte: the outer tube's 0.16 at opacity 1 gives round(40.8) = 41.
        consumer.m_252986_(pose,
                        ring.center.x + ring.radial.x * radialScale + ring.binormal.x * binormalScale,
                        ring.center.y + ring.radial.y * radialScale + ring.binormal.y * binormalScale,
                        ring.center.z + ring.radial.z * radialScale + ring.binormal.z * binormalScale)
                .m_6122_(red, green, blue, Math.round(255.0F * alpha * ring.opacity))
                .m_5752_();
    }

    /**
     * radial holds the normal built in ring. width and opacity already include the crest factor.
     */
    private record Ring(Vector3f center, Vector3f radial, Vector3f binormal, float width, float opacity) {
    }
}
