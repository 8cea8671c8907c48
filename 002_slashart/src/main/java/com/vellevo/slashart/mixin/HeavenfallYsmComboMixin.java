/*
 * Takes over a @Pseudo target method that returns an animation name for a blade state, but only
 * for combos this code recognises. The checks run in a fixed order: a CinematicArtMotion clip, a
 * SlashArtAnimationMappings clip, JUDGEMENT_CUT_SLASH_JUST, a Heavenfall combo, then a
 * HeavenfallSuperArt void combo. The first match sets the returned name and cancels the method.
 * Any other combo sets nothing, so the target method runs as usual.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.client.SlashArtAnimationMappings;
import com.vellevo.slashart.mechanic.CinematicArtMotion;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.elfmcys.yesstevemodel.OO0Oo0oo0oO00Oo0O0o00o0O", remap = false)
public abstract class HeavenfallYsmComboMixin {
    @Inject(method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lmods/flammpfeil/slashblade/capability/slashblade/ISlashBladeState;JLnet/minecraft/world/entity/LivingEntity;)Ljava/lang/String;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void velleVo$comboB(ISlashBladeState state, long timeLeft, LivingEntity entity, CallbackInfoReturnable<String> callback) {
        // Cinematic clips are checked first, so a combo id found in both tables uses the cinematic
        // ysmName.
        CinematicArtMotion.Clip motion = CinematicArtMotion.clip(state.getComboSeq());
        if (motion != null) {
            callback.setReturnValue(motion.ysmName());
            return;
        }

        SlashArtAnimationMappings.Clip clip = SlashArtAnimationMappings.clip(state.getComboSeq());
        if (clip != null) {
            callback.setReturnValue(clip.ysmName());
            return;
        }
        if (ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId().equals(state.getComboSeq())) {
            // The name depends on entity.m_20096_(): true picks the name without _air, false the
            // _air name.
            callback.setReturnValue(entity.m_20096_()
                    ? "slashblade:judgement_cut_slash_just2"
                    : "slashblade:judgement_cut_slash_air_just2");
        } else if (HeavenfallArt.isCombo(state.getComboSeq())) {
            callback.setReturnValue("slashblade:combo_b1");
        } else if (HeavenfallSuperArt.isVoidCombo(state.getComboSeq())) {
            callback.setReturnValue("slashblade:void_slash");
        }
    }
}
