/*
 * Declares the day_break explosion and its light_wings sub-feature as a Forge spec. snapshot()
 * combines the live damage and cooldown values with a fixed radius into an immutable Tuning record
 * for callers.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DayBreakConfig {
	public static final String PATH = "vellevo_slashblade/special_effect/day_break.toml";
	/**
	 * The radius cannot be configured; Tuning doubles it into the explosion size.
	 */
	public static final double RADIUS = 3.0d;

	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
	public static final ForgeConfigSpec.IntValue COOLDOWN_TICKS;
	public static final ForgeConfigSpec.IntValue REQUIRED_LEVEL;
	public static final ForgeConfigSpec.IntValue LIGHT_WINGS_REQUIRED_LEVEL;
	public static final ForgeConfigSpec.DoubleValue COLLISION_DAMAGE_MULTIPLIER;
	public static final ForgeConfigSpec.DoubleValue DURABILITY_PER_SECOND;

	static {
		var builder = new ForgeConfigSpec.Builder();
		builder.push("day_break");
		REQUIRED_LEVEL = builder.comment("发动效果所需的玩家等级").defineInRange("required_level", 52, 0, 1000);
		DAMAGE_MULTIPLIER = builder.comment("爆炸的攻击力倍率").defineInRange("damage_multiplier", 3.0D, 0.0D, 999.0D);
		// The spec enforces a minimum of 20 ticks.
		COOLDOWN_TICKS = builder.comment("触发间隔（tick）")
				.defineInRange("cooldown_ticks", 40, 20, Integer.MAX_VALUE);
		builder.push("light_wings");
		LIGHT_WINGS_REQUIRED_LEVEL = builder.comment("发动效果所需的玩家等级").defineInRange("required_level", 52, 0, 1000);
		COLLISION_DAMAGE_MULTIPLIER = builder.comment("撞击伤害的攻击力倍率").defineInRange("collision_damage_multiplier", 3.0D, 0.0D, 9999.0D);
		DURABILITY_PER_SECOND = builder.comment("每秒消耗的耐久度").defineInRange("durability_per_second", 10.0D, 0.0D, 9999.0D);
		builder.pop();
		builder.pop();
		SPEC = builder.build();
	}

	public static Tuning snapshot() {
		return new Tuning(DAMAGE_MULTIPLIER.get(), RADIUS, COOLDOWN_TICKS.get());
	}

	private DayBreakConfig() {
	}

	public record Tuning(double damageMultiplier, double radius, int cooldownTicks) {
		public Tuning {
			// Enforces the same 20-tick floor on any Tuning, including ones built outside
			// snapshot().
			cooldownTicks = Math.max(20, cooldownTicks);
		}

		public double explosionSize() {
			// With the fixed radius of 3.0 this gives 6.0.
			return radius * 2.0D;
		}
	}
}
