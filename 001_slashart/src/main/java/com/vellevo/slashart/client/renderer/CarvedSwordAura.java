/*
 * Provides the shared drawing for the carved sword effects as flat horizontal quads, textured from
 * a 2x2 atlas or the full base texture. The rune uses tile 0, the cascade frames and rings use
 * tile 1, and the base glow uses tile 2. render draws the base and then renderSummon, which draws
 * the rune and then the cascades. Every quad goes through quad and emit, which turn it about Y by
 * an angle and write full-bright vertices. Quads with alpha at or below 0.001 are skipped.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.blade.SlashRibbonRenderPass;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class CarvedSwordAura {
    public static final ResourceLocation ATLAS = new ResourceLocation("star_fantasy",
            "textures/effect/defier_thorn/summon_atlas.png");
    public static final ResourceLocation OCEAN_BASE = new ResourceLocation("star_fantasy",
            "textures/effect/defier_thorn/ocean_base.png");
    /**
     * Frame and ring quads multiply their size by PAD.
     */
    private static final float PAD = 1.1377778F;
    private static final float TAU = (float) (Math.PI * 2D);
    private CarvedSwordAura() {
    }

    public static void render(PoseStack pose, MultiBufferSource buffers, int color, float age) {
        // Negative ages are clamped to 0, so the animation sits at its first frame before it
        // starts.
        age = Math.max(0f, age);
        renderBase(pose, buffers, color, age, CarvedSwordAnimation.baseScale(age));
        // The standalone aura uses a fixed size of 1.5, with the rune not matched to the border.
        renderSummon(pose, buffers, color, age, 1.5f, CarvedSwordAnimation.CASCADE_COUNT, CarvedSwordAnimation.CASCADE_INTERVAL, false, 1F, 0.9F);
    }

    public static void renderSummon(PoseStack pose, MultiBufferSource buffers, int color, float age,
                                    float size, int count, int interval, boolean matchBorder,
                                    float runeStrength, float frameStrength) {
        renderRune(pose, buffers, color, size, matchBorder, runeStrength * CarvedSwordAnimation.runeAlpha(age));
        renderCascades(pose, buffers, color, age, size, count, interval, frameStrength);
    }

    public static void renderRune(PoseStack pose, MultiBufferSource buffers, int color, float size,
                                  boolean matchBorder, float alpha) {
        if (alpha <= 0.001F) {
            return;
        }
        SlashRibbonRenderPass.render(pose, buffers, ATLAS, (out, m) ->
                quad(out, m, 0, size * (matchBorder ? 512f / 384f : 1f), 0.045f, 0f,
                        whiten(color, 0.35f), alpha));
    }

    // Frames that drop from above onto the rune, one every `interval` ticks.
    public static void renderCascades(PoseStack pose, MultiBufferSource buffers, int color, float age,
                                      float size, int count, int interval, float frameStrength) {
        SlashRibbonRenderPass.render(pose, buffers, ATLAS, (out, m) -> {
            for (int i = 0; i < count; i++) {
                float a = age - i * interval;
                // A frame falls from height 2 to 0 over CASCADE_FALL_TICKS, and -1 marks a frame
                // that has not started or has landed; halfway through, h is 1 and the quad sits at
                // 1.045.
                float h = a < 0F || a >= CarvedSwordAnimation.CASCADE_FALL_TICKS ? -1F : 2F * (1F - a / CarvedSwordAnimation.CASCADE_FALL_TICKS);
                if (h >= 0F) {
                    quad(out, m, 1, size * PAD, 0.045f + h, 0f, whiten(color, 0.35f), frameStrength);
                }
            }
        });
    }

    static void renderBase(PoseStack pose, MultiBufferSource buffers, int color, float age, float scale) {
        if (scale <= 0.001F) {
            return;
        }
        pose.m_85836_();
        // Only x and z are scaled, so the y heights of the quads stay unchanged.
        pose.m_85841_(scale, 1f, scale);
        Matrix4f m = pose.m_85850_().m_252922_();
        // The base uses its own render type from CarvedSwordBaseRenderType and tile -1, so it
        // samples the whole texture, drawn under the already-scaled matrix.
        quad(buffers.m_6299_(CarvedSwordBaseRenderType.BASE), m, -1, 1f,
                0.018f, 0f, 0xFFFFFF, 0.92F);
        SlashRibbonRenderPass.render(pose, buffers, ATLAS, (out, mm) -> {
            quad(out, mm, 2, 1.9f, 0.022f, 0f, color, 0.2F);
            // Counter-rotating rings, alternating direction.
            for (int i = 0; i < 4; i++) {
                float direction = i % 2 == 0 ? 1f : -1f;
                // Each ring starts offset by i times pi/8 and makes a full turn every 80 ticks,
                // with the direction alternating per ring.
                float theta = i * 3.1415927F / 8f + direction * TAU * age / 80f;
                // Each inner ring is 0.105 smaller, sits 0.006 higher and is a little fainter.
                quad(out, mm, 1, (0.6f - i * 0.105f) * PAD, 0.048f + i * 0.006f, theta,
                        color, 0.7F - i * 0.055F);
            }
            // Expanding ripples that fade out over a 72-tick cycle.
            for (int i = 0; i < 3; i++) {
                // Ripples start 24 ticks apart, and u is their progress through a 72-tick cycle.
                // At a = 36, u is 0.5, giving size 1.425 PAD and alpha 0.095.
                float a = age - i * 24;
                if (a < 0F) continue;
                float u = a % 72f / 72f;
                quad(out, mm, 1, PAD * (1f + u * 0.85f), 0.04f + i * 0.002f, 0f,
                        color, 0.38F * (1f - u) * (1f - u));
            }
        });
        pose.m_85849_();
    }

    private static int whiten(int color, float amount) {
        // Each channel is blended linearly toward 255; black whitened by 0.35 gives 89 per channel
        // after truncation.
        int r = (int) (((color >> 16) & 255) * (1f - amount) + 255f * amount);
        int g = (int) (((color >> 8) & 255) * (1f - amount) + 255f * amount);
        int b = (int) ((color & 255) * (1f - amount) + 255f * amount);
        return r << 16 | g << 8 | b;
    }

    // A negative tile uses the whole base texture; otherwise one quarter of the 2x2 atlas.
    private static void quad(com.mojang.blaze3d.vertex.VertexConsumer out, Matrix4f m, int tile,
                             float size, float y, float angle, int color, float alpha) {
        if (alpha <= 0.001F) return;
        float h = size * 0.5f;
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        boolean base = tile < 0;
        // The UVs are inset by half a texel (128 px base, 512 px atlas) so neighbouring tiles do
        // not bleed in. The tile's column is tile % 2 and its row is tile / 2, so tile 2 starts at
        // (0, 0.5).
        float inset = 0.5f / (base ? 128f : 512f), span = (base ? 1f : 0.5f) - inset * 2f;
        float u = (base ? 0f : tile % 2 * 0.5f) + inset;
        float v = (base ? 0f : tile / 2 * 0.5f) + inset;
        emit(out, m, -h, y, -h, c, s, u, v, color, alpha);
        emit(out, m, -h, y, h, c, s, u, v + span, color, alpha);
        emit(out, m, h, y, h, c, s, u + span, v + span, color, alpha);
        emit(out, m, h, y, -h, c, s, u + span, v, color, alpha);
    }

    private static void emit(com.mojang.blaze3d.vertex.VertexConsumer out, Matrix4f m, float x, float y,
                             float z, float c, float s, float u, float v, int color, float alpha) {
        // The x and z coordinates are rotated about the Y axis by the quad's angle before the
        // matrix is applied; y passes through unchanged.
        out.m_252986_(m, x * c + z * s, y, -x * s + z * c)
                .m_85950_((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, alpha)
                .m_7421_(u, v).m_85969_(0xF000F0).m_5752_();
    }
}
