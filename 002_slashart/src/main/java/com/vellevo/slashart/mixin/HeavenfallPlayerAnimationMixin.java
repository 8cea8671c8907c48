/*
 * Hooks the SlashBlade player-animation overrider in two places. At each blade animation start it
 * takes over every combo that SakuraAnimationMotion counts as a sakura part. For an entry combo on
 * an AbstractClientPlayer, it replaces layer 0 with a fresh player_motion.vmd clip from frame 200
 * to 306, and for every part it cancels the overrider's own handling. After initAnimations builds
 * its map from combo id to animation, this class adds clips for the slash-art mappings, the
 * cinematic motions and the Heavenfall combos, all cut from that same file.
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

@Mixin(targets = "mods.flammpfeil.slashblade.compat.playerAnim.PlayerAnimationOverrider", remap = false)
public abstract class HeavenfallPlayerAnimationMixin {
    @Inject(method = "onBladeAnimationStart", at = @At("HEAD"), cancellable = true)
    private void velleVo$sakuraBody(BladeMotionEvent event, CallbackInfo callback) {
        if (!SakuraAnimationMotion.isPart(event.getCombo())) return;

        Object entity = event.getEntity();
        if (entity instanceof AbstractClientPlayer player && SakuraAnimationMotion.isEntry(event.getCombo())) {
            AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
            // Layer 0 is cleared and then refilled, so a new entry combo replaces the previous
            // clip at that layer instead of stacking on it.
            stack.removeLayer(0);

            VmdAnimation animation = new VmdAnimation(
                    new ResourceLocation("slashblade", "model/pa/player_motion.vmd"),
                    200.0D,
                    306.0D,
                    false);
            animation.play();
            stack.addAnimLayer(0, animation);
        }

        // Reached for every sakura part, entry or not, so the overrider's default handling never
        // runs for any of them.
        callback.cancel();
    }

    @Inject(method = "initAnimations", at = @At("RETURN"))
    private void velleVo$heavenfallBodyMotions(CallbackInfoReturnable<Map<ResourceLocation, VmdAnimation>> callback) {
        ResourceLocation vmd = new ResourceLocation("slashblade", "model/pa/player_motion.vmd");
        // Mapped clips start at the combo's own start frame but end at the clip's endFrame, and
        // ScaledVmdAnimation also receives the combo speed.
        for (SlashArtAnimationMappings.Clip clip : SlashArtAnimationMappings.CLIPS) {
            ComboState combo = clip.combo().get();
            callback.getReturnValue().put(clip.combo().getId(),
                    new ScaledVmdAnimation(vmd, combo.getStartFrame(), clip.endFrame(), combo.getSpeed()));
        }
        // Cinematic clips are keyed by clip id rather than a registry object's id, and leg
        // blending is turned off for them.
        for (CinematicArtMotion.Clip clip : CinematicArtMotion.CLIPS) {
            callback.getReturnValue().put(clip.id(),
                    new VmdAnimation(vmd, clip.startFrame(), clip.endFrame(), false).setBlendLegs(false));
        }

        // These three Heavenfall combos use their registered start and end frames unchanged.
        // Because put overwrites, a later entry here would win over an earlier one with the same
        // id.
        for (RegistryObject<ComboState> combo : List.of(
                CSAComboRegistry.HEAVENFALL_SLASH,
                CSAComboRegistry.HEAVENFALL_PAUSE,
                CSAComboRegistry.HEAVENFALL_SHEATH)) {
            ComboState state = combo.get();
            callback.getReturnValue().put(combo.getId(),
                    new VmdAnimation(vmd, state.getStartFrame(), state.getEndFrame(), false));
        }
        // The super art is one clip from HEAVENFALL_SUPER's start frame to
        // HEAVENFALL_SUPER_SHEATH's end frame, stored only under HEAVENFALL_SUPER's id, with leg
        // blending off.
        callback.getReturnValue().put(CSAComboRegistry.HEAVENFALL_SUPER.getId(),
                new VmdAnimation(vmd, CSAComboRegistry.HEAVENFALL_SUPER.get().getStartFrame(),
                        CSAComboRegistry.HEAVENFALL_SUPER_SHEATH.get().getEndFrame(), false).setBlendLegs(false));
    }
}
