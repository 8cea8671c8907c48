/*
 * Declares the X Drive EX Super SA keys on the given builder and packs their current values into a
 * Tuning record. The burst radius is fixed in code rather than configured.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Tunable Super SA values; {@link #snapshot()} returns their current state. */
public final class XDriveExSuperSettings {
    /**
     * Five of the six fields come from config. burstRadius is always 20.0 when built by
     * snapshot().
     */
    public record Tuning(int cooldownTicks, double superRequiredRank, double postBurstRank,
                         double burstTotalDamageMultiplier, int burstHitCount, double burstRadius) {}

    private final ForgeConfigSpec.IntValue cooldown;
    private final ForgeConfigSpec.DoubleValue rank;
    private final ForgeConfigSpec.DoubleValue remaining;
    private final ForgeConfigSpec.DoubleValue damage;
    private final ForgeConfigSpec.IntValue hits;

    public XDriveExSuperSettings(ForgeConfigSpec.Builder builder) {
        cooldown = builder.comment("超SA的冷却时间。").defineInRange("cooldown_ticks", 100, 0, 24000);
        rank = builder.comment("发动超SA所需的评分值，填0表示无门槛。").defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        remaining = builder.comment("超SA结算后剩余的评分值。").defineInRange("post_burst_rank", 0.0D, 0.0D, 999.0D);
        damage = builder.comment("超SA的攻击力倍率").defineInRange("burst_total_damage_multiplier", 30.0D, 0.0D, 9999.0D);
        // The lower bound of 1 keeps the hit count positive.
        hits = builder.comment("超SA的伤害段数，可用于应对单段限伤。").defineInRange("burst_hit_count", 12, 1, 200);
    }

    public Tuning snapshot() {
        // The argument order matches the record: cooldown, required rank, post-burst rank, damage
        // multiplier, hit count, then the fixed radius.
        return new Tuning(cooldown.get(), rank.get(), remaining.get(), damage.get(), hits.get(), 20.0D);
    }
}
