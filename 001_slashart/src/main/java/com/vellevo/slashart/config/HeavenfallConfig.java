/*
 * Declares the heavenfall slash art tuning as a Forge spec, with base slash and dimension-slash
 * values and a super section for the rank-gated burst. snapshot() and superSnapshot() copy the
 * current values into records. Tuning also clamps its fields, while SuperTuning relies only on the
 * spec ranges.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class HeavenfallConfig {
	public static final String PATH = "vellevo_slashblade/slash_art/heavenfall.toml";
	/**
	 * Fixed radius that is never read from the file; Tuning clamps it to the range 0.1 to 20.
	 */
	public static final double PULL_RADIUS = 10.0D;

	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
	public static final ForgeConfigSpec.DoubleValue SLASH_DAMAGE_MULTIPLIER;
	public static final ForgeConfigSpec.IntValue COOLDOWN_TICKS;
	public static final ForgeConfigSpec.DoubleValue SUPER_REQUIRED_RANK;
	public static final ForgeConfigSpec.DoubleValue POST_BURST_RANK;
	public static final ForgeConfigSpec.DoubleValue SUPER_BURST_DAMAGE_MULTIPLIER;
	public static final ForgeConfigSpec.IntValue SUPER_BURST_HIT_COUNT;
	public static final ForgeConfigSpec.IntValue SUPER_COOLDOWN_TICKS;

	static {
		var builder = new ForgeConfigSpec.Builder();
		builder.push("heavenfall");
		SLASH_DAMAGE_MULTIPLIER = builder.comment("斩击的攻击力倍率。").defineInRange("slash_damage_multiplier", 1.0D, 0.0D, 999.0D);
		DAMAGE_MULTIPLIER = builder.comment("次元斩的攻击力倍率。").defineInRange("damage_multiplier", 4.8D, 0.0D, 999.0D);
		COOLDOWN_TICKS = builder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 120, 0, Integer.MAX_VALUE);
		builder.push("super");
		SUPER_REQUIRED_RANK = builder.comment("发动超SA所需的评分值，填0表示无门槛。").defineInRange("super_required_rank", 5.5, 0.0D, 999.0D);
		POST_BURST_RANK = builder.comment("超SA结算后剩余的评分值。").defineInRange("post_burst_rank", 0.0, 0.0D, 999.0D);
		SUPER_BURST_DAMAGE_MULTIPLIER = builder.comment("超 SA 的攻击力倍率。").defineInRange("super_burst_damage_multiplier", 30.0D, 0.0D, 9999.0D);
		SUPER_BURST_HIT_COUNT = builder.comment("超SA的伤害段数，可用于应对单段限伤。").defineInRange("super_burst_hit_count", 12, 1, 200);
		SUPER_COOLDOWN_TICKS = builder.comment("超SA的冷却时间").defineInRange("super_cooldown_ticks", 200, 0, 24_000);
		// Pops both the super and the heavenfall sections in one call before the spec is built.
		builder.pop(2);
		SPEC = builder.build();
	}

	public static Tuning snapshot() {
		return new Tuning(PULL_RADIUS, DAMAGE_MULTIPLIER.get(), SLASH_DAMAGE_MULTIPLIER.get(), COOLDOWN_TICKS.get());
	}

	/**
	 * Values pass straight through from the spec, and the record does no further clamping.
	 */
	public static SuperTuning superSnapshot() {
		return new SuperTuning(SUPER_REQUIRED_RANK.get(), POST_BURST_RANK.get(), SUPER_BURST_DAMAGE_MULTIPLIER.get(), SUPER_BURST_HIT_COUNT.get(), SUPER_COOLDOWN_TICKS.get());
	}

	public record SuperTuning(double superRequiredRank, double postBurstRank, double superBurstDamageMultiplier, int superBurstHitCount, int superCooldownTicks) {
	}

	public record Tuning(double pullRadius, double damageMultiplier, double slashDamageMultiplier, int cooldownTicks) {
		public Tuning {
			// Keeps the radius between 0.1 and 20; a value of 25 would become 20, and the fixed 10
			// passes unchanged.
			pullRadius = Math.max(0.1D, Math.min(20.0D, pullRadius));
			// Negative multipliers and cooldowns become 0.
			damageMultiplier = Math.max(0.0D, damageMultiplier);
			slashDamageMultiplier = Math.max(0.0D, slashDamageMultiplier);
			cooldownTicks = Math.max(0, cooldownTicks);
		}
	}

	private HeavenfallConfig() {
	}
}
