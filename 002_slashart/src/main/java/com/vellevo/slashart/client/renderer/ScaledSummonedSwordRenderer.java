/*
 * Renders an ExplosionSwordEntity with the same two-path scheme as the Somany renderer, but
 * without target tracking. A hidden model draws nothing. The library path places a phantom mesh
 * with BladeVisualTransforms.sword, and otherwise the inherited renderer draws at getVisualScale.
 * The texture lookup follows the same library flag, the render offset comes from the entity's own
 * attachment offset, and the Entity-typed overloads cast and forward.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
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

    public ScaledSummonedSwordRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ExplosionSwordEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // This check comes before the library flag, so a hidden model suppresses both the mesh and
        // the inherited drawing.
        if (entity.isModelHidden()) {
            return;
        }
        if (entity.velleVo$usesLibraryVisual()) {
            poseStack.m_85836_();
            // Attachment is always off here: false, with zero target yaw and zero offset yaw, so
            // the pose comes only from the sword's rotation, roll and visual scale. The mesh's
            // motion value is 0 while stuck and 1 otherwise, with no velocity test.
            BladeVisualTransforms.sword(poseStack.m_85850_().m_252922_(),
                    Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_()),
                    Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_()),
                    entity.getRoll(), entity.getVisualScale(), false, 0.0F, 0.0F);
            // detailed mesh only within 32 blocks of the camera
            mesh.render(buffer.m_6299_(SwordEffectRenderTypes.phantomSwordMesh(PhantomSwordMeshRenderer.TEXTURE)),
                    poseStack.m_85850_().m_252922_(), entity.getColor(), 1.0F,
                    entity.m_20238_(this.f_114476_.f_114358_.m_90583_()) < 1024.0,
                    entity.isStuck() ? 0.0F : 1.0F, entity.f_19797_ + partialTicks);
            poseStack.m_85849_();
            return;
        }
        poseStack.m_85836_();
        float scale = entity.getVisualScale();
        // Uniform scale, applied before delegating; a visual scale of 0.5 halves the inherited
        // model on every axis.
        poseStack.m_85841_(scale, scale, scale);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public Vec3 m_7860_(ExplosionSwordEntity entity, float partialTick) {
        // Replaces the inherited offset with the one the entity computes for this partial tick.
        return entity.getAttachmentRenderOffset(partialTick);
    }

    @Override
    public ResourceLocation getTextureLocation(ExplosionSwordEntity entity) {
        // Keeps the texture in step with the branch in render, so a library-visual sword reports
        // the mesh texture.
        return entity.velleVo$usesLibraryVisual()
                ? PhantomSwordMeshRenderer.TEXTURE
                : super.getTextureLocation(entity);
    }

    /**
     * Casts to ExplosionSwordEntity; any other entity type throws ClassCastException.
     */
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((ExplosionSwordEntity) entity);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack stack, @NotNull MultiBufferSource source, int packedLight) {
        // Forwards the untyped call into the typed render, which includes the hidden-model check.
        render((ExplosionSwordEntity) entity, entityYaw, partialTicks, stack, source, packedLight);
    }
}
