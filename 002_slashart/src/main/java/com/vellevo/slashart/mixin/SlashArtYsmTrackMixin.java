/*
 * Replaces the animation time held in a local of a track method in the target class, right after a
 * call inside that method. The replacement value comes from HeavenfallYsmAnimation.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "com.elfmcys.yesstevemodel.OOOO0o0oo0o000oOOooOoOo0", remap = false)
@Pseudo
public abstract class SlashArtYsmTrackMixin {
    /**
     * index = 4 selects the local slot that receives the returned value; require = 0 leaves the
     * method alone when the target cannot be found.
     */
    @ModifyVariable(method = "Oo0Oo0o00O00Oo0OOoOOoooo(FLcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V",
            at = @At(value = "INVOKE", target = "Lcom/elfmcys/yesstevemodel/OOOO0o0oo0o000oOOooOoOo0;o0OOooo0o0OO00OoOOOo0o0O()V", shift = At.Shift.AFTER),
            index = 4, require = 0)
    private float velleVo$mappedBodyFrame(float animationCurrentTime) {
        // At runtime this is the target track instance, which the helper receives along with the
        // current time.
        return HeavenfallYsmAnimation.mappedTrackFrame(this, animationCurrentTime);
    }
}
