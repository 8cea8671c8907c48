/*
 * Replaces the area attack a slash effect makes in tick with the same attack run inside a scope.
 * It asks FollowUpSlashHelper whether the effect is magic. It then gives either
 * CarveMyForms.withSlash or FollowUpSlashHelper.withMagicDamage a supplier that calls areaAttack
 * with unchanged arguments, and returns the hit list that wrapper gives back.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.specialeffects.CarveMyForms;
import com.vellevo.slashart.specialeffects.FollowUpSlashHelper;

import java.util.List;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Non-magic follow-ups run the slash's areaAttack inside the Carve My Forms
 * slash scope; magic follow-ups run it through
 * {@link FollowUpSlashHelper#withMagicDamage}.
 */
@Mixin(EntitySlashEffect.class)
public abstract class FollowUpSlashMagicMixin {
    /**
     * Only the areaAttack call with exactly this descriptor inside tick is redirected, and remap
     * is off for SlashBlade's own method.
     */
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    remap = false,
                    target = "Lmods/flammpfeil/slashblade/util/AttackManager;areaAttack("
                            + "Lnet/minecraft/world/entity/LivingEntity;"
                            + "Ljava/util/function/Consumer;FZZZLjava/util/List;)Ljava/util/List;"
            )
    )
    private List<Entity> velleVo$magicFollowUp(
            LivingEntity attacker,
            Consumer<LivingEntity> callbackBeforeHit,
            float force,
            boolean spAttack,
            boolean damageDragon,
            boolean doubleHit,
            List<Entity> targetBlackList
    ) {
        // The cast through Object is needed because the mixin class is not an EntitySlashEffect at
        // compile time.
        EntitySlashEffect effect = (EntitySlashEffect) (Object) this;

        if (!FollowUpSlashHelper.isMagic(effect)) {
            return CarveMyForms.withSlash(effect, () -> AttackManager.areaAttack(
                    attacker,
                    callbackBeforeHit,
                    force,
                    spAttack,
                    damageDragon,
                    doubleHit,
                    targetBlackList
            ));
        }

        // A magic follow-up runs through the magic-damage wrapper alone, not inside the Carve My
        // Forms slash scope.
        return FollowUpSlashHelper.withMagicDamage(effect, () -> AttackManager.areaAttack(
                attacker,
                callbackBeforeHit,
                force,
                spAttack,
                damageDragon,
                doubleHit,
                targetBlackList
        ));
    }
}
