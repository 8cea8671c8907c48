/*
 * Marked @Pseudo with require = 0, so the injection is applied when the named target class and
 * method exist and raises no mixin error when they do not. Just before the named invocation inside
 * the target method, it passes the target instance and the first argument, taken as a plain Object
 * through @Coerce, to HeavenfallYsmAnimation.align.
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
@Mixin(targets = "com.elfmcys.yesstevemodel.oo000oooo0OOoo00O0o0OOOO", remap = false)
public abstract class HeavenfallYsmAnimationMixin {
    @Inject(
        method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lcom/elfmcys/yesstevemodel/OO00O0o0OooOOOo00OO00o00;Lcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V",
        at = @At(value = "INVOKE", target = "Lcom/elfmcys/yesstevemodel/OOOO0o0oo0o000oOOooOoOo0;Oo0Oo0o00O00Oo0OOoOOoooo(FLcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V"),
        require = 0)
    private void velleVo$finisherTimeline(@Coerce Object state, @Coerce Object variables, boolean apply, CallbackInfo callback) {
        HeavenfallYsmAnimation.align(this, state);
    }
}
