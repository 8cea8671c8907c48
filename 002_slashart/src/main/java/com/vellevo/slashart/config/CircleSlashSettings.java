/*
 * Collects one circle-slash art's settings. Slash damage, blade damage and cooldown are registered
 * as live config values on the caller's builder. The other six numbers are fixed from constructor
 * arguments and cannot be configured. snapshot combines both kinds into an immutable
 * AddonConfig.CircleSlashTuning, reading the config values at that moment. Every instance
 * registers the same three key names, so instances are kept apart only by whatever section the
 * builder is in when the constructor runs.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CircleSlashSettings {
    /**
     * These six values are copied from the constructor defaults and stay fixed for the instance's
     * lifetime.
     */
    private final int slashCount;
    private final int attackDurationTicks;
    private final double slashSizeScale;
    private final double bladeSpeed;
    private final double bladeSizeScale;
    private final int bladeLifetime;
    /**
     * These three config handles are read on each snapshot call, so config changes reach tunings
     * taken after them.
     */
    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.DoubleValue bladeDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public CircleSlashSettings(
            ForgeConfigSpec.Builder builder,
            String artName,
            double defaultSlashDamage,
            int defaultSlashCount,
            int defaultAttackDurationTicks,
            double defaultSlashSizeScale,
            double defaultBladeDamage,
            double defaultBladeSpeed,
            double defaultBladeSizeScale,
            int defaultBladeLifetime,
            int defaultCooldownTicks
    ) {
        this.slashCount = defaultSlashCount;
        this.attackDurationTicks = defaultAttackDurationTicks;
        this.slashSizeScale = defaultSlashSizeScale;
        this.bladeSpeed = defaultBladeSpeed;
        this.bladeSizeScale = defaultBladeSizeScale;
        this.bladeLifetime = defaultBladeLifetime;
        this.slashDamage = builder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", defaultSlashDamage, 0.0D, 999.0D);
        this.bladeDamage = builder.comment("每段幻影刃造成的伤害。").defineInRange("blade_damage", defaultBladeDamage, 0.0D, 999.0D);
        // Cooldown upper bound is 20 * 60 * 20 = 24000 ticks.
        this.cooldownTicks = builder.comment("SA的冷却时间").defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 20 * 60 * 20);
    }

    public AddonConfig.CircleSlashTuning snapshot() {
        // Arguments are positional and must follow the record's component order.
        return new AddonConfig.CircleSlashTuning(
                this.slashDamage.get(),
                this.slashCount,
                this.attackDurationTicks,
                this.slashSizeScale,
                this.bladeDamage.get(),
                this.bladeSpeed,
                this.bladeSizeScale,
                this.bladeLifetime,
                this.cooldownTicks.get()
        );
    }
}
