/*
 * Declares judgement cut tuning whose defaults are chosen per instance. The long constructor takes
 * every default as a parameter, and the short one supplies a fixed set, so instances can differ in
 * their defaults while sharing the same key names. Four of the values, the ranges and hit counts,
 * are stored as plain fields and never registered, so the file cannot change them. The other
 * fourteen become entries on the caller's builder. snapshot copies both kinds into an
 * AddonConfig.JudgementCutTuning.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class JudgementCutSettings {
    private static final int VANILLA_CHARGE_TICKS = 9;

    /**
     * These four are set once from constructor parameters and are never read from the config.
     */
    private final double range;
    private final int hitCount;
    private final double superRange;
    private final int superHitCount;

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

    public JudgementCutSettings(ForgeConfigSpec.Builder builder) {
        // Defaults in parameter order: range 2.0, total damage 1.0, hit count 5, super range 2.0,
        // super total damage 2.0, super hit count 5, required rank 5.0, rank cost 1.0, cooldown
        // 100, max recasts 0, grace 15, decay 1, minimum grace 11, bonus 0.05, bonus cap 0.5, rank
        // base 0.2, step 0.1, rank cap 1.1.
        this(builder, 2.0D, 1.0D, 5,
                2.0D, 2.0D, 5,
                5.0D, 1.0D,
                100, 0, 15, 1, 11,
                0.05D, 0.5D, 0.2D, 0.1D, 1.1D);
    }

    /**
     * Plain fields take their default directly. Config entries use the default only when the file
     * holds no valid value for the key.
     */
    public JudgementCutSettings(ForgeConfigSpec.Builder builder,
                                double defaultRange,
                                double defaultTotalDamage,
                                int defaultHitCount,
                                double defaultSuperRange,
                                double defaultSuperTotalDamage,
                                int defaultSuperHitCount,
                                double defaultSuperRequiredRank,
                                double defaultSuperRankCost,
                                int defaultCooldownTicks,
                                int defaultMaxRecastCount,
                                int defaultRecastGraceTicks,
                                int defaultRecastGraceDecayTicks,
                                int defaultMinimumRecastGraceTicks,
                                double defaultRecastDamageBonusPerCast,
                                double defaultRecastDamageBonusCap,
                                double defaultRecastRankRewardBase,
                                double defaultRecastRankRewardStep,
                                double defaultRecastRankRewardCap) {
        // These are stored without range checks, so a negative range or a zero hit count reaches
        // snapshot unchanged.
        this.range = defaultRange;
        this.hitCount = defaultHitCount;
        this.superRange = defaultSuperRange;
        this.superHitCount = defaultSuperHitCount;

        // Keys are relative to the builder's current path, and this constructor never pushes a
        // section of its own. Two instances built on the same builder level would therefore define
        // the same keys.
        this.totalDamage = builder
                .comment("SA的攻击力倍率")
                .defineInRange("total_damage", defaultTotalDamage, 0.0D, 9999.0D);
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", defaultSuperRequiredRank, 0.0D, 999.0D);
        this.superRankCost = builder
                .comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", defaultSuperRankCost, 0.0D, 999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
        // The minimum is 0, which is also the short constructor's default.
        this.maxRecastCount = builder
                .comment("次元斩的最大连发次数")
                .defineInRange("max_recast_count", defaultMaxRecastCount, 0, 9999);
        // The window must be at least 1 tick. Nothing ties it to minimum_recast_grace_ticks, which
        // has the same 1 to 200 range.
        this.recastGraceTicks = builder
                .comment("次元斩连发的输入窗口时间")
                .defineInRange("recast_grace_ticks", defaultRecastGraceTicks, 1, 200);
        // The decay is the only grace entry that may be 0.
        this.recastGraceDecayTicks = builder
                .comment("每次连发减少的窗口时间")
                .defineInRange("recast_grace_decay_ticks", defaultRecastGraceDecayTicks, 0, 200);
        this.minimumRecastGraceTicks = builder
                .comment("连发窗口时间的下限")
                .defineInRange("minimum_recast_grace_ticks", defaultMinimumRecastGraceTicks, 1, 200);
        this.recastDamageBonusPerCast = builder
                .comment("连发成功的伤害奖励")
                .defineInRange("recast_damage_bonus_per_cast", defaultRecastDamageBonusPerCast, 0.0D, 9999.0D);
        this.recastDamageBonusCap = builder
                .comment("连发伤害奖励的上限")
                .defineInRange("recast_damage_bonus_cap", defaultRecastDamageBonusCap, 0.0D, 9999.0D);
        this.recastRankRewardBase = builder
                .comment("连发成功的评分奖励")
                .defineInRange("recast_rank_reward_base", defaultRecastRankRewardBase, 0.0D, 9999.0D);
        this.recastRankRewardStep = builder
                .comment("连发成功的评分叠加奖励")
                .defineInRange("recast_rank_reward_step", defaultRecastRankRewardStep, 0.0D, 9999.0D);
        // The short constructor's cap of 1.1 equals the base of 0.2 plus nine steps of 0.1.
        this.recastRankRewardCap = builder
                .comment("连发成功的评分奖励上限")
                .defineInRange("recast_rank_reward_cap", defaultRecastRankRewardCap, 0.0D, 9999.0D);

        // Only super_total_damage is nested under super. The required rank and rank cost above
        // stay at the outer level.
        builder.push("super");
        this.superTotalDamage = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("super_total_damage", defaultSuperTotalDamage, 0.0D, 9999.0D);
        // Without this pop, later keys defined on the same builder would land inside super.
        builder.pop();
    }

    public AddonConfig.JudgementCutTuning snapshot() {
        // The record is filled positionally. The fixed fields and config reads are interleaved, so
        // the argument order has to follow the record, not the field declarations.
        return new AddonConfig.JudgementCutTuning(
                this.range,
                this.totalDamage.get(),
                this.hitCount,
                this.superRange,
                this.superTotalDamage.get(),
                this.superHitCount,
                this.superRequiredRank.get(),
                this.superRankCost.get(),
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
