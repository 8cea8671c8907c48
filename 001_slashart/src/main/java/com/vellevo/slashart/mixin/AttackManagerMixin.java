package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.SwordAttackArt;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.specialeffects.CarveMyForms;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.util.HeldBladeState;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hook AttackManager in two places:
 *
 * 1. QuickSheath: Inject at HEAD of playQuickSheathSoundAction to trigger
 *    the player's Explosion Sword explosions on a quick sheath.
 *
 * 2. SwordAttack damage: every slash returned by doSlash is tagged for
 *    Carve My Forms, and its damage is replaced when SwordAttackArt supplies
 *    an override for the user.
 */
@Mixin(value = AttackManager.class)
public abstract class AttackManagerMixin {

    /**
     * Runs at HEAD and never cancels, so the quick-sheath sound always plays after this hook.
     * remap is false because the target belongs to SlashBlade, not Minecraft.
     */
    @Inject(method = "playQuickSheathSoundAction(Lnet/minecraft/world/entity/LivingEntity;)V", at = @At("HEAD"), remap = false)
    private static void velleVo$triggerExplosionSwordOnQuickSheath(LivingEntity user, CallbackInfo ci) {
        // Explosions belong to a player, so any other living entity is ignored.
        if (!(user instanceof Player player)) return;
        Level level = user.m_9236_();
        if (level.m_5776_()) return;

        // No resolvable held blade means nothing can trigger.
        ISlashBladeState blade = HeldBladeState.resolve(player);
        if (blade == null) return;
        // Either the normal or the EX Explosion Sword effect is enough.
        if (!blade.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD.getId())
                && !blade.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD_EX.getId())) return;

        // The current combo and slash-art key decide whether this sheath counts as a trigger.
        if (!ExplosionSwordHelper.shouldTriggerOnQuickSheath(blade.getComboSeq(), blade.getSlashArtsKey())) return;
        ExplosionSwordHelper.triggerOwnedExplosions(player);
    }

    /** Applies SwordAttackArt's damage override, if any, to the returned slash. */
    @Inject(
            method = "doSlash(Lnet/minecraft/world/entity/LivingEntity;FILnet/minecraft/world/phys/Vec3;ZZDLmods/flammpfeil/slashblade/util/KnockBacks;)Lmods/flammpfeil/slashblade/entity/EntitySlashEffect;",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private static void velleVo$overrideSwordAttackSlashDamage(
            LivingEntity user,
            float roll,
            int colorCode,
            net.minecraft.world.phys.Vec3 centerOffset,
            boolean mute,
            boolean critical,
            double damage,
            mods.flammpfeil.slashblade.util.KnockBacks knockback,
            CallbackInfoReturnable<mods.flammpfeil.slashblade.entity.EntitySlashEffect> cir
    ) {
        // The slash doSlash built. It may be null, and tag below receives it before the null
        // check.
        EntitySlashEffect slash = cir.getReturnValue();
        // Every slash is tagged, whether or not its damage is overridden.
        CarveMyForms.tag(slash, user);
        // A null override keeps the damage doSlash already set.
        Double damageOverride = SwordAttackArt.getOverrideSlashDamage(user);
        // The returned entity is changed in place; the return value itself is never replaced.
        if (slash == null || damageOverride == null) return;
        slash.setDamage(damageOverride);
    }
}
