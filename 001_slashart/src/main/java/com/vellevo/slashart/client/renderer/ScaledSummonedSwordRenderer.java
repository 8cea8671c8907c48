/*
 * Renders ExplosionSwordEntity like the Somany renderer but without hit-target tracking. Hidden
 * models draw nothing, library visuals go through PhantomSwordMeshRenderer under a
 * BladeVisualTransforms matrix, and all others are scaled and drawn by the parent renderer. It
 * also replaces m_7860_ with the entity's own attachment offset.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.slashart.entity.ExplosionSwordEntity;

import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class ScaledSummonedSwordRenderer extends SummonedSwordRenderer<ExplosionSwordEntity> {
    private final PhantomSwordMeshRenderer mesh = new PhantomSwordMeshRenderer();

    public ScaledSummonedSwordRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void render(ExplosionSwordEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // Returns before any pose call, so a hidden sword leaves the pose stack untouched.
        if (entity.isModelHidden()) return;
        if (entity.velleVo$usesLibraryVisual()) {
            poseStack.m_85836_();
            // No target is passed here: the flag is false, and both the target yaw and the offset
            // yaw are 0.
            BladeVisualTransforms.sword(poseStack.m_85850_().m_252922_(),
                    Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_()),
                    Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_()),
                    entity.getRoll(), entity.getVisualScale(), false, 0F, 0F);
            // The motion value is 0 while the sword is stuck and 1 otherwise; the distance flag
            // and time argument work as in the Somany renderer.
            mesh.render(poseStack, buffer, entity.getColor(), 1F,
                    entity.m_20238_(f_114476_.f_114358_.m_90583_()) < 1024D,
                    entity.isStuck() ? 0F : 1F,
                    entity.f_19797_ + partialTicks);
            poseStack.m_85849_();
            return;
        } else {
            // Uniform scaling by getVisualScale applies to everything the parent draws, and the
            // closing call restores the pose.
            poseStack.m_85836_();
            float scale = entity.getVisualScale();
            poseStack.m_85841_(scale, scale, scale);
            super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            poseStack.m_85849_();
        }
    }

    @Override
    public Vec3 m_7860_(ExplosionSwordEntity entity, float partialTick) {
        // The offset comes from the entity at partialTick, not from the parent renderer.
        return entity.getAttachmentRenderOffset(partialTick);
    }

    @Override
    public ResourceLocation getTextureLocation(ExplosionSwordEntity entity) {
        return entity.velleVo$usesLibraryVisual()
                ? PhantomSwordMeshRenderer.TEXTURE : super.getTextureLocation(entity);
    }

    /**
     * Casts and forwards to the typed methods, so an entity of any other class fails the cast.
     */
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((ExplosionSwordEntity) entity);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack stack, @NotNull MultiBufferSource source, int packedLight) {
        render((ExplosionSwordEntity) entity, entityYaw, partialTicks, stack, source, packedLight);
    }
}
