/*
 * Holds the tuning for the X drive super art. Six values are configurable, all defined directly in
 * the caller's section: rank threshold, leftover rank, blade damage, burst multiplier, burst hit
 * count and super cooldown. Seven fixed motion and timing constants are public, so other code can
 * read them directly or through snapshot. snapshot joins both kinds into an XDriveSuperTuning,
 * reading the config values at call time.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class XDriveSuperSettings {

    /**
     * Public static constants, so other classes can reference them without a snapshot; they are
     * not part of the config file, and changing one needs a rebuild.
     */
    public static final double SLASH_SIZE_SCALE = 2.0D;
    public static final double STATIC_BLADE_SIZE_SCALE = 1.5D;
    public static final double BLADE_Y_OFFSET = 3.0D;
    public static final double BLADE_SPEED = 3.0D;
    public static final int BLADE_DECEL_TICKS = 30;
    public static final double BLADE_LIFETIME = 100.0D;
    public static final int BURST_DELAY_TICKS = 30;

    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.DoubleValue bladeDamage;
    private final ForgeConfigSpec.DoubleValue burstTotalDamageMultiplier;
    private final ForgeConfigSpec.IntValue burstHitCount;
    private final ForgeConfigSpec.IntValue superCooldownTicks;

    public XDriveSuperSettings(ForgeConfigSpec.Builder builder) {
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        this.postBurstRank = builder
                .comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0D, 0.0D, 999.0D);
        this.bladeDamage = builder
                .comment("每段幻影刃造成的伤害。")
                .defineInRange("blade_damage", 1.8D, 0.0D, 999.0D);
        this.burstTotalDamageMultiplier = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("burst_total_damage_multiplier", 30D, 0.0D, 9999.0D);
        this.burstHitCount = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("burst_hit_count", 12, 1, 200);
        // Named super_cooldown_ticks rather than cooldown_ticks, so it does not clash with a plain
        // cooldown key if one is defined in the same section.
        this.superCooldownTicks = builder
                .comment("超SA的冷却时间")
                .defineInRange("super_cooldown_ticks", 160, 0, 24000);
    }

    /**
     * The argument order differs from the definition order: the fixed constants sit between the
     * rank values and blade damage, and super cooldown comes before the burst multiplier and hit
     * count. Keep the positions matched to the record.
     */
    public AddonConfig.XDriveSuperTuning snapshot() {
        return new AddonConfig.XDriveSuperTuning(
                this.superRequiredRank.get(),
                this.postBurstRank.get(),
                SLASH_SIZE_SCALE,
                STATIC_BLADE_SIZE_SCALE,
                BLADE_Y_OFFSET,
                BLADE_SPEED,
                BLADE_DECEL_TICKS,
                BLADE_LIFETIME,
                this.bladeDamage.get(),
                BURST_DELAY_TICKS,
                this.superCooldownTicks.get(),
                this.burstTotalDamageMultiplier.get(),
                this.burstHitCount.get()
        );
    }
}
