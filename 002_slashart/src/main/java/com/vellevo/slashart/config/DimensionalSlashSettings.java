/*
 * Declares the tuning for the dimensional slash and its recast chain, and turns it into an
 * AddonConfig.DimensionalSlashTuning. The constructor registers fourteen entries on a
 * caller-supplied builder: thirteen at the builder's current level and one inside a super section.
 * snapshot reads those entries together with five constants fixed in this class and passes them
 * all positionally into the record.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DimensionalSlashSettings {
    private static final int VANILLA_CHARGE_TICKS = 9;

    /**
     * Geometry and hit counts are constants, not config entries. range 2.5 and superRange 5.0
     * reach the record as they are.
     */
    private final double range = 2.5D;
    private final int hitCount = 5;
    private final double superRange = 5.0D;
    private final int superHitCount = 5;
    /**
     * superPullRange exists only here and is never given to the builder, so the config file cannot
     * tune it.
     */
    private final double superPullRange = 12.0D;

    private final ForgeConfigSpec.DoubleValue totalDamage;
    private final ForgeConfigSpec.DoubleValue superTotalDamage;
    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue superRankCost;
    private final ForgeConfigSpec.IntValue cooldownTicks;
    private final ForgeConfigSpec.IntValue maxRecastCount;
    private final ForgeConfigSpec.IntValue recastGraceTicks;
    private final ForgeConfigSpec.IntValue recastGraceDecayTicks;
    private final ForgeConfigSpec.IntValue minimumRecastGraceTicks;
    private final ForgeConfigSpec.DoubleValue recastDamageBonusPerCast;
    private final ForgeConfigSpec.DoubleValue recastDamageBonusCap;
    private final ForgeConfigSpec.DoubleValue recastRankRewardBase;
    private final ForgeConfigSpec.DoubleValue recastRankRewardStep;
    private final ForgeConfigSpec.DoubleValue recastRankRewardCap;

    public DimensionalSlashSettings(ForgeConfigSpec.Builder builder) {
        this.totalDamage = builder
                .comment("SA的攻击力倍率")
                .defineInRange("total_damage", 1.5D, 0.0D, 9999.0D);
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        this.superRankCost = builder
                .comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        // The value is in ticks. The default of 100, at twenty ticks per second, is five seconds;
        // 0 is accepted.
        this.cooldownTicks = builder.comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 100, 0, 24000);
        // The default is 999 against a ceiling of 9999. 0 is also a legal value and is passed on
        // unchanged.
        this.maxRecastCount = builder.comment("次元斩的最大连发次数")
                .defineInRange("max_recast_count", 999, 0, 9999);
        // recast_grace_ticks and minimum_recast_grace_ticks both accept 1 to 200, while the decay
        // may also be 0. The spec ranges do not tie the minimum to the starting window, so a
        // minimum above the window is accepted exactly as written. With the defaults, the minimum
        // is 11 against a window of 15.
        this.recastGraceTicks = builder.comment("次元斩连发的输入窗口时间")
                .defineInRange("recast_grace_ticks", 15, 1, 200);
        this.recastGraceDecayTicks = builder.comment("每次连发减少的窗口时间")
                .defineInRange("recast_grace_decay_ticks", 1, 0, 200);
        this.minimumRecastGraceTicks = builder.comment("连发窗口时间的下限")
                .defineInRange("minimum_recast_grace_ticks", 11, 1, 200);
        // The bonus and its cap are independent entries. With the defaults of 0.05 and 0.5, the
        // cap equals ten times the per-cast bonus.
        this.recastDamageBonusPerCast = builder.comment("连发成功的伤害奖励")
                .defineInRange("recast_damage_bonus_per_cast", 0.05D, 0.0D, 9999.0D);
        this.recastDamageBonusCap = builder.comment("连发伤害奖励的上限")
                .defineInRange("recast_damage_bonus_cap", 0.5D, 0.0D, 9999.0D);
        this.recastRankRewardBase = builder.comment("连发成功的评分奖励")
                .defineInRange("recast_rank_reward_base", 0.05D, 0.0D, 9999.0D);
        this.recastRankRewardStep = builder.comment("连发成功的评分叠加奖励")
                .defineInRange("recast_rank_reward_step", 0.025D, 0.0D, 9999.0D);
        // The default cap of 0.525 equals the base of 0.05 plus nineteen steps of 0.025.
        this.recastRankRewardCap = builder.comment("连发成功的评分奖励上限")
                .defineInRange("recast_rank_reward_cap", 0.525D, 0.0D, 9999.0D);

        // Only super_total_damage is nested under super. super_required_rank and super_rank_cost
        // stay at the outer level despite their names.
        builder.push("super");
        this.superTotalDamage = builder.comment("超SA的攻击力倍率")
                .defineInRange("super_total_damage", 3.0D, 0.0D, 9999.0D);
        builder.pop();
    }

    public AddonConfig.DimensionalSlashTuning snapshot() {
        // The order must match the record's components exactly. Ints and doubles alternate in
        // places, so a misplaced int argument fails to compile, but two swapped doubles would not.
        return new AddonConfig.DimensionalSlashTuning(
                this.range,
                this.totalDamage.get(),
                this.hitCount,
                this.superRange,
                this.superTotalDamage.get(),
                this.superHitCount,
                this.superRequiredRank.get(),
                this.superRankCost.get(),
                this.superPullRange,
                this.cooldownTicks.get(),
                this.maxRecastCount.get(),
                this.recastGraceTicks.get(),
                this.recastGraceDecayTicks.get(),
                this.minimumRecastGraceTicks.get(),
                this.recastDamageBonusPerCast.get(),
                this.recastDamageBonusCap.get(),
                this.recastRankRewardBase.get(),
                this.recastRankRewardStep.get(),
                this.recastRankRewardCap.get()
        );
    }
}
