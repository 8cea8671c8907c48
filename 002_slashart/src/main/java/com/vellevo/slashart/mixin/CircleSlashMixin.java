/*
 * Cancels CircleSlash.doCircleSlashAttack at its head whenever
 * CircleSlashArt.shouldReplaceVanillaCircleSlash returns true for the user, so none of that
 * method's attack code runs; otherwise it proceeds unchanged.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.CircleSlashArt;

import mods.flammpfeil.slashblade.slasharts.CircleSlash;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CircleSlash.class)
public abstract class CircleSlashMixin {
    @Inject(method = "doCircleSlashAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velleVo$replaceVanillaCircleSlashAttack(LivingEntity user, float rotation, CallbackInfo ci) {
        if (CircleSlashArt.shouldReplaceVanillaCircleSlash(user)) {
            ci.cancel();
        }
    }
}
