/*
 * Holds the tuning for one sector slash drive variant. The constructor receives defaults for every
 * value but registers only the blade damage multiplier and the cooldown as config entries; fan
 * angle, blade count, speed, lifetime, size scale and animation mode stay fixed at the passed
 * defaults. snapshot merges the fixed fields with the two values read live from the config into a
 * SectorSlashDriveTuning.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SectorSlashDriveSettings {

    private final double totalFanAngle;
    private final int bladeCount;
    private final double speed;
    private final int lifetime;
    private final double sizeScale;
    private final int animationMode;
    private final ForgeConfigSpec.DoubleValue bladeDamageMultiplier;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public SectorSlashDriveSettings(
            ForgeConfigSpec.Builder builder,
            double defaultTotalFanAngle,
            int defaultBladeCount,
            double defaultBladeDamageMultiplier,
            double defaultSpeed,
            int defaultLifetime,
            double defaultSizeScale,
            int defaultAnimationMode,
            int defaultCooldownTicks
    ) {
        // These six are plain fields copied once from the arguments, so edits to the config file
        // never change them.
        this.totalFanAngle = defaultTotalFanAngle;
        this.bladeCount = defaultBladeCount;
        this.speed = defaultSpeed;
        this.lifetime = defaultLifetime;
        this.sizeScale = defaultSizeScale;
        this.animationMode = defaultAnimationMode;
        this.bladeDamageMultiplier = builder
                .comment("每道幻影刃的攻击力倍率")
                .defineInRange("blade_damage_multiplier", defaultBladeDamageMultiplier, 0.0D, 999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
    }

    /**
     * Passes values in the same order as the constructor's defaults, calling get() on the two
     * config entries at the moment of the call.
     */
    public AddonConfig.SectorSlashDriveTuning snapshot() {
        return new AddonConfig.SectorSlashDriveTuning(
                this.totalFanAngle,
                this.bladeCount,
                this.bladeDamageMultiplier.get(),
                this.speed,
                this.lifetime,
                this.sizeScale,
                this.animationMode,
                this.cooldownTicks.get()
        );
    }
}
