package com.vellevo.slashart.mixin;

import com.vellevo.slashart.specialeffects.CarveMyForms;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carve My Forms: bracket each charge action
 * ({@link SlashBladeState#doChargeAction}) and each combo switch
 * ({@link SlashBladeState#updateComboSeq}) with scope notifications, and
 * notify {@link CarveMyForms} whenever a new combo is written.
 */
@Mixin(value = SlashBladeState.class, remap = false)
public abstract class CarveBladeStateMixin implements ISlashBladeState {

    /**
     * Runs the interface's default charge action inside a Carve My Forms art
     * scope, reporting whether it completed.
     */
    @Override
    public ResourceLocation doChargeAction(LivingEntity user, int charge) {
        // The scope opens before the default action runs. The finally block always closes it, even
        // if the action throws.
        CarveMyForms.beginArt(user, this);
        boolean completed = false;
        try {
            // Calls the interface default, not any SlashBladeState version.
            ResourceLocation result = ISlashBladeState.super.doChargeAction(user, charge);
            completed = true;
            return result;
        } finally {
            // completed is true only when the default returned normally, so a thrown exception
            // reports false.
            CarveMyForms.endArt(user, this, completed);
        }
    }

    /**
     * Runs the interface's default combo update inside a Carve My Forms
     * transition scope, reporting whether it completed.
     */
    @Override
    public void updateComboSeq(LivingEntity entity, ResourceLocation next) {
        // Same bracketing as doChargeAction, but for a transition scope.
        CarveMyForms.beginTransition(entity, this);
        boolean completed = false;
        try {
            ISlashBladeState.super.updateComboSeq(entity, next);
            completed = true;
        } finally {
            CarveMyForms.endTransition(entity, this, completed);
        }
    }

    /**
     * Notifies {@link CarveMyForms} once the new combo has been written.
     */
    @Inject(method = "setComboSeq", at = @At("RETURN"))
    private void velleVo$carveCommittedCombo(ResourceLocation combo, CallbackInfo callback) {
        // Fires on every setComboSeq call, including ones made outside updateComboSeq.
        CarveMyForms.transitionWritten(this);
    }
}
