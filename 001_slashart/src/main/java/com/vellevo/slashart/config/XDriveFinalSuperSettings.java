/*
 * Combines six configurable X Drive Final Super SA values with seven fixed blade and burst
 * constants into one XDriveFinalSuperTuning snapshot. The constants never appear in the config
 * file, so changing them means editing this class.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configuration for the X Drive Final Super SA. */
public final class XDriveFinalSuperSettings {

    /**
     * These fixed values are public and are passed unchanged into every snapshot alongside the
     * configured ones.
     */
    public static final double SLASH_SIZE_SCALE = 2.0D;
    public static final double STATIC_BLADE_SIZE_SCALE = 1.5D;
    public static final double BLADE_Y_OFFSET = 3.0D;
    public static final double BLADE_SPEED = 3.0D;
    /**
     * BLADE_DECEL_TICKS and BURST_DELAY_TICKS are ints, while BLADE_LIFETIME is a double, so each
     * is passed to the tuning constructor with its own type.
     */
    public static final int BLADE_DECEL_TICKS = 30;
    public static final double BLADE_LIFETIME = 100.0D;
    public static final int BURST_DELAY_TICKS = 30;

    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.DoubleValue bladeDamage;
    private final ForgeConfigSpec.DoubleValue burstTotalDamageMultiplier;
    private final ForgeConfigSpec.IntValue burstHitCount;
    private final ForgeConfigSpec.IntValue superCooldownTicks;

    public XDriveFinalSuperSettings(ForgeConfigSpec.Builder builder) {
        superRequiredRank = builder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        postBurstRank = builder.comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0.0D, 0.0D, 999.0D);
        bladeDamage = builder.comment("每段幻影刃造成的伤害。")
                .defineInRange("blade_damage", 1.8D, 0.0D, 999.0D);
        burstTotalDamageMultiplier = builder.comment("超SA的攻击力倍率")
                .defineInRange("burst_total_damage_multiplier", 30.0D, 0.0D, 9999.0D);
        burstHitCount = builder.comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("burst_hit_count", 12, 1, 200);
        // This key is super_cooldown_ticks, unlike the cooldown_ticks used in
        // XDriveExSuperSettings.
        superCooldownTicks = builder.comment("超SA的冷却时间")
                .defineInRange("super_cooldown_ticks", 160, 0, 24000);
    }

    public AddonConfig.XDriveFinalSuperTuning snapshot() {
        // The arguments alternate between live config reads and constants. The order is: the two
        // rank values, the six blade and slash constants, blade damage, the burst delay, cooldown,
        // and finally the burst multiplier and hit count.
        return new AddonConfig.XDriveFinalSuperTuning(
                superRequiredRank.get(),
                postBurstRank.get(),
                SLASH_SIZE_SCALE,
                STATIC_BLADE_SIZE_SCALE,
                BLADE_Y_OFFSET,
                BLADE_SPEED,
                BLADE_DECEL_TICKS,
                BLADE_LIFETIME,
                bladeDamage.get(),
                BURST_DELAY_TICKS,
                superCooldownTicks.get(),
                burstTotalDamageMultiplier.get(),
                burstHitCount.get()
        );
    }
}
