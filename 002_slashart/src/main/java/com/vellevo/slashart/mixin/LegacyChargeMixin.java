/*
 * Posts a charge event on the Forge bus from the blade item's use-tick lambda, just after the
 * combo state's hold action runs. A listener that cancels the event makes the rest of that lambda
 * skip for the tick, so the charge handling that follows the hold action is bypassed.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.legacy.LegacyBladeEvents;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ItemSlashBlade.class, remap = false)
public abstract class LegacyChargeMixin {

    /**
     * The hook depends on the lambda's name and the holdAction call inside it, and applies only
     * where both match.
     */
    @Inject(method = "lambda$onUseTick$13",
            at = @At(value = "INVOKE",
                    target = "Lmods/flammpfeil/slashblade/registry/combo/ComboState;holdAction(Lnet/minecraft/world/entity/LivingEntity;)V",
                    shift = At.Shift.AFTER),
            cancellable = true)
    private static void velleVoLegacy$charge(LivingEntity entity, ItemStack stack, ISlashBladeState state, CallbackInfo ci) {
        if (MinecraftForge.EVENT_BUS.post(new LegacyBladeEvents.ChargeActionEvent(entity, state))) {
            ci.cancel();
        }
    }
}
