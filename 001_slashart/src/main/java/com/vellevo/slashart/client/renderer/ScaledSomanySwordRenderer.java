/*
 * Renders SomanySwordEntity in one of two ways, chosen each frame by velleVo$usesLibraryVisual:
 * through PhantomSwordMeshRenderer under a BladeVisualTransforms matrix, or by scaling the pose
 * and deferring to the SlashBlade summoned-sword renderer. getTextureLocation follows the same
 * choice, so the texture matches the path that is drawn.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.slashart.entity.SomanySwordEntity;

import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.NotNull;

public final class ScaledSomanySwordRenderer extends SummonedSwordRenderer<SomanySwordEntity> {
    /**
     * One mesh renderer per renderer instance, reused for every entity it draws.
     */
    private final PhantomSwordMeshRenderer libraryMesh = new PhantomSwordMeshRenderer();

    public ScaledSomanySwordRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void render(SomanySwordEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        if (entity.velleVo$usesLibraryVisual()) {
            Entity target = entity.getHitEntity();
            poseStack.m_85836_();
            // With a hit entity, the transform receives true and that entity's yaw through
            // Mth.m_14189_ at partialTicks; otherwise it gets false and 0.
            BladeVisualTransforms.sword(poseStack.m_85850_().m_252922_(),
                    Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_()),
                    Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_()),
                    entity.getRoll(), entity.getVisualScale(), target != null,
                    target == null ? 0F : Mth.m_14189_(partialTicks, target.f_19859_, target.m_146908_()),
                    entity.getOffsetYaw());
            // The motion value is 1 only for a fired sword with no hit entity whose
            // m_20184_().m_82556_() exceeds 0.0004; in every other case it is 0.
            boolean moving = entity.hasFired() && target == null
                    && entity.m_20184_().m_82556_() > 0.0004;
            // The last argument, f_19797_ plus partialTicks, is a time value that keeps advancing
            // between ticks.
            libraryMesh.render(poseStack, buffer, entity.getColor(), 1F,
                    entity.m_20238_(f_114476_.f_114358_.m_90583_()) < 1024D,
                    moving ? 1F : 0F, entity.f_19797_ + partialTicks);
            poseStack.m_85849_();
            return;
        }
        // Uniform scaling by getVisualScale applies to everything the parent draws, and the
        // closing call restores the pose.
        poseStack.m_85836_();
        float scale = entity.getVisualScale();
        poseStack.m_85841_(scale, scale, scale);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation getTextureLocation(SomanySwordEntity entity) {
        return entity.velleVo$usesLibraryVisual()
                ? PhantomSwordMeshRenderer.TEXTURE : super.getTextureLocation(entity);
    }

    /**
     * These untyped entry points cast and forward to the typed methods, so an entity of any other
     * class fails the cast.
     */
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((SomanySwordEntity) entity);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack stack, @NotNull MultiBufferSource source, int packedLight) {
        render((SomanySwordEntity) entity, entityYaw, partialTicks, stack, source, packedLight);
    }
}
