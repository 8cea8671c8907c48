/*
 * Draws a slash-blade drive entity in one of two ways. It uses the inherited DriveRenderer, or,
 * when the entity reports the library visual, a ribbon mesh placed by BladeVisualTransforms.drive.
 * Every entity it handles is cast to SharedBladeVisual to read that flag, and the texture lookup
 * uses the same flag. The ribbon receives an age that includes the partial tick, the lifetime, a
 * per-entity phase and a moving flag.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.blade.DriveRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.entity.SharedBladeVisual;

import mods.flammpfeil.slashblade.client.renderer.entity.DriveRenderer;
import mods.flammpfeil.slashblade.entity.EntityDrive;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class SharedDriveRenderer extends DriveRenderer<EntityDrive> {
    /**
     * A single ribbon renderer, reused for every drive this renderer draws.
     */
    private final DriveRibbonMeshRenderer mesh = new DriveRibbonMeshRenderer();

    public SharedDriveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityDrive entity, float yaw, float partialTick, PoseStack poses,
                       MultiBufferSource buffers, int light) {
        // Precondition: an EntityDrive that does not implement SharedBladeVisual throws
        // ClassCastException here.
        if (!((SharedBladeVisual) entity).velleVo$usesLibraryVisual()) {
            super.render(entity, yaw, partialTick, poses, buffers, light);
            return;
        }
        // Adding partialTick lets the ribbon animate between ticks; tick 10 at partial 0.25 gives
        // 10.25. The value is passed to the mesh twice, in two argument positions.
        float age = entity.f_19797_ + partialTick;
        poses.m_85836_();
        // The transform uses a fixed scale of 1 and a false final flag. For the phase, id 3 gives
        // 1.854102 % 1 ≈ 0.854 and id 4 gives ≈ 0.472, so neighbouring ids fall far apart in [0,
        // 1).
        BladeVisualTransforms.drive(poses.m_85850_().m_252922_(),
                Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_()),
                Mth.m_14189_(partialTick, entity.f_19860_, entity.m_146909_()),
                entity.getRotationRoll(), 1.0F, false);
        // golden-ratio offset of the entity id spreads ribbon phases between drives
        mesh.render(buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(DriveRibbonMeshRenderer.TEXTURE)),
                poses.m_85850_().m_252922_(), entity.getColor(),
                entity.m_20238_(this.f_114476_.f_114358_.m_90583_()) < 1024.0,
                age, entity.getLifetime(), (entity.m_19879_() * 0.618034F) % 1.0F, 1.0F,
                entity.m_20184_().m_82556_() > 0.0004 ? 1.0F : 0.0F, age);
        poses.m_85849_();
    }

    @Override
    public ResourceLocation getTextureLocation(EntityDrive entity) {
        // Mirrors the branch in render and repeats the same SharedBladeVisual cast, with the same
        // ClassCastException precondition.
        return ((SharedBladeVisual) entity).velleVo$usesLibraryVisual()
                ? DriveRibbonMeshRenderer.TEXTURE
                : super.getTextureLocation(entity);
    }

    /**
     * Casts to EntityDrive; any other entity type throws ClassCastException.
     */
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((EntityDrive) entity);
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack stack, MultiBufferSource source, int packedLight) {
        // Forwards the untyped call into the typed render, where the library-or-inherited choice
        // is made.
        render((EntityDrive) entity, entityYaw, partialTicks, stack, source, packedLight);
    }
}
