// Stand-in for Minecraft's LivingEntityRenderer (net.minecraft.client.renderer.entity.LivingEntityRenderer): a mixin target only.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity> extends EntityRenderer<T> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context, float shadowRadius) {
        super(context);
        this.f_114477_ = shadowRadius;
    }
}
