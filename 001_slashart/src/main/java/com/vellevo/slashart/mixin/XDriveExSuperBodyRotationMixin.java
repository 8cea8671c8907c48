/*
 * Overrides the body yaw used when a living entity's model is rotated, so a lock from
 * XDriveExSuperPose can pin the body's direction while rendering.
 */
package com.vellevo.slashart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.slashart.client.XDriveExSuperPose;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntityRenderer.class)
public abstract class XDriveExSuperBodyRotationMixin {
    /**
     * Ordinal 1 selects the second float argument, rotationYaw, because bob is the first. When the
     * locked yaw is null, the renderer's own value is used unchanged.
     */
    @ModifyVariable(method = "setupRotations", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float velleVo$bodyYaw(
            float yaw,
            LivingEntity entity,
            PoseStack poseStack,
            float bob,
            float rotationYaw,
            float partialTick) {
        Float locked = XDriveExSuperPose.lockedYaw(entity, partialTick);
        return locked == null ? yaw : locked.floatValue();
    }
}
