/*
 * Builds the day_break spec with a damage multiplier, a radius and a cooldown. snapshot copies the
 * current values into an immutable Tuning record. Tuning enforces the 20-tick minimum cooldown
 * again and derives the explosion size from the radius.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Balance values for the day break special effect. */
public final class DayBreakConfig {
    public static final String PATH = "vellevo_slashblade/special_effect/day_break.toml";
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue RADIUS;
    public static final ForgeConfigSpec.IntValue COOLDOWN_TICKS;

    static {
        var builder = new ForgeConfigSpec.Builder();
        builder.push("day_break");
        DAMAGE_MULTIPLIER = builder.comment("每轮爆炸的玩家攻击力倍率；三种模式均只造成一次范围魔法伤害。")
                .defineInRange("damage_multiplier", 3.0D, 0.0D, 999.0D);
        // Allowed range 0.1 to 128 blocks, default 3.
        RADIUS = builder.comment("爆炸半径（格）；默认 3，爆炸特效尺寸按半径同比缩放。")
                .defineInRange("radius", 3.0D, 0.1D, 128.0D);
        // The config range already sets the minimum of 20; values below it fall outside the range.
        COOLDOWN_TICKS = builder.comment("触发间隔（tick）；命中触发时立即进入冷却，最低 20。")
                .defineInRange("cooldown_ticks", 40, 20, Integer.MAX_VALUE);
        builder.pop();
        SPEC = builder.build();
    }

    public static Tuning snapshot() {
        return new Tuning(DAMAGE_MULTIPLIER.get(), RADIUS.get(), COOLDOWN_TICKS.get());
    }

    public record Tuning(double damageMultiplier, double radius, int cooldownTicks) {
        public Tuning {
            // Applies to every Tuning, including ones built directly rather than through snapshot.
            // new Tuning(3, 3, 5) stores 20.
            cooldownTicks = Math.max(20, cooldownTicks);
        }

        /**
         * Twice the radius, so the default radius of 3 gives a size of 6.
         */
        public double explosionSize() {
            return radius * 2.0D;
        }
    }

    private DayBreakConfig() {
    }
}
