/*
 * Draws an animated ornament of glowing ribbons around a phantom sword, choosing the pattern by
 * kind: a two-strand helix, paired arcs like sound waves, or expanding rings. Each pattern breaks
 * its curve into short segments. Each segment is passed through ribbon, band and emit as two quads
 * in the lightning render type: a wide faint halo and a narrow brighter core. Positions are in the
 * caller's pose space, with z running along the blade. If the deferred renderer asks for it,
 * render hands itself to that renderer as a closure instead of drawing at once.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class CarvedSwordOrbit {
    private static final double TAU = Math.PI * 2.0;
    private static final double GROUND_LIFT = 1.25;
    private static final double BASE_HEIGHT = 0.045;

    public static void render(PoseStack pose, MultiBufferSource buffers, int kind, int color, float age, float alpha) {
        // Nothing is drawn when nearly transparent, before age 3, or during a shader shadow pass.
        if (alpha <= 0.001F || age < 3.0F
                || VelleVoShaderCompat.isRenderingShaderShadowPass()) return;
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(pose,
                    (restored, deferred) -> render(restored, deferred, kind, color, age, alpha));
            return;
        }
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        // Kind 0 draws water and kind 1 draws sound; any other value, negatives included, draws
        // wind.
        if (kind == 0) water(out, pose, color, age, alpha);
        else if (kind == 1) sound(out, pose, color, age, alpha);
        else wind(out, pose, color, age, alpha);
    }

    private static void water(VertexConsumer out, PoseStack pose, int color, float age, float alpha) {
        for (int strand = 0; strand < 2; strand++) {
            int segments = 64;
            for (int i = 0; i < segments; i++) {
                // u and v are the ends of one of 64 segments on each of the two strands.
                double u = i / (double) segments;
                double v = (i + 1) / (double) segments;
                Vec3 a = waterPoint(u, age, strand);
                Vec3 b = waterPoint(v, age, strand);
                // Brightness swings between 0.56 and 1.0 in three waves along the strand, drifting
                // with age; strand 1 is half a cycle out of step.
                float flow = (float) (0.78 + 0.22 * Math.sin(u * TAU * 3.0 - age * 0.14 + strand * Math.PI));
                // The last 20% of the strand fades, down to 35% alpha at u = 1.
                ribbon(out, pose, a, b, 0.028, color, alpha * flow * (float) (1.0 - 0.65 * smooth(0.80, 1.0, u)), new Vec3(0, 0, 1));
            }
        }
    }

    private static Vec3 waterPoint(double u, float age, int strand) {
        // The strand makes 2.25 turns over its length and spins one full turn every 80 age units;
        // the pi offset puts strand 1 opposite strand 0.
        double angle = TAU * (u * 2.25 - age / 80.0) + strand * Math.PI;
        // Radius is 0.18 at both ends and bulges to 0.25 at the middle.
        double radius = 0.18 + 0.07 * Math.sin(u * Math.PI);
        // z runs from 1.205 at u = 0 down to -1.395 at u = 1.
        return new Vec3(Math.cos(angle) * radius, Math.sin(angle) * radius, 1.205 - u * 2.6);
    }

    private static void wind(VertexConsumer out, PoseStack pose, int color, float age, float alpha) {
        for (int ring = 0; ring < 5; ring++) {
            // The five rings are spaced a fifth of a cycle apart and loop every 80 age units; at
            // age 40, ring 0 has u = 0.5, radius 0.45 and z 0.705.
            double u = fract(age / 80.0 + ring / 5.0);
            double radius = 0.10 + 0.70 * u;
            double z = 1.205 - u;
            // Each ring fades in over the first 10% of its travel and fades out after 72%.
            float opacity = alpha * (float) (smooth(0.0, 0.10, u) * (1.0 - smooth(0.72, 1.0, u)));
            for (int i = 0; i < 32; i++) {
                double a = TAU * i / 32.0;
                double b = TAU * (i + 1) / 32.0;
                ribbon(out, pose, new Vec3(Math.cos(a) * radius, Math.sin(a) * radius, z), new Vec3(Math.cos(b) * radius, Math.sin(b) * radius, z),
                        0.019 + 0.009 * u, color, opacity, new Vec3(0, 0, 1));
            }
        }
    }

    private static void sound(VertexConsumer out, PoseStack pose, int color, float age, float alpha) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Uses the x and y entries of the pose matrix's first row, normalised, as the direction in
        // which the arcs spread.
        Vec3 right = new Vec3(matrix.m00(), matrix.m10(), 0.0).m_82541_();
        // Normalising a near-zero vector gives zero, so this check falls back to local x.
        if (right.m_82556_() < 1.0E-8) right = new Vec3(1, 0, 0);
        // The cross product with z gives the in-plane perpendicular that ribbon uses to widen each
        // segment.
        Vec3 normal = right.m_82537_(new Vec3(0, 0, 1));
        for (int wave = 0; wave < 4; wave++) {
            // Four waves spaced a quarter of a cycle apart, looping every 60 age units; radius
            // grows from 0.30 to 1.25.
            double u = fract(age / 60.0 + wave / 4.0);
            double radius = 0.30 + u * 0.95;
            float opacity = alpha * (float) (smooth(0.0, 0.09, u) * (1.0 - smooth(0.74, 1.0, u)));
            for (int side : new int[] {-1, 1}) {
                for (int i = 0; i < 24; i++) {
                    // Each arc spans -65 to +65 degrees in 24 steps, which is 130 degrees in all.
                    double a = Math.toRadians(-65 + 130 * i / 24.0);
                    double b = Math.toRadians(-65 + 130 * (i + 1) / 24.0);
                    // Arcs sit 0.16 to each side along right and are centred on z = -0.53, bending
                    // symmetrically about that depth.
                    Vec3 from = right.m_82490_(side * (0.16 + radius * Math.cos(a))).m_82520_(0, 0, -0.53 - radius * Math.sin(a));
                    Vec3 to = right.m_82490_(side * (0.16 + radius * Math.cos(b))).m_82520_(0, 0, -0.53 - radius * Math.sin(b));
                    ribbon(out, pose, from, to, 0.022, color, opacity, normal);
                }
            }
        }
    }

    private static void ribbon(VertexConsumer out, PoseStack pose, Vec3 a, Vec3 b, double width, int color, float alpha, Vec3 normal) {
        if (alpha < 0.002F) return;
        // The width offset is perpendicular to both the segment and the normal; a zero-length
        // segment or one parallel to the normal gives zero and is skipped.
        Vec3 side = b.m_82546_(a).m_82537_(normal).m_82541_().m_82490_(width);
        if (side.m_82556_() < 1.0E-12) return;
        // The halo is 2.4 times wider at 12% of the alpha, and the core is drawn at 66%.
        band(out, pose, a, b, side.m_82490_(2.4), color, 0.12F * alpha);
        band(out, pose, a, b, side, color, 0.66F * alpha);
    }

    /**
     * The corners go a+side, a-side, b-side, b+side, so in QUADS mode they make one quad without
     * crossing.
     */
    private static void band(VertexConsumer out, PoseStack pose, Vec3 a, Vec3 b, Vec3 side, int color, float alpha) {
        emit(out, pose, a.m_82549_(side), color, alpha);
        emit(out, pose, a.m_82546_(side), color, alpha);
        emit(out, pose, b.m_82546_(side), color, alpha);
        emit(out, pose, b.m_82549_(side), color, alpha);
    }

    /**
     * The result always lies in [0, 1), for negative inputs too.
     */
    private static double fract(double x) { return x - Math.floor(x); }

    /**
     * A smoothstep clamped to [0, 1]; a must differ from b. For example, smooth(0.8, 1.0, 0.9) =
     * 0.5.
     */
    private static double smooth(double a, double b, double value) {
        double t = Math.max(0.0, Math.min(1.0, (value - a) / (b - a)));
        return t * t * (3.0 - 2.0 * t);
    }

    private static void emit(VertexConsumer out, PoseStack pose, Vec3 p, int color, float alpha) {
        // Colour is read as 0xRRGGBB; bits above the low 24 are ignored and alpha comes from the
        // parameter.
        out.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha).m_5752_();
    }

    private CarvedSwordOrbit() {}
}
