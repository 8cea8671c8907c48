/*
 * Lets HeavenfallYsmAnimation override the motion file name that the target class resolves for an
 * action entry. A non-null name becomes the return value and skips the original lookup, and null
 * leaves the original to run.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.elfmcys.yesstevemodel.oo0oOOO00OOo00o0ooo00o00", remap = false)
@Pseudo
public abstract class HeavenfallYsmMotionEntryMixin {
    @Inject(method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lcom/elfmcys/yesstevemodel/OO00O0o0OooOOOo00OO00o00;)Ljava/lang/String;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void velleVo$replacePreviousMotion(@Coerce Object actionEntry, CallbackInfoReturnable<String> cir) {
        // @Coerce lets the entry be received as Object, so the helper must handle it without a
        // compile-time type.
        String motionFileName = HeavenfallYsmAnimation.replaceMotion(actionEntry);
        if (motionFileName != null) {
            cir.setReturnValue(motionFileName);
        }
    }
}
