/*
 * Supplies custom body animations to SlashBlade's player-animation overrider. When a blade motion
 * starts, combos of the Sakura sequence bypass the overrider. The entry combo swaps the player's
 * base layer for a fixed frame range of the shared motion file, and later parts leave that layer
 * playing. Once the overrider builds its combo-to-animation map, entries are added for mapped
 * slash arts, cinematic clips and the Heavenfall combos.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.SakuraAnimationMotion;
import com.vellevo.slashart.client.ScaledVmdAnimation;
import com.vellevo.slashart.client.SlashArtAnimationMappings;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.registry.CSAComboRegistry;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.List;
import java.util.Map;

import mods.flammpfeil.slashblade.compat.playerAnim.VmdAnimation;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
        targets = "mods.flammpfeil.slashblade.compat.playerAnim.PlayerAnimationOverrider",
        remap = false
)
public abstract class HeavenfallPlayerAnimationMixin {
    @Inject(method = "onBladeAnimationStart", at = @At("HEAD"), cancellable = true)
    private void velleVo$sakuraBody(BladeMotionEvent event, CallbackInfo callback) {
        // Combos outside the Sakura sequence return here, and the overrider handles them as usual.
        if (!SakuraAnimationMotion.isPart(event.getCombo())) {
            return;
        }

        // Only the entry combo of a client player installs the animation. Other Sakura parts go
        // straight to the cancel, so the animation started at entry keeps running.
        if (event.getEntity() instanceof AbstractClientPlayer player
                && SakuraAnimationMotion.isEntry(event.getCombo())) {
            AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
            // Clearing slot 0 first leaves a single animation in the base layer once the
            // replacement is added there.
            stack.removeLayer(0);
            VmdAnimation replacement = new VmdAnimation(
                    new ResourceLocation("slashblade", "model/pa/player_motion.vmd"),
                    SakuraAnimationMotion.START_FRAME,
                    SakuraAnimationMotion.END_FRAME,
                    false
            );
            replacement.play();
            stack.addAnimLayer(0, replacement);
        }
        // Cancelling means the overrider never plays its own animation for any Sakura part,
        // whether it is the entry or not.
        callback.cancel();
    }

    @Inject(method = "initAnimations", at = @At("RETURN"))
    private void velleVo$heavenfallBodyMotions(
            CallbackInfoReturnable<Map<ResourceLocation, VmdAnimation>> callback
    ) {
        ResourceLocation motion = new ResourceLocation("slashblade", "model/pa/player_motion.vmd");
        for (SlashArtAnimationMappings.Clip clip : SlashArtAnimationMappings.CLIPS) {
            ComboState state = clip.combo().get();
            // Each mapped combo uses its combo state's start frame and speed but ends at the
            // clip's own end frame.
            callback.getReturnValue().put(
                    clip.combo().getId(),
                    new ScaledVmdAnimation(
                            motion,
                            state.getStartFrame(),
                            clip.endFrame(),
                            state.getSpeed()
                    )
            );
        }
        for (CinematicArtMotion.Clip clip : CinematicArtMotion.CLIPS) {
            // Cinematic clips take their frames and speed from the clip, with leg blending off.
            callback.getReturnValue().put(
                    clip.id(),
                    new ScaledVmdAnimation(motion, clip.startFrame(), clip.endFrame(), clip.speed())
                            .setBlendLegs(false)
            );
        }
        for (RegistryObject<ComboState> entry : List.of(
                CSAComboRegistry.HEAVENFALL_SLASH,
                CSAComboRegistry.HEAVENFALL_PAUSE,
                CSAComboRegistry.HEAVENFALL_SHEATH
        )) {
            ComboState state = entry.get();
            // put replaces any animation already mapped to that id, so the entries written here
            // win over earlier ones with the same key.
            callback.getReturnValue().put(
                    entry.getId(),
                    new VmdAnimation(motion, state.getStartFrame(), state.getEndFrame(), false)
            );
        }
        // One animation runs from the super combo's start frame to the super sheath combo's end
        // frame, and it is stored only under the super combo's id.
        callback.getReturnValue().put(
                CSAComboRegistry.HEAVENFALL_SUPER.getId(),
                new VmdAnimation(
                        motion,
                        CSAComboRegistry.HEAVENFALL_SUPER.get().getStartFrame(),
                        CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.get().getEndFrame(),
                        false
                ).setBlendLegs(false)
        );
    }
}
