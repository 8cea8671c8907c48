/*
 * Registers one slash art's config entries on the caller's builder: slash damage and cooldown in
 * the caller's open section, then a nested "super" section with the rank threshold, the rank left
 * after the super, the damage multiplier and the hit count. The getters call get() each time, so
 * callers always see the currently loaded values. superTuning reads all four super values at once
 * and packs them into a SuperTuning record.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SakuraEndSuperSettings {

    private final ForgeConfigSpec.DoubleValue slashDamage;
    private final ForgeConfigSpec.IntValue cooldownTicks;
    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.DoubleValue superBurstDamageMultiplier;
    private final ForgeConfigSpec.IntValue superBurstHitCount;

    public SakuraEndSuperSettings(ForgeConfigSpec.Builder builder) {
        this.slashDamage = builder
                .comment("每段斩击造成的伤害。")
                .defineInRange("slash_damage", 0.4D, 0.0D, 999.0D);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 100, 0, 24000);

        // push opens a "super" subsection, so the four keys that follow are stored under it. The
        // pop at the end returns the builder to the caller's section, which the caller needs
        // before defining anything else.
        builder.push("super");
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5D, 0.0D, 999.0D);
        this.postBurstRank = builder
                .comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0D, 0.0D, 999.0D);
        this.superBurstDamageMultiplier = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("super_burst_damage_multiplier", 20D, 0.0D, 9999.0D);
        this.superBurstHitCount = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("super_burst_hit_count", 12, 6, 200);
        builder.pop();
    }

    /**
     * Math.max raises any hit count below 6 to 6, which matches the range's lower bound of 6; a
     * read of 12 passes through as 12.
     */
    public SuperTuning superTuning() {
        return new SuperTuning(
                this.superRequiredRank.get(),
                this.postBurstRank.get(),
                this.superBurstDamageMultiplier.get(),
                Math.max(6, this.superBurstHitCount.get())
        );
    }

    public double slashDamage() {
        return this.slashDamage.get();
    }

    public int cooldownTicks() {
        return this.cooldownTicks.get();
    }

    public record SuperTuning(
            double superRequiredRank,
            double postBurstRank,
            double superBurstDamageMultiplier,
            int superBurstHitCount
    ) {
    }
}
