/*
 * Hooks a render method of the targeted model mod's class. At its start it calls
 * XDriveExSuperYsmPose.align with the method's first argument. Just before one inner call it calls
 * HeavenfallYsmAnimation.align with the instance and that same argument.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.client.HeavenfallYsmAnimation;
import com.vellevo.slashart.client.XDriveExSuperYsmPose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo lets this mixin load when the target class is absent. require = 0 on each injection lets
 * a missing method be skipped without an error.
 */
@Pseudo
@Mixin(
        targets = "com.elfmcys.yesstevemodel.oo000oooo0OOoo00O0o0OOOO",
        remap = false
)
public abstract class HeavenfallYsmAnimationMixin {
    @Inject(
            method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lcom/elfmcys/yesstevemodel/OO00O0o0OooOOOo00OO00o00;Lcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V",
            at = @At("HEAD"),
            require = 0
    )
    private void velleVo$novaPose(@Coerce Object context, @Coerce Object handle, boolean firstPerson,
                                      CallbackInfo callback) {
        XDriveExSuperYsmPose.align(context);
    }

    @Inject(
            method = "Oo0Oo0o00O00Oo0OOoOOoooo(Lcom/elfmcys/yesstevemodel/OO00O0o0OooOOOo00OO00o00;Lcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/elfmcys/yesstevemodel/OOOO0o0oo0o000oOOooOoOo0;Oo0Oo0o00O00Oo0OOoOOoooo(FLcom/elfmcys/yesstevemodel/O0Oooo00oOo00O00OoOOOooO;Z)V"
            ),
            require = 0
    )
    private void velleVo$finisherTimeline(@Coerce Object context, @Coerce Object handle, boolean firstPerson,
                                              CallbackInfo callback) {
        // This runs later than the HEAD hook in the same call, right before the matched inner
        // invoke.
        HeavenfallYsmAnimation.align(this, context);
    }
}
