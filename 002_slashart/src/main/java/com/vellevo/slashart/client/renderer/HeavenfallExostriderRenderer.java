/*
 * Renders the Heavenfall exostrider as a GeckoLib model with fixed upper-body geometry, texture
 * and animation, enlarged 20 times. The model is shifted 5 units down and tinted white, with alpha
 * taken each frame from the entity's opacity. Its turn comes from a yaw computed from partialTick
 * and the entity's own yaw fields, in place of the value GeckoLib passes in.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.HeavenfallExostriderEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class HeavenfallExostriderRenderer extends GeoEntityRenderer<HeavenfallExostriderEntity>
{
    public HeavenfallExostriderRenderer(EntityRendererProvider.Context context)
    {
        // The anonymous model returns the same three resource paths for every entity and ignores
        // animatable.
        super(context, new GeoModel<>()
        {
            @Override
            public ResourceLocation getModelResource(HeavenfallExostriderEntity animatable)
            {
                return VelleVoSlashArtMod.id("geo/entity/exostrider_upperbody.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(HeavenfallExostriderEntity animatable)
            {
                return VelleVoSlashArtMod.id("textures/entity/exostrider_upperbody.png");
            }

            @Override
            public ResourceLocation getAnimationResource(HeavenfallExostriderEntity animatable)
            {
                return VelleVoSlashArtMod.id("animations/entity/exostrider_upperbody.animation.json");
            }
        });
        withScale(20.0f);
        this.f_114477_ = 0.0f;
    }

    /**
     * The offset is fixed and ignores both entity and partialTicks.
     */
    @Override
    public Vec3 m_7860_(HeavenfallExostriderEntity entity, float partialTicks)
    {
        // Lowers the scaled model below the entity position.
        return new Vec3(0.0, -5.0, 0.0);
    }

    @Override
    public RenderType getRenderType(HeavenfallExostriderEntity animatable,
            ResourceLocation texture, @org.jetbrains.annotations.Nullable MultiBufferSource bufferSource,
            float partialTicks)
    {
        return RenderType.m_110473_(texture);
    }

    @Override
    public Color getRenderColor(HeavenfallExostriderEntity animatable,
            float partialTick, int packedLight)
    {
        // Only alpha varies, and it comes from opacity(partialTick), so transparency can change
        // between ticks.
        return Color.ofRGBA(1.0f, 1.0f, 1.0f, animatable.opacity(partialTick));
    }

    @Override
    protected void applyRotations(HeavenfallExostriderEntity animatable, PoseStack poseStack,
            float ageInTicks, float rotationYaw, float partialTick)
    {
        // The incoming rotationYaw is discarded; the yaw passed on is computed from partialTick,
        // f_19859_ and m_146908_.
        super.applyRotations(animatable, poseStack, ageInTicks,
                Mth.m_14189_(partialTick, animatable.f_19859_, animatable.m_146908_()), partialTick);
    }
}
