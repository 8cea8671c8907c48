/*
 * Scales damage by the attacker's SlashBlade damage scale times the global SlashBlade config
 * multiplier; with scale 1.5 and multiplier 2, damage 10 becomes 30.
 */
package com.vellevo.slashart.util;

import mods.flammpfeil.slashblade.SlashBladeConfig;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.world.entity.LivingEntity;

public final class DamageScalingHelper {

    private DamageScalingHelper() {
    }

    public static double resolveSlashBladeDamageMultiplier(LivingEntity attacker) {
        return AttackManager.getSlashBladeDamageScale(attacker)
                * SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get();
    }

    public static double applyGlobalDamageMultipliers(LivingEntity attacker, double damage) {
        return damage * resolveSlashBladeDamageMultiplier(attacker);
    }
}
