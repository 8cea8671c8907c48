/*
 * Gates SlashBlade's server-side input processing and dodge handling. Input processing is
 * cancelled outright while sprint is used for light-wing flight. It is also cancelled while an art
 * holds the player action-locked, unless BearTheirNames' normal mode is running. A dodge first
 * cancels any running cinematic and Heavenfall motion.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.LightWingsFlight;
import com.vellevo.slashart.mechanic.SlashArtActionLock;

import java.util.EnumSet;

import mods.flammpfeil.slashblade.ability.SlayerStyleArts;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SlayerStyleArts.class)
public abstract class SlashArtActionLockMixin {
    @Inject(method = "processInputCommands", at = @At("HEAD"), cancellable = true, remap = false)
    private void velleVoContent$checkRecovery(ServerPlayer player, Level level, EnumSet<InputCommand> inputState, CallbackInfo ci) {
        // Flight takes sprint when the wings are already active, or when the player is airborne,
        // not sneaking and eligible to fly. Sneaking in midair therefore lets sprint reach the
        // normal input handling.
        if (inputState.contains(InputCommand.SPRINT)
                && (LightWingsFlight.active(player) || !player.m_20096_()
                        && !inputState.contains(InputCommand.SNEAK) && LightWingsFlight.eligible(player))) {
            ci.cancel();
        } else if (SlashArtActionLock.isActionLocked(player) && !BearTheirNames.isNormalActive(player)) {
            ci.cancel();
        }
    }

    @Inject(method = "applyBasicTrickEffects", at = @At("HEAD"), remap = false)
    private void velleVo$cancelRecoveryForDodge(ServerPlayer player, CallbackInfo ci) {
        // Runs at the head of the trick handler, so the scripted motions are stopped before the
        // dodge's own effects run.
        CinematicArtMotion.cancelForDodge(player);
        HeavenfallSuperArt.cancelMotion(player);
    }
}
