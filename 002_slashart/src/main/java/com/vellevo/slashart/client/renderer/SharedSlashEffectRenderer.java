/*
 * Draws slash-effect entities in one of two ways, chosen per entity by the SharedBladeVisual flag.
 * Entities without that flag are passed unchanged to the inherited SlashEffectRenderer. Flagged
 * entities get a ribbon mesh instead: render derives a 0..1 progress value and a colour, places
 * the pose with BladeVisualTransforms.slash, and has the shared SlashRibbonMeshRenderer draw into
 * the ribbon render type. getTextureLocation makes the same choice, and the two Entity-typed
 * overrides cast and forward to the typed methods.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.blade.SlashRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.entity.SharedBladeVisual;

import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.client.renderer.entity.SlashEffectRenderer;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class SharedSlashEffectRenderer extends SlashEffectRenderer<EntitySlashEffect> {
    /**
     * One mesh renderer is kept per renderer instance and reused for every flagged entity drawn.
     */
    private final SlashRibbonMeshRenderer mesh = new SlashRibbonMeshRenderer();

    public SharedSlashEffectRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(
            final EntitySlashEffect entity,
            final float entityYaw,
            final float partialTick,
            final PoseStack matrices,
            final MultiBufferSource buffers,
            final int packedLight
    ) {
        // The cast requires every EntitySlashEffect that reaches this renderer to implement
        // SharedBladeVisual. Unflagged entities return right after the inherited render, so
        // nothing below touches them.
        if (!((SharedBladeVisual) entity).velleVo$usesLibraryVisual()) {
            super.render(entity, entityYaw, partialTick, matrices, buffers, packedLight);
            return;
        }

        // Progress is entity.f_19797_ plus partialTick, divided by the lifetime, clamped to 0..1.
        // Example: 5 + 0.5 over a lifetime of 10 gives 0.55. A lifetime of 0 or less divides by 1.
        final float linearProgress = Mth.m_14036_((entity.f_19797_ + partialTick) / Math.max(1, entity.getLifetime()), 0.0F, 1.0F);
        // Ranks below C are drawn in fixed grey 0x555555, so the entity's own colour only shows
        // from rank C up.
        final int color = entity.getRankCode().level < IConcentrationRank.ConcentrationRanks.C.level ? 0x555555 : entity.getColor();
        matrices.m_85836_();
        // The two angle arguments blend the old and current rotation fields through Mth.m_14179_
        // with partialTick. The transform acts on the pose pushed just above, so it is undone by
        // the matching pop at the end.
        BladeVisualTransforms.slash(
                matrices.m_85850_().m_252922_(),
                Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()),
                Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()),
                entity.getRotationRoll(),
                entity.getRotationOffset(),
                linearProgress,
                entity.getBaseSize()
        );
        final VertexConsumer vertices = buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(SlashRibbonMeshRenderer.TEXTURE));
        // The fourth argument is true when m_20238_ against the camera position is at most 256 * 4
        // = 1024. The mesh gets the same progress value used for the transform, so its shape and
        // placement stay in step.
        this.mesh.render(
                vertices,
                matrices.m_85850_().m_252922_(),
                color,
                entity.m_20238_(this.f_114476_.f_114358_.m_90583_()) <= 256.0D * 4.0D,
                linearProgress
        );
        matrices.m_85849_();
    }

    @Override
    public ResourceLocation getTextureLocation(final EntitySlashEffect entity) {
        return ((SharedBladeVisual) entity).velleVo$usesLibraryVisual()
                ? SlashRibbonMeshRenderer.TEXTURE
                : super.getTextureLocation(entity);
    }

    /**
     * Bridge from the untyped Entity signature. The cast means only EntitySlashEffect instances
     * may be passed.
     */
    public ResourceLocation m_5478_(final Entity entity) {
        return getTextureLocation((EntitySlashEffect) entity);
    }

    @Override
    public void m_7392_(
            final Entity entity,
            final float entityYaw,
            final float partialTick,
            final PoseStack matrices,
            final MultiBufferSource buffers,
            final int packedLight
    ) {
        // Sends untyped calls into the typed render, so the library-visual check always runs
        // first.
        render((EntitySlashEffect) entity, entityYaw, partialTick, matrices, buffers, packedLight);
    }
}
