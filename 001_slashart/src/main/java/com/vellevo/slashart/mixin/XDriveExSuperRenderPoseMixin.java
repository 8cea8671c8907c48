/*
 * Wraps every entity render call with an optional pose lock. On entry, XDriveExSuperPose.lock may
 * return the entity's previous pose values. When it does, they are saved, a matrix is pushed and
 * shifted by the pose offset. On exit, the matrix is popped and the saved values are passed back
 * to restore. Both halves share two stacks held on the dispatcher.
 */
package com.vellevo.slashart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.slashart.client.XDriveExSuperPose;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class XDriveExSuperRenderPoseMixin {
    /**
     * Holds the saved pose values, pushed and popped in step with velleVo$owners, so matching
     * positions in both stacks belong to the same render call.
     */
    @Unique
    private final Deque<float[]> velleVo$poseStack = new ArrayDeque<>();

    /**
     * Holds the entities whose render call is currently locked. LIFO order keeps lock and restore
     * paired if render is entered for another entity before the outer call returns.
     */
    @Unique
    private final Deque<Entity> velleVo$owners = new ArrayDeque<>();

    @Inject(method = "render", at = @At("HEAD"))
    private void velleVo$lock(
            Entity entity,
            double x,
            double y,
            double z,
            float yaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci) {
        float[] previous = XDriveExSuperPose.lock(entity, partialTick);
        // Null means no lock applies, so nothing is pushed and the matching restore has nothing to
        // undo.
        if (previous == null) {
            return;
        }
        velleVo$poseStack.push(previous);
        velleVo$owners.push(entity);
        Vec3 offset = XDriveExSuperPose.offset(entity, partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void velleVo$restore(
            Entity entity,
            double x,
            double y,
            double z,
            float yaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci) {
        // The identity check makes unlocked calls return without popping an outer call's entry.
        // This keeps the PoseStack push and pop balanced.
        if (velleVo$owners.peek() != entity) {
            return;
        }
        velleVo$owners.pop();
        poseStack.m_85849_();
        XDriveExSuperPose.restore(entity, velleVo$poseStack.pop());
    }
}
