// Stand-in for the VelleVo library's FinalCurtainRenderer (com.vellevo.library.vfx.client.finalcurtain), written from this add-on's callers.
package com.vellevo.library.vfx.client.finalcurtain;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.api.FinalCurtainVisual;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws a final-curtain rift from its FinalCurtainVisual values. The stand-in draws nothing. */
public class FinalCurtainRenderer<T extends Entity & FinalCurtainVisual> extends EntityRenderer<T> {
    public static final ResourceLocation TEXTURE = new ResourceLocation("vellevo_library", "textures/vfx/final_curtain.png");

    public FinalCurtainRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int packedLight) {
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TEXTURE;
    }
}
