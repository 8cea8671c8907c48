/*
 * Overrides the animation name the targeted model mod picks for a blade state. Checks run in
 * order: a cinematic clip's name, a mapped slash-art clip's name, then fixed names for Judgement
 * Cut's just slash, Heavenfall combos and Heavenfall Super void combos. When nothing matches, the
 * callback is left untouched and the original method picks the name.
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
@Mixin(
        targets = "com.elfmcys.yesstevemodel.OO0Oo0oo0oO00Oo0O0o00o0O",
        remap = false
)
public abstract class HeavenfallYsmComboMixin {
    /**
     * The target is static, so this handler is static too, and setting a return value cancels the
     * original.
     */
    @Inject(
            method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lmods/flammpfeil/slashblade/capability/slashblade/ISlashBladeState;JLnet/minecraft/world/entity/LivingEntity;)Ljava/lang/String;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void velleVo$comboB(
            ISlashBladeState state,
            long time,
            LivingEntity user,
            CallbackInfoReturnable<String> callback
    ) {
        // Cinematic clips are checked first, so a combo listed in both tables gets the cinematic
        // name.
        CinematicArtMotion.Clip cinematic = CinematicArtMotion.clip(state.getComboSeq());
        if (cinematic != null) {
            callback.setReturnValue(cinematic.ysmName());
            return;
        }
        SlashArtAnimationMappings.Clip mapped = SlashArtAnimationMappings.clip(state.getComboSeq());
        if (mapped != null) {
            callback.setReturnValue(mapped.ysmName());
            return;
        }
        if (ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId().equals(state.getComboSeq())) {
            // The air-named variant is returned when user.m_20096_() is false, and the other name
            // when it is true.
            callback.setReturnValue(
                    user.m_20096_()
                            ? "slashblade:judgement_cut_slash_just2"
                            : "slashblade:judgement_cut_slash_air_just2"
            );
        } else if (HeavenfallArt.isCombo(state.getComboSeq())) {
            // Heavenfall combos are tested before Heavenfall Super void combos, so a combo in both
            // gets circle_slash.
            callback.setReturnValue("slashblade:circle_slash");
        } else if (HeavenfallSuperArt.isVoidCombo(state.getComboSeq())) {
            callback.setReturnValue("slashblade:void_slash");
        }
    }
}
