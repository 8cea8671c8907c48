/*
 * Draws a daybreak arrow in two phases split at its hit tick. Before the hit it draws the
 * library's star arrow visual at the entity origin, using the current camera. From then on it
 * draws a trail whose age counts ticks since the hit, and the texture it reports is always the
 * library's star texture.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.VelleVoStarArrowTrailRenderer;
import com.vellevo.library.vfx.client.VelleVoStarArrowVisualRenderer;
import com.vellevo.slashart.entity.DayBreakArrowEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class DayBreakArrowRenderer extends EntityRenderer<DayBreakArrowEntity> {
    public DayBreakArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(DayBreakArrowEntity arrow, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // The phase test uses the partial-tick age, while the trail age uses age(0f), so it
        // advances in whole ticks; 10 is passed as a fixed argument.
        if (arrow.age(partial) < arrow.hitTick()) {
            VelleVoStarArrowVisualRenderer.renderAtEntityOrigin(arrow, arrow, partial, pose,
                    buffers, Minecraft.m_91087_().f_91063_.m_109153_());
        } else {
            VelleVoStarArrowTrailRenderer.render(arrow, arrow,
                    arrow.age(0f) - arrow.hitTick(), 10, partial, pose, buffers);
        }
    }

    @Override
    public ResourceLocation m_5478_(DayBreakArrowEntity arrow) {
        return VelleVoStarArrowVisualRenderer.starTexture();
    }
}
