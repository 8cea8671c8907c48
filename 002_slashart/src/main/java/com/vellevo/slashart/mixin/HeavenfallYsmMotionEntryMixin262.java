/*
 * Hooks a second motion-entry lookup class with the same replacement logic. When
 * HeavenfallYsmAnimation.replaceMotion yields a name, it is returned and the original lookup is
 * skipped.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.elfmcys.yesstevemodel.Oo00OooO00oO0o0o000o00oO", remap = false)
public abstract class HeavenfallYsmMotionEntryMixin262 {
    @Inject(method = "Ooo0oOo0oo0ooO0OO0oo000o(Lcom/elfmcys/yesstevemodel/OO0o0O00OO0oooOOoOooOOoO;)Ljava/lang/String;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void velleVo$replacePreviousMotion(@Coerce Object actionEntry, CallbackInfoReturnable<String> cir) {
        // require = 0 makes the hook optional, so it does nothing when the target method does not
        // exist.
        String motionFileName = HeavenfallYsmAnimation.replaceMotion(actionEntry);
        if (motionFileName != null) {
            cir.setReturnValue(motionFileName);
        }
    }
}
