/*
 * Declares the tunable values for the extended dimensional slash and packs them into one
 * AddonConfig.DimensionalSlashExTuning. The constructor registers eight entries on a builder
 * supplied by the caller, so the keys land under whatever section that builder is in at the time.
 * snapshot then reads each entry's current value and mixes in five constants that no config file
 * can change. Construction has to happen while the builder is still open, before its spec is
 * built.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DimensionalSlashExSettings {
    /**
     * These five are fixed constants: they are never registered with the builder, so changing them
     * means editing this class. snapshot passes them straight through.
     */
    private final double superRange = 12.0D;
    private final double superBlackHolePullRange = 20.0D;
    private final double superBlackHolePullStrength = 2.0D;
    private final int superA5TransitionTicks = 15;
    private final double superBlackHoleYOffset = 6.0D;

    private final ForgeConfigSpec.DoubleValue pullDamageMultiplier;
    private final ForgeConfigSpec.DoubleValue explosionDamageMultiplier;
    private final ForgeConfigSpec.IntValue cooldownTicks;
    private final ForgeConfigSpec.DoubleValue superTotalDamage;
    private final ForgeConfigSpec.IntValue superHitCount;
    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.IntValue superCooldownTicks;

    public DimensionalSlashExSettings(ForgeConfigSpec.Builder builder) {
        // Each comment call attaches to the define that follows it, so a comment and its define
        // must stay together as a pair.
        this.pullDamageMultiplier = builder
                .comment("每次牵引的攻击力倍率")
                .defineInRange("pull_damage_multiplier", 0.5D, 0.0D, 9999.0D);
        this.explosionDamageMultiplier = builder
                .comment("爆炸的攻击力倍率")
                .defineInRange("explosion_damage_multiplier", 6.0D, 0.0D, 9999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 400, 0, 24000);

        // Entries defined between push and pop are nested one level deeper, giving keys such as
        // super.super_hit_count. The three entries above stay at the caller's level.
        builder.push("super");
        this.superTotalDamage = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("super_total_damage", 30.0D, 0.0D, 9999.0D);
        this.superHitCount = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("super_hit_count", 12, 1, 200);
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        this.postBurstRank = builder
                .comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0.0D, 0.0D, 999.0D);
        this.superCooldownTicks = builder
                .comment("超SA的冷却时间")
                .defineInRange("super_cooldown_ticks", 160, 0, 24000);
        // Without this pop, any key the builder defines afterwards would also land inside super.
        builder.pop();
    }

    public AddonConfig.DimensionalSlashExTuning snapshot() {
        // Arguments are positional and must follow the record's component order. Several doubles
        // sit in a row here, so swapping two of them still compiles.
        return new AddonConfig.DimensionalSlashExTuning(
                this.pullDamageMultiplier.get(),
                this.explosionDamageMultiplier.get(),
                this.superRange,
                this.superBlackHolePullRange,
                this.superBlackHolePullStrength,
                this.superA5TransitionTicks,
                this.superBlackHoleYOffset,
                this.superTotalDamage.get(),
                this.superHitCount.get(),
                this.superRequiredRank.get(),
                this.postBurstRank.get(),
                this.cooldownTicks.get(),
                this.superCooldownTicks.get()
        );
    }
}
