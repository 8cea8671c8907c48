/*
 * Adjusts the blade's input handling around art motions. While SlashArtActionLock reports an
 * entity as locked, input changes are dropped. The untouchable grants in onInputChange, its lambda
 * and executeTeleport are rerouted so that they first cancel any cinematic or heavenfall super art
 * motion. After that, the same untouchable ticks are still granted.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtActionLock;

import mods.flammpfeil.slashblade.ability.SlayerStyleArts;
import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.event.InputCommandEvent;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SlayerStyleArts.class, remap = false)
public abstract class SlashArtActionLockMixin {
    @Inject(method = "onInputChange", at = @At("HEAD"), cancellable = true)
    private void velleVoLegacy$lock(InputCommandEvent event, CallbackInfo ci) {
        // Canceling at the head skips all input handling for a locked entity, including dodges.
        if (SlashArtActionLock.isActionLocked(event.getEntity())) ci.cancel();
    }

    @Redirect(method = {"onInputChange", "lambda$onInputChange$0"},
            at = @At(value = "INVOKE",
                    target = "Lmods/flammpfeil/slashblade/ability/Untouchable;setUntouchable(Lnet/minecraft/world/entity/LivingEntity;I)V"))
    private void velleVoLegacy$dodge(LivingEntity entity, int ticks) {
        CinematicArtMotion.cancel(entity);
        HeavenfallSuperArt.cancelMotion(entity);
        Untouchable.setUntouchable(entity, ticks);
    }

    @Redirect(method = "executeTeleport",
            at = @At(value = "INVOKE",
                    target = "Lmods/flammpfeil/slashblade/ability/Untouchable;setUntouchable(Lnet/minecraft/world/entity/LivingEntity;I)V"))
    private static void velleVoLegacy$teleport(LivingEntity entity, int ticks) {
        CinematicArtMotion.cancel(entity);
        HeavenfallSuperArt.cancelMotion(entity);
        Untouchable.setUntouchable(entity, ticks);
    }
}
