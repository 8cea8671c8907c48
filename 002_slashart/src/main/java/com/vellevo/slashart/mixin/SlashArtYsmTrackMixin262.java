/*
 * Applies the same frame remapping to a second track class. The local time value is replaced just
 * after an internal call in the track method.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.elfmcys.yesstevemodel.ooOO000oooOO00ooOOoOo0oo", remap = false)
public abstract class SlashArtYsmTrackMixin262 {
    /**
     * index = 4 is the local slot overwritten with the result, and require = 0 makes the injection
     * optional.
     */
    @ModifyVariable(method = "Ooo0oOo0oo0ooO0OO0oo000o(FLcom/elfmcys/yesstevemodel/oo0OO0oOo00oOoOo0ooOoOoo;Z)V",
            at = @At(value = "INVOKE", target = "Lcom/elfmcys/yesstevemodel/ooOO000oooOO00ooOOoOo0oo;Oooo0O0oo000OoOoO0ooooOo()V", shift = At.Shift.AFTER),
            index = 4, require = 0)
    private float velleVo$mappedBodyFrame(float animationCurrentTime) {
        // The helper gets the live track instance and the time it is about to use.
        return HeavenfallYsmAnimation.mappedTrackFrame(this, animationCurrentTime);
    }
}
