/*
 * Draws the lightning slash entity in one of two ways. A judgement-sequence slash is handed to
 * ConfigurableJudgementCutRenderer. Any other slash is drawn as one white, fully opaque five-frame
 * quad that faces the camera. In that plain path the frame follows lifetime progress, the quad is
 * turned by the seed angle and scaled by the visual size, and full-bright light replaces world
 * light. The texture method makes the same split.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.util.JudgementCutVisualHelper;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class LightningSlashRenderer extends EntityRenderer<LightningSlashEntity> {

    /**
     * Must equal the number of lightning_slash textures, because frame indices are clamped to
     * FRAME_COUNT - 1.
     */
    private static final int FRAME_COUNT = 5;
    private static final int FULL_BRIGHT = 0x00F000F0;
    private static final ResourceLocation[] FRAMES = createFrames();
    private static final float HALF_SIZE = 0.5F;

    public LightningSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    private static ResourceLocation[] createFrames() {
        ResourceLocation[] frames = new ResourceLocation[FRAME_COUNT];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new ResourceLocation("star_fantasy", String.format(Locale.ROOT, "textures/effect/lightning_slash/lightning_slash_%02d.png", i));
        }
        return frames;
    }

    @Override
    public void m_7392_(LightningSlashEntity slash, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (slash.isJudgementSequence()) {
            // Passes age with partial tick, a lifetime of at least 1, size, seed, and a vertical
            // offset from the helper at half the visual size minus 1.0. The early return keeps the
            // plain quad from being drawn on top.
            ConfigurableJudgementCutRenderer.renderSequence(slash.f_19797_ + partialTick, Math.max(1, slash.getLifetime()), slash.getVisualSize(), slash.getSeed(), JudgementCutVisualHelper.superVisualYOffset(slash.getVisualSize() / 2.0D) - 1.0D, false, poseStack, buffer);
            return;
        }
        // For example, age 3.5 over lifetime 10 gives progress 0.35 and frame (int) 1.75 = 1.
        // Progress 1.0 would give 5, which the clamp turns into 4.
        int lifetime = Math.max(1, slash.getLifetime());
        float renderAge = slash.f_19797_ + partialTick;
        float progress = Mth.m_14036_(renderAge / lifetime, 0.0F, 1.0F);
        int frameIndex = Mth.m_14045_((int) (progress * FRAME_COUNT), 0, FRAME_COUNT - 1);
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        ResourceLocation frame = FRAMES[frameIndex];
        VertexConsumer consumer = buffer.m_6299_(JudgementCutEffectRenderTypes.particle(frame));
        // Flooring the size at 0.1 keeps a zero or negative visual size from collapsing or
        // mirroring the quad.
        float scale = Math.max(0.1F, slash.getVisualSize());
        float seedRotation = slash.getSeed();

        poseStack.m_85836_();
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_252781_(Axis.f_252403_.m_252977_(seedRotation));
        poseStack.m_85841_(scale, scale, scale);
        // Alpha stays 1 for the whole lifetime; unlike JudgementCutVisualRenderer, nothing fades
        // here.
        drawBillboard(poseStack, consumer, 1.0F, 1.0F, 1.0F, 1.0F, HALF_SIZE);
        poseStack.m_85849_();
    }

    private static void drawBillboard(PoseStack poseStack, VertexConsumer consumer, float red, float green, float blue, float alpha, float halfSize) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Uses the same corner order and v flip as JudgementCutVisualRenderer, but with no
        // per-vertex offsets.
        vertex(consumer, matrix, -halfSize, -halfSize, 0.0F, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, halfSize, -halfSize, 0.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, halfSize, halfSize, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, -halfSize, halfSize, 0.0F, 0.0F, 0.0F, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(LightningSlashEntity slash) {
        // Sequence slashes get the texture for their whole-tick age, while plain slashes report
        // the first frame at every age.
        return slash.isJudgementSequence() ? ConfigurableJudgementCutRenderer.sequenceTexture(slash.f_19797_, slash.getLifetime()) : FRAMES[0];
    }
}
