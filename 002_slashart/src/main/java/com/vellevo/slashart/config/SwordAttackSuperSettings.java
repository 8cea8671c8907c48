/*
 * Registers the config for the sword attack super art: slash damage, weapon attack scale and
 * cooldown in the caller's section, then rank threshold, leftover rank, burst multiplier and burst
 * hit count under "super". snapshot reads all seven values fresh on each call and appends a fixed
 * burst radius, giving a SwordAttackSuperTuning.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SwordAttackSuperSettings {

    /**
     * Fixed at 30 and never exposed in the config; it is the last field of every snapshot.
     */
    private static final double SUPER_BURST_RADIUS = 30;

    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.DoubleValue weaponAttackScale;
    private final ForgeConfigSpec.IntValue cooldownTicks;
    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.DoubleValue superBurstDamageMultiplier;
    private final ForgeConfigSpec.IntValue superBurstHitCount;

    public SwordAttackSuperSettings(ForgeConfigSpec.Builder builder) {
        this.slashDamage = builder
                .comment("每段斩击造成的伤害。")
                .defineInRange("slash_damage", 0.5D, 0.0D, 999.0D);
        this.weaponAttackScale = builder
                .comment("每个幻影剑以及超SA前六次星矢小爆炸的攻击力倍率")
                .defineInRange("weapon_attack_scale", 0.5D, 0.0D, 999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 160, 0, 24000);

        // Keys defined between push and pop are stored under the "super" subsection; pop must run
        // before the caller defines anything further.
        builder.push("super");
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        this.postBurstRank = builder
                .comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0D, 0.0D, 999.0D);
        this.superBurstDamageMultiplier = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("super_burst_damage_multiplier", 30D, 0.0D, 9999.0D);
        // Unlike the Sakura end super settings, the lower bound here is 1 and snapshot applies no
        // clamp, so a configured value of 1 reaches the tuning as 1.
        this.superBurstHitCount = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("super_burst_hit_count", 12, 1, 200);
        builder.pop();
    }

    public AddonConfig.SwordAttackSuperTuning snapshot() {
        return new AddonConfig.SwordAttackSuperTuning(
                this.slashDamage.get(),
                this.weaponAttackScale.get(),
                this.cooldownTicks.get(),
                this.superRequiredRank.get(),
                this.postBurstRank.get(),
                this.superBurstDamageMultiplier.get(),
                this.superBurstHitCount.get(),
                SUPER_BURST_RADIUS
        );
    }
}
