/*
 * Lets XDriveExArt take over a combo state's per-tick action. At the start of each tickAction call
 * it asks XDriveExArt.tickCombo, and a true result cancels the original action for that tick.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.XDriveExArt;

import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ComboState.class)
public abstract class XDriveExComboMixin {
    @Inject(method = "tickAction", at = @At("HEAD"), cancellable = true, remap = false)
    private void velleVo$comboB(LivingEntity user, CallbackInfo ci) {
        if (XDriveExArt.tickCombo(user, (ComboState) (Object) this)) {
            ci.cancel();
        }
    }
}
