/*
 * Registers six config entries for the extended X drive art in the caller's open section, with no
 * subsection. snapshot reads all six at call time and returns them as an XDriveExTuning, so a
 * reloaded config shows up on the next call.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class XDriveExSettings {

    private final ForgeConfigSpec.IntValue minimumRounds;
    private final ForgeConfigSpec.DoubleValue slashDamageMultiplier;
    private final ForgeConfigSpec.DoubleValue finisherDamageMultiplier;
    private final ForgeConfigSpec.DoubleValue extraRoundRankCost;
    private final ForgeConfigSpec.DoubleValue movementSpeedLimit;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    public XDriveExSettings(ForgeConfigSpec.Builder builder) {
        // The range 1 to 7 is enforced by the config spec; out-of-range entries are rejected by
        // the spec rather than clamped here.
        this.minimumRounds = builder
                .comment("最少连斩轮数。")
                .defineInRange("minimum_rounds", 3, 1, 7);
        this.slashDamageMultiplier = builder
                .comment("每轮连斩的攻击力倍率。")
                .defineInRange("slash_damage_multiplier", 0.7D, 0.0D, 999.0D);
        this.finisherDamageMultiplier = builder
                .comment("终结一击的攻击力倍率。")
                .defineInRange("finisher_damage_multiplier", 2.0D, 0.0D, 999.0D);
        this.extraRoundRankCost = builder
                .comment("每轮追加连斩消耗的评分。")
                .defineInRange("extra_round_rank_cost", 0.7D, 0.0D, 999.0D);
        // The upper bound is Double.MAX_VALUE, so the config gives the speed limit no practical
        // ceiling and rejects only negative values.
        this.movementSpeedLimit = builder
                .comment("连斩期间限制速度")
                .defineInRange("movement_speed_limit", 0.1D, 0.0D, Double.MAX_VALUE);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 200, 0, 24000);
    }

    public AddonConfig.XDriveExTuning snapshot() {
        return new AddonConfig.XDriveExTuning(
                this.minimumRounds.get(),
                this.slashDamageMultiplier.get(),
                this.finisherDamageMultiplier.get(),
                this.extraRoundRankCost.get(),
                this.movementSpeedLimit.get(),
                this.cooldownTicks.get()
        );
    }
}
