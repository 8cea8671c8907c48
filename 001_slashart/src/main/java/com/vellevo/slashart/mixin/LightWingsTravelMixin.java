/*
 * Hands player movement to LightWingsFlight while wing flight is active. Vanilla travel and
 * fall-flying updates are cancelled at their start, and wing travel runs only for players passing
 * the m_6109_ check.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.mechanic.LightWingsFlight;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LightWingsTravelMixin {
    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void velleVo$flightTravel(Vec3 input, CallbackInfo callback) {
        if ((Object) this instanceof Player p && LightWingsFlight.active(p)) {
            if (p.m_6109_()) {
                LightWingsFlight.travel(p);
            }
            // Travel is cancelled even when wing travel did not run, so vanilla movement never
            // applies during wing flight.
            callback.cancel();
        }
    }

    @Inject(method = "updateFallFlying", at = @At("HEAD"), cancellable = true)
    private void velleVo$keepFlightWithoutChestArmor(CallbackInfo callback) {
        if ((Object) this instanceof Player p && LightWingsFlight.active(p)) {
            p.m_36320_();
            callback.cancel();
        }
    }
}
