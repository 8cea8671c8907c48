package com.vellevo.slashart.mixin;

import com.vellevo.slashart.specialeffects.FollowUpSlashHelper;

import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(AttackManager.class)
public abstract class FollowUpSlashDamageMixin {
    /**
     * Hands the target the source FollowUpSlashHelper.damageSource gives, so a magic follow-up's hits, run inside
     * withMagicDamage, land as indirect magic damage. remap is false because the method belongs to SlashBlade; the
     * hurt call it makes is Minecraft's.
     */
    @ModifyArg(
            method = "doAttackWith",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z",
                    remap = true
            ),
            index = 0,
            remap = false
    )
    private static DamageSource velleVo$magicFollowUpSource(DamageSource source) {
        return FollowUpSlashHelper.damageSource(source);
    }
}
