/*
 * Draws a SomanySwordEntity in one of two ways, chosen each frame by velleVo$usesLibraryVisual.
 * One way is a phantom-sword mesh placed by BladeVisualTransforms.sword; the other is the
 * inherited SummonedSwordRenderer drawing at getVisualScale. getTextureLocation checks the same
 * flag, so the reported texture matches the path render takes. The two Entity-typed methods cast
 * their argument and forward to the typed render and getTextureLocation.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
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
     * One mesh renderer per renderer instance, reused for every sword this renderer draws.
     */
    private final PhantomSwordMeshRenderer libraryMesh = new PhantomSwordMeshRenderer();

    public ScaledSomanySwordRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SomanySwordEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // The library path builds its own transform and returns early, so the inherited render
        // never runs for these entities.
        if (entity.velleVo$usesLibraryVisual()) {
            // A non-null hit entity sets the attached flag and passes in the target's yaw, blended
            // by partialTicks, next to the sword's offset yaw; with no target, 0 is passed
            // instead.
            Entity target = entity.getHitEntity();
            poseStack.m_85836_();
            BladeVisualTransforms.sword(poseStack.m_85850_().m_252922_(),
                    Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_()),
                    Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_()),
                    entity.getRoll(), entity.getVisualScale(), target != null,
                    target == null ? 0.0F : Mth.m_14189_(partialTicks, target.f_19859_, target.m_146908_()),
                    entity.getOffsetYaw());
            // A sword counts as moving only when it has fired, has no target and its velocity
            // check exceeds 0.0004. The mesh receives this as 1 or 0.
            boolean moving = entity.hasFired() && target == null && entity.m_20184_().m_82556_() > 0.0004;
            // detailed mesh only within 32 blocks of the camera
            libraryMesh.render(buffer.m_6299_(SwordEffectRenderTypes.phantomSwordMesh(PhantomSwordMeshRenderer.TEXTURE)),
                    poseStack.m_85850_().m_252922_(), entity.getColor(), 1.0F,
                    entity.m_20238_(this.f_114476_.f_114358_.m_90583_()) < 1024.0,
                    moving ? 1.0F : 0.0F, entity.f_19797_ + partialTicks);
            poseStack.m_85849_();
            return;
        }
        poseStack.m_85836_();
        float scale = entity.getVisualScale();
        // The same factor is applied on all three axes before delegating, so a visual scale of 2
        // doubles the inherited model in every direction.
        poseStack.m_85841_(scale, scale, scale);
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation getTextureLocation(SomanySwordEntity entity) {
        // This must mirror the branch in render: the mesh texture when the library visual is
        // active, otherwise the parent's texture.
        return entity.velleVo$usesLibraryVisual()
                ? PhantomSwordMeshRenderer.TEXTURE
                : super.getTextureLocation(entity);
    }

    /**
     * Casts to SomanySwordEntity, so any other entity type passed here throws ClassCastException.
     */
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((SomanySwordEntity) entity);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack stack, @NotNull MultiBufferSource source, int packedLight) {
        // The same cast-and-forward as the texture overload, sending the untyped call into the
        // branched render above.
        render((SomanySwordEntity) entity, entityYaw, partialTicks, stack, source, packedLight);
    }
}
