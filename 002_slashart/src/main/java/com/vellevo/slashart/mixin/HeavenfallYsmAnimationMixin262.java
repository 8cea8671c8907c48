/*
 * Same hook as HeavenfallYsmAnimationMixin, aimed at a different set of class and method names.
 * Because of @Pseudo and require = 0, either hook may fail to match without a mixin error, so both
 * can be loaded together. The target instance and the coerced state are forwarded to
 * HeavenfallYsmAnimation.align right before the matched call.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.elfmcys.yesstevemodel.ooo0o0Oo0o000oO0O0O0oO0o", remap = false)
public abstract class HeavenfallYsmAnimationMixin262 {
    @Inject(
        method = "Ooo0oOo0oo0ooO0OO0oo000o(Lcom/elfmcys/yesstevemodel/OO0o0O00OO0oooOOoOooOOoO;Lcom/elfmcys/yesstevemodel/oo0OO0oOo00oOoOo0ooOoOoo;Z)V",
        at = @At(value = "INVOKE", target = "Lcom/elfmcys/yesstevemodel/ooOO000oooOO00ooOOoOo0oo;Ooo0oOo0oo0ooO0OO0oo000o(FLcom/elfmcys/yesstevemodel/oo0OO0oOo00oOoOo0ooOoOoo;Z)V"),
        require = 0)
    private void velleVo$finisherTimeline(@Coerce Object state, @Coerce Object variables, boolean apply, CallbackInfo callback) {
        HeavenfallYsmAnimation.align(this, state);
    }
}
