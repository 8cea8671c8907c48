/*
 * Draws a cinematic slash entity as a slash-ribbon mesh whose sweep follows the entity's age
 * through its lifetime, posed by its yaw, pitch, roll and scale.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.SlashRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.entity.CinematicSlashEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class CinematicSlashRenderer extends EntityRenderer<CinematicSlashEntity> {
    private final SlashRibbonMeshRenderer mesh = new SlashRibbonMeshRenderer();
    public CinematicSlashRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void m_7392_(CinematicSlashEntity entity, float yaw, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
        // Age with partial tick over LIFETIME, clamped so progress stays at 1 once the lifetime
        // ends; halfway through gives 0.5.
        float progress = Mth.m_14036_((entity.f_19797_ + partialTick) / CinematicSlashEntity.LIFETIME, 0F, 1F);
        poses.m_85836_();
        // Writes the slash transform into the pushed pose so the ribbon draws in slash space; the
        // pose is popped afterwards.
        BladeVisualTransforms.slash(poses.m_85850_().m_252922_(), entity.m_146908_(), entity.m_146909_(), entity.roll(),
            0F, progress, entity.scale());
        // The flag passed is true only within 32 blocks of the camera, compared as squared
        // distance against 1024.
        mesh.render(buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(SlashRibbonMeshRenderer.TEXTURE)),
            poses.m_85850_().m_252922_(), entity.color(), entity.m_20238_(f_114476_.f_114358_.m_90583_()) <= 32D * 32D, progress);
        poses.m_85849_();
    }

    @Override public ResourceLocation m_5478_(CinematicSlashEntity entity) { return SlashRibbonMeshRenderer.TEXTURE; }
}
