/*
 * Renders a translucent orb and an encircling ring in fixed positions relative to the given pose,
 * using two custom render types built from RenderType's protected factory. render spins two
 * overlapping glass cubes, then draws glow shells, a bright core and a soft halo. The halo matrix
 * is captured before the spin, so the halo does not rotate. renderRing draws four pulsing ribbons
 * that circle the local x axis, and callers animate them by advancing phase.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class DefierThornOrb extends RenderType {
    /**
     * Translucent, depth-tested, position-and-colour quads; GLOW below swaps in additive blending
     * (source alpha, one) and restores the default blend afterwards.
     */
    private static final RenderType GLASS = m_173215_("defier_orb_glass", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
            4096, false, true, RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110139_)
                    .m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    private static final RenderType GLOW = m_173215_("defier_orb_glow", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
            16384, false, true, RenderType.CompositeState.m_110628_().m_173292_(f_173104_).m_110661_(f_110110_)
                    .m_110685_(new RenderStateShard.TransparencyStateShard("defier_orb_additive",
                            () -> { RenderSystem.enableBlend(); RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); },
                            () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); }))
                    .m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    /**
     * Corner index bits select the sign of each axis: bit 0 is x, bit 1 is y and bit 2 is z. For
     * example, face {0,1,3,2} is the four corners with z = -s.
     */
    private static final int[][] FACES = {{0,1,3,2},{4,6,7,5},{0,4,5,1},{2,3,7,6},{0,2,6,4},{1,5,7,3}};
    /**
     * Private and never called in this class, so no instance is made; subclassing only gives
     * access to the protected factory and state constants.
     */
    private DefierThornOrb() { super("defier_orb", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 16384,
            false, true, () -> {}, () -> {}); }

    public static void render(PoseStack pose, MultiBufferSource buffers, float angle) {
        pose.m_85836_(); try {
            // The halo matrix is copied after the translation but before the spin, so the halo
            // stays upright while the cubes turn.
            pose.m_85837_(44.41342263321416D, 3.7D, -2.97D); Matrix4f haloMatrix = new Matrix4f(pose.m_85850_().m_252922_());
            pose.m_252781_(Axis.f_252436_.m_252977_(angle)); pose.m_252781_(Axis.f_252529_.m_252977_(angle * .5F));
            // Two cubes with different 45-degree tilts overlap to form the star-shaped glass body.
            for (int i = 0; i < 2; i++) { pose.m_85836_(); if (i == 0) pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
                else { pose.m_252781_(Axis.f_252436_.m_252977_(45.0F)); pose.m_252781_(Axis.f_252529_.m_252977_(45.0F)); }
                cube(buffers.m_6299_(GLASS), pose.m_85850_().m_252922_(), 3.2F, 44, 198, 255, 42); pose.m_85849_(); }
            VertexConsumer glow = buffers.m_6299_(GLOW);
            for (int i = 0; i < 2; i++) { pose.m_85836_(); if (i == 0) pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
                else { pose.m_252781_(Axis.f_252436_.m_252977_(45.0F)); pose.m_252781_(Axis.f_252529_.m_252977_(45.0F)); }
                // The glow shell is slightly larger than the glass cube (3.21 against 3.2), so the
                // two surfaces are not coplanar; the small bright cube forms the core.
                cube(glow, pose.m_85850_().m_252922_(), 3.21F, 50, 211, 255, 28);
                cube(glow, pose.m_85850_().m_252922_(), 1.35F, 185, 250, 255, 110); pose.m_85849_(); }
            halo(glow, haloMatrix);
        } finally { pose.m_85849_(); }
    }
    private static void cube(VertexConsumer out, Matrix4f matrix, float s, int r, int g, int b, int a) {
        for (int[] face : FACES) for (int corner : face) out.m_252986_(matrix, (corner & 1) == 0 ? -s : s,
                (corner & 2) == 0 ? -s : s, (corner & 4) == 0 ? -s : s).m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * Emits 4 ribbons × 64 segments × 4 corners, which is 1024 additive vertices.
     */
    public static void renderRing(PoseStack pose, MultiBufferSource buffers, float phase) {
        pose.m_85836_(); try {
            pose.m_85837_(37.5D, 3.7D, -2.97D); VertexConsumer out = buffers.m_6299_(GLOW); Matrix4f matrix = pose.m_85850_().m_252922_();
            for (int ribbon = 0; ribbon < 4; ribbon++) for (int i = 0; i < 64; i++) for (int corner = 0; corner < 4; corner++) {
                // Segments step pi/32, so 64 cover the full circle; corners 2 and 3 take the next
                // segment's angle.
                float theta = (float) ((i + (corner >= 2 ? 1 : 0)) * Math.PI / 32.0);
                boolean edge = corner == 0 || corner == 3;
                float y, z;
                // Ribbons 0 and 1 are bands 5.2 and 4.0 wide along the axis, at radii 12.55 and
                // 12.5. Ribbons 2 and 3 are flat strips from radius 12.34 to 12.66 at axis offsets
                // -2 and +2.
                if (ribbon < 2) { y = (edge ? -1 : 1) * (ribbon == 0 ? 2.6F : 2.0F); z = ribbon == 0 ? 12.55F : 12.5F; }
                else { y = ribbon == 2 ? -2.0F : 2.0F; z = 12.5F + (edge ? -.16F : .16F); }
                // Pulse ranges from 0.5 to 1.0 and is brightest where theta equals phase; for
                // example, ribbon 2 has alpha 170 there and 85 opposite.
                float pulse = .75F + .25F * (float) Math.cos(theta - phase);
                // The local y value is written as the x coordinate, so every ribbon circles the x
                // axis.
                out.m_252986_(matrix, y, z * (float) Math.cos(theta), z * (float) Math.sin(theta))
                        .m_6122_(ribbon < 2 ? 48 : 170, ribbon < 2 ? 200 : 245, 255,
                                Math.round((ribbon == 0 ? 18 : ribbon == 1 ? 66 : 170) * pulse)).m_5752_();
            }
        } finally { pose.m_85849_(); }
    }

    private static void halo(VertexConsumer out, Matrix4f matrix) {
        // Mapping unit x and y back through the inverse gives the local directions that this
        // matrix sends to its own x and y, so the disk lies in that plane.
        Matrix4f inverse = new Matrix4f(matrix).invert();
        Vector3f right = inverse.transformDirection(new Vector3f(1, 0, 0)).normalize();
        Vector3f up = inverse.transformDirection(new Vector3f(0, 1, 0)).normalize();
        float[] radii = {0, 2.8F, 5.2F, 9};
        int[] alpha = {75, 46, 15, 0};
        // Three bands of 32 segments, with alpha falling 75→46→15→0 out to radius 9; the innermost
        // band has zero inner radius, so its quads narrow to triangles at the centre.
        for (int ring = 0; ring < radii.length - 1; ring++) for (int i = 0; i < 32; i++) {
            float a0 = (float) (i * Math.PI / 16), a1 = (float) ((i + 1) * Math.PI / 16);
            haloVertex(out, matrix, right, up, radii[ring], a0, alpha[ring]);
            haloVertex(out, matrix, right, up, radii[ring + 1], a0, alpha[ring + 1]);
            haloVertex(out, matrix, right, up, radii[ring + 1], a1, alpha[ring + 1]);
            haloVertex(out, matrix, right, up, radii[ring], a1, alpha[ring]);
        }
    }
    private static void haloVertex(VertexConsumer out, Matrix4f matrix, Vector3f right, Vector3f up,
                                   float radius, float angle, int alpha) {
        // Computes right·cos·r + up·sin·r with a single fused multiply-add on the up term.
        Vector3f position = new Vector3f(right).mul((float) Math.cos(angle) * radius).fma((float) Math.sin(angle) * radius, up);
        out.m_252986_(matrix, position.x, position.y, position.z).m_6122_(68, 210, 255, alpha).m_5752_();
    }
}
