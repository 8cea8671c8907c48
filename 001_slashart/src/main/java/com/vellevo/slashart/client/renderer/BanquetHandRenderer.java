/*
 * Renders the hand entity with GeckoLib from a fixed model, texture and animation, scaled by 0.65
 * and with the inherited f_114477_ set to 0. The model is turned by the entity's facing value
 * instead of the body yaw passed in. After the model is drawn, claw strokes from
 * BanquetClawRenderer are overlaid in front of the hand while clawAge is between 0 and 10.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.BanquetHandEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class BanquetHandRenderer extends GeoEntityRenderer<BanquetHandEntity> {
    public BanquetHandRenderer(EntityRendererProvider.Context context) {
        super(context, new GeoModel<>() {
            @Override public ResourceLocation getModelResource(BanquetHandEntity e) {
                return VelleVoSlashArtMod.id("geo/entity/denia_long_hand.geo.json");
            }
            @Override public ResourceLocation getTextureResource(BanquetHandEntity e) {
                return VelleVoSlashArtMod.id("textures/entity/denia_long_hand.png");
            }
            @Override public ResourceLocation getAnimationResource(BanquetHandEntity e) {
                return VelleVoSlashArtMod.id("animations/entity/denia_long_hand.animation.json");
            }
        });
        withScale(0.65F);
        this.f_114477_ = 0F;
    }
    @Override
    public RenderType getRenderType(BanquetHandEntity animatable, ResourceLocation texture, MultiBufferSource buffer, float partialTick) {
        // The render type depends only on the texture; the buffer and partial tick are ignored.
        return RenderType.m_110473_(texture);
    }
    @Override
    protected void applyRotations(BanquetHandEntity entity, PoseStack pose, float age, float bodyYaw, float partialTick) {
        // entity.facing() replaces bodyYaw, so the model's orientation ignores the yaw the caller
        // supplied.
        super.applyRotations(entity, pose, age, entity.facing(), partialTick);
    }
    @Override
    public void m_7392_(BanquetHandEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        // Outside 0 to 10 the claws would be fully faded anyway (their fade reaches 0 at age 10),
        // so no pose work is done.
        float age = entity.clawAge(partialTick); if (age < 0f || age >= 10f) return;
        pose.m_85836_();
        // Turning by the facing first makes the offset below run along the hand's forward
        // direction: 1.9 up and 2 forward.
        pose.m_252781_(Axis.f_252436_.m_252977_(-entity.facing()));
        pose.m_85837_(0D, 1.9D, 2D);
        BanquetClawRenderer.render(pose, buffers, entity.mode(), age);
        // The pop pairs with the push above, so the claw transform does not leak into later
        // rendering.
        pose.m_85849_();
    }
}
