/*
 * Lets BearSuperClient change the third-person camera distance. At the start of setup the partial
 * tick is saved, and later in the same call the distance setup passes to getMaxZoom is replaced by
 * BearSuperClient.cameraDistance of that distance and tick.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.BearSuperClient;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class BearSuperCameraMixin {
    /**
     * Holds the partial tick of the setup call in progress. It is written at HEAD before
     * velleVo$distance reads it in that same call.
     */
    @Unique
    private float velleVo$partial;

    @Inject(method = "setup", at = @At("HEAD"))
    private void velleVo$frame(BlockGetter level, Entity entity, boolean detached, boolean mirrored,
                                   float partial, CallbackInfo callback) {
        velleVo$partial = partial;
    }

    @ModifyArg(
            method = "setup",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(D)D"),
            index = 0
    )
    private double velleVo$distance(double original) {
        return BearSuperClient.cameraDistance(original, velleVo$partial);
    }
}
