/*
 * Draws a final curtain rift by delegating to the library's FinalCurtainRenderer, and while the
 * entity's explosion visual is active, layers a burst from BlackHoleRiftRenderer on top. The burst
 * grows along an ease-out cubic curve to at most EXPLOSION_SCALE while its alpha falls linearly
 * with life progress.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.finalcurtain.FinalCurtainRenderer;
import com.vellevo.slashart.entity.FinalCurtainRiftEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class FinalCurtainRiftRenderer extends EntityRenderer<FinalCurtainRiftEntity> {
    private static final float EXPLOSION_SCALE = 15f;

    private final FinalCurtainRenderer<FinalCurtainRiftEntity> curtainRenderer;

    public FinalCurtainRiftRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0f;
        curtainRenderer = new FinalCurtainRenderer<>(context);
    }

    @Override
    public void m_7392_(FinalCurtainRiftEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The curtain is always drawn first; the burst is added only while active.
        curtainRenderer.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        if (!entity.isExplosionVisualActive()) {
            return;
        }

        float progress = entity.getLifeProgress(partialTick);
        // Example at progress 0.5: expansion 1 - 0.125 = 0.875, scale 13.125, alpha 0.5; at
        // progress 1 the burst reaches full size at zero alpha.
        float expansion = 1f - (float) Math.pow(1f - progress, 3D);
        float scale = EXPLOSION_SCALE * expansion;
        float alpha = Mth.m_14036_(1f - progress, 0f, 1f);
        BlackHoleRiftRenderer.renderBurstVisual(entity.f_19797_ + partialTick, entity.getSeed(),
                scale, alpha, poseStack, buffer);
    }

    @Override
    public ResourceLocation m_5478_(FinalCurtainRiftEntity entity) {
        return curtainRenderer.m_5478_(entity);
    }
}
