/*
 * Holds the tuning for a phantom sword slash art. Backward and upward speed, untouchable ticks,
 * sword count and blade colour inheritance are fixed at construction. Slash damage, weapon attack
 * scale, cooldown and a super-section weapon attack scale are registered as config entries.
 * snapshot joins both kinds into a SwordAttackTuning, reading the config values at call time.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SwordAttackSettings {

    private final double backwardSpeed;
    private final double upwardSpeed;
    private final int untouchableTicks;
    private final boolean inheritBladeColor;
    private final int swordCount;
    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.DoubleValue weaponAttackScale;
    private final ForgeConfigSpec.IntValue cooldownTicks;
    private final ForgeConfigSpec.DoubleValue superWeaponAttackScale;

    public SwordAttackSettings(
            ForgeConfigSpec.Builder builder,
            String artName,
            double defaultBackwardSpeed,
            double defaultUpwardSpeed,
            double defaultSlashDamage,
            int defaultUntouchableTicks,
            int defaultSwordCount,
            double defaultWeaponAttackScale,
            double defaultSuperWeaponAttackScale,
            boolean defaultInheritBladeColor,
            int defaultCooldownTicks
    ) {
        // Only the passed defaults are stored for these five, so no config file edit can change
        // them.
        this.backwardSpeed = defaultBackwardSpeed;
        this.upwardSpeed = defaultUpwardSpeed;
        this.untouchableTicks = defaultUntouchableTicks;
        this.inheritBladeColor = defaultInheritBladeColor;
        this.swordCount = defaultSwordCount;
        this.slashDamage = builder
                .comment("每段斩击造成的伤害。")
                .defineInRange("slash_damage", defaultSlashDamage, 0.0D, 999.0D);
        this.weaponAttackScale = builder
                .comment("每个幻影剑的攻击力倍率")
                .defineInRange("weapon_attack_scale", defaultWeaponAttackScale, 0.0D, 999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);

        // The super weapon attack scale sits under a "super" subsection; pop restores the caller's
        // section so that the caller's later definitions do not land inside it.
        builder.push("super");
        this.superWeaponAttackScale = builder
                .comment("超SA每个幻影剑的攻击力倍率")
                .defineInRange("super_weapon_attack_scale", defaultSuperWeaponAttackScale, 0.0D, 999.0D);
        builder.pop();
    }

    /**
     * Fixed and live values are interleaved here. superWeaponAttackScale, though defined inside
     * the "super" section, is passed directly after weaponAttackScale, so the record's order does
     * not follow the config layout.
     */
    public AddonConfig.SwordAttackTuning snapshot() {
        return new AddonConfig.SwordAttackTuning(
                this.backwardSpeed,
                this.upwardSpeed,
                this.slashDamage.get(),
                this.untouchableTicks,
                this.swordCount,
                this.weaponAttackScale.get(),
                this.superWeaponAttackScale.get(),
                this.inheritBladeColor,
                this.cooldownTicks.get()
        );
    }
}
