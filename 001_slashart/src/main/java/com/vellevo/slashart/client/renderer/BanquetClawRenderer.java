/*
 * Draws three staggered claw strokes that grow and then fade with age. render turns age into a
 * reveal fraction and a squared fade, then opens one SlashRibbonRenderPass on a white texture.
 * Inside it, set draws each claw as three ribbon layers: a wide dim one, a middle one and a thin
 * bright one. Each ribbon is a strip of up to 12 quads that follows a quadratic Bezier arc, is
 * widened along its in-plane normal and tapers to zero width at both ends.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.blade.SlashRibbonRenderPass;
import com.vellevo.slashart.VelleVoSlashArtMod;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class BanquetClawRenderer {
    private static final ResourceLocation WHITE = VelleVoSlashArtMod.id("textures/effect/banquet/white.png");
    private BanquetClawRenderer() {}
    public static void render(PoseStack pose, MultiBufferSource buffers, int mode, float age) {
        // Reveal starts at 0.12 and grows by 0.5 per tick, so the full arc shows from age 1.76.
        float reveal = Mth.m_14036_(0.12F + age / 2F, 0F, 1F);
        // Fade holds at 1 up to age 2.25 and then falls linearly to 0 at age 10; for example, age
        // 6.125 gives 0.5.
        float fade = age <= 2.25F ? 1F : Mth.m_14036_(1F - (age - 2.25F) / 7.75F, 0F, 1F);
        // Squaring makes the fade steeper (0.5 becomes 0.25), and the whole pass is skipped once
        // the strokes are nearly invisible.
        float alpha = fade * fade; if (alpha <= 0.001F) return;
        SlashRibbonRenderPass.render(pose, buffers, WHITE, (out, matrix) -> {
            set(out, matrix, age, reveal, alpha, mode == 2, 0F);
            // Mode 2 draws only the mirrored set and other modes only the plain set; mode 3 adds a
            // mirrored set 0.35 ticks behind, so both sides show.
            if (mode == 3) set(out, matrix, age, reveal, alpha, true, 0.35F);
        });
    }
    // Three staggered claw strokes, each drawn as a wide dim glow, a mid layer and a bright core.
    private static void set(VertexConsumer out, Matrix4f matrix, float age, float reveal, float fade, boolean mirror, float delay) {
        for (int claw = 0; claw < 3; claw++) {
            // Each claw starts 0.16 ticks after the previous one, and claws that have not started
            // yet are skipped.
            float t = age - delay - claw * 0.16F; if (t < 0F) continue;
            float visible = Mth.m_14036_(0.12F + t / 2F, 0F, reveal);
            // Lane offsets are -0.45, 0 and +0.45 along y for claws 0, 1 and 2.
            float offset = (claw - 1) * 0.3F * 1.5F;
            ribbon(out, matrix, mirror, offset, visible, 0.285F * 1.5F, 0x2938FF, fade * 0.2F);
            ribbon(out, matrix, mirror, offset, visible, 0.135F * 1.5F, 0x765CFF, fade * 0.56F);
            ribbon(out, matrix, mirror, offset, visible, 0.038F * 1.5F, 0xE3F0FF, fade * 0.96F);
        }
    }
    private static void ribbon(VertexConsumer o, Matrix4f m, boolean mir, float lane, float reveal, float width, int color, float a) {
        int n = 12;
        for (int i = 0; i < n; i++) {
            // Segments that start past the reveal are dropped and the last one is clipped; reveal
            // 0.5 gives six whole segments.
            float t0 = i / (float) n; if (t0 >= reveal) break;
            float t1 = Math.min((i + 1) / (float) n, reveal);
            Point p0 = point(mir, lane, t0), p1 = point(mir, lane, t1);
            Vec3 w0 = p0.normal.m_82490_(width * taper(t0)), w1 = p1.normal.m_82490_(width * taper(t1));
            // Alpha rises along the arc from 68% at the start to full at the tip.
            float flow = a * (0.68F + 0.32F * t1);
            // The four corners run +side p0, +side p1, -side p1, -side p0, which makes one closed
            // quad per segment.
            vertex(o, m, p0.position.m_82549_(w0), color, flow); vertex(o, m, p1.position.m_82549_(w1), color, flow);
            vertex(o, m, p1.position.m_82546_(w1), color, flow); vertex(o, m, p0.position.m_82546_(w0), color, flow);
        }
    }
    private record Point(Vec3 position, Vec3 normal) {}
    // Point on a quadratic Bezier arc plus the in-plane normal used to widen the ribbon.
    private static Point point(boolean mir, float lane, float t) {
        // side mirrors x, and s scales the whole arc by 1.5.
        float s = 1.5F, side = mir ? -1F : 1F;
        float x = quadratic(-2.35F, -0.3F, 2.35F, t) * side * s;
        float y = quadratic(1.15F, 2.05F, -0.9F, t) * s + lane;
        // The derivatives leave out the 1.5 scale. Both axes share that scale, so only the
        // tangent's length changes, and it is normalized below.
        float dx = derivative(-2.35F, -0.3F, 2.35F, t) * side, dy = derivative(1.15F, 2.05F, -0.9F, t);
        float len = Mth.m_14116_(dx * dx + dy * dy);
        // The z offset bows the arc outward, from 0.27 at the ends to 0.9 at the middle.
        return new Point(new Vec3(x, y, (0.18D + 0.42D * Mth.m_14031_(3.1415927F * t)) * s),
                new Vec3(len > 0.0001D ? -dy / len : 0D, len > 0.0001D ? dx / len : 1D, 0D));
    }
    private static float quadratic(float a, float b, float c, float t) {
        float i = 1F - t; return i * i * a + 2F * i * t * b + t * t * c;
    }
    private static float derivative(float a, float b, float c, float t) { return 2F * (1F - t) * (b - a) + 2F * t * (c - b); }
    /**
     * Max clamps a slightly negative sine at t = 1 before pow is applied; the 0.45 exponent keeps
     * most of the width until near the ends.
     */
    private static float taper(float t) { return (float) Math.pow(Math.max(0F, Mth.m_14031_(3.1415927F * t)), 0.45D); }
    private static void vertex(VertexConsumer o, Matrix4f m, Vec3 v, int c, float a) {
        // UV stays at the texture centre so every vertex samples one texel, and 0xF000F0 is the
        // full-bright light value.
        o.m_252986_(m, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
                .m_85950_((c >> 16 & 255) / 255F, (c >> 8 & 255) / 255F, (c & 255) / 255F, a)
                .m_7421_(0.5F, 0.5F).m_85969_(0xF000F0).m_5752_();
    }
}
