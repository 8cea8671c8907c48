/*
 * Draws the star arrow entity in one of two states, chosen by entity.isExploded(). Before
 * exploding, the arrow visual is drawn at the entity origin, facing the current game camera. After
 * exploding, only the trail renderer runs, driven by the explosion trail age and a fixed value of
 * 20. Either way the inherited render runs afterwards.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.VelleVoStarArrowTrailRenderer;
import com.vellevo.library.vfx.client.VelleVoStarArrowVisualRenderer;
import com.vellevo.slashart.entity.StarArrowEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public final class StarArrowRenderer extends EntityRenderer<StarArrowEntity> {
    public StarArrowRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(final @NotNull StarArrowEntity entity) {
        // The star texture is reported whether or not the arrow has exploded.
        return VelleVoStarArrowVisualRenderer.starTexture();
    }

    @Override
    public void m_7392_(final StarArrowEntity entity, final float entityYaw, final float partialTicks, final @NotNull PoseStack poseStack, final @NotNull MultiBufferSource buffer, final int packedLight) {
        if (entity.isExploded()) {
            // The entity is passed twice, once for each of two parameters of the trail renderer.
            VelleVoStarArrowTrailRenderer.render(entity, entity, entity.getExplosionTrailAge(), 20, partialTicks, poseStack, buffer);
        } else {
            VelleVoStarArrowVisualRenderer.renderAtEntityOrigin(entity, entity, partialTicks, poseStack, buffer, MinecraftInstanceProvider.camera());
        }
        // Runs after the custom draw, so anything the base renderer adds sits on top of the arrow
        // or trail.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Keeps the static Minecraft client lookup out of the render method; the camera is fetched
     * again on every frame.
     */
    private static final class MinecraftInstanceProvider {
        static Camera camera() {
            return Minecraft.m_91087_().f_91063_.m_109153_();
        }
    }
}
