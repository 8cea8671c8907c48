/*
 * Supplies animation names for a combo-state lookup in the target class. It intercepts that method
 * at its head and, when it recognizes the current combo sequence, returns its own name so the
 * original method never runs. The checks run in a fixed order: cinematic clips, then mapped clips,
 * then the judgement-cut just state, then the heavenfall combo, then the void combo. Any other
 * sequence falls through to the original method.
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

@Mixin(targets = "com.elfmcys.yesstevemodel.O0OoO0Ooo0O000OoOOooooo0", remap = false)
@Pseudo
public abstract class HeavenfallYsmComboMixin262 {
    /**
     * require = 0 keeps mod loading going when this method signature is absent, and the hook then
     * never fires.
     */
    @Inject(method = "Ooo0oOo0oo0ooO0OO0oo000o(Lmods/flammpfeil/slashblade/capability/slashblade/ISlashBladeState;JLnet/minecraft/world/entity/LivingEntity;)Ljava/lang/String;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void velleVo$comboB(ISlashBladeState state, long tick, LivingEntity player,
                                           CallbackInfoReturnable<String> cir) {
        // A cinematic clip outranks every later mapping, and the return stops the later branches
        // from overwriting its name.
        CinematicArtMotion.Clip cinematic = CinematicArtMotion.clip(state.getComboSeq());
        if (cinematic != null) {
            cir.setReturnValue(cinematic.ysmName());
            return;
        }
        SlashArtAnimationMappings.Clip mapped = SlashArtAnimationMappings.clip(state.getComboSeq());
        if (mapped != null) {
            cir.setReturnValue(mapped.ysmName());
        } else if (ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId().equals(state.getComboSeq())) {
            // The boolean call on the player chooses between the plain just2 clip and its air
            // variant.
            cir.setReturnValue(player.m_20096_()
                    ? "slashblade:judgement_cut_slash_just2"
                    : "slashblade:judgement_cut_slash_air_just2");
        } else if (HeavenfallArt.isCombo(state.getComboSeq())) {
            cir.setReturnValue("slashblade:combo_b1");
        } else if (HeavenfallSuperArt.isVoidCombo(state.getComboSeq())) {
            cir.setReturnValue("slashblade:void_slash");
        }
    }
}
