/*
 * Declares the carve_my_forms special effect: a level requirement, the sword-shadow duration,
 * three effect groups and a list of recall damage multipliers. The helpers turn a recalled sword
 * count into an area size and a damage multiplier. damageAt falls back to the built-in defaults
 * whenever the configured list cannot supply a usable entry.
 */
package com.vellevo.slashart.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CarveMyFormsConfig {
	public static final String PATH = "vellevo_slashblade/special_effect/carve_my_forms.toml";
	/**
	 * One multiplier each for recalling 1, 2 and 3 swords. It is the validation fallback, and
	 * DefierThornConfigMigration also uses it.
	 */
	public static final List<Double> DEFAULT_DAMAGE = List.of(1.0, 2.0, 8.0);

	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> RECALL_DAMAGE;
	public static final ForgeConfigSpec.IntValue SWORD_DURATION;
	public static final ForgeConfigSpec.IntValue REQUIRED_LEVEL;
	private static final SwordBuffSetting COMBO_C_EFFECTS;
	private static final SwordBuffSetting SA_EFFECTS;
	private static final SwordBuffSetting A4_A5EX_EFFECTS;

	static {
		var builder = new ForgeConfigSpec.Builder();
		builder.push("carve_my_forms");
		REQUIRED_LEVEL = builder.comment("发动效果所需的玩家等级").defineInRange("required_level", 52, 0, 1000);
		SWORD_DURATION = builder.comment("剑影的持续时间").defineInRange("sword_duration_ticks", 400, 1, Integer.MAX_VALUE);
		COMBO_C_EFFECTS = new SwordBuffSetting(builder, "combo_c_effects", "combo_c产生的剑影提供的效果", "minecraft:strength", 1);
		SA_EFFECTS = new SwordBuffSetting(builder, "sa_effects", "SA产生的剑影提供的效果", "minecraft:speed", 1);
		A4_A5EX_EFFECTS = new SwordBuffSetting(builder, "a4_a5ex_effects", "a4/a5ex产生的剑影提供的效果", "minecraft:regeneration", 1);
		RECALL_DAMAGE = builder.comment("回收1/2/3把剑时强化下落斩的攻击力倍率")
				.defineList("recall_damage_multipliers", DEFAULT_DAMAGE, CarveMyFormsConfig::validDamage);
		builder.pop();
		SPEC = builder.build();
	}

	/**
	 * Accepts only finite numbers from 0 to 9999, so NaN, infinities and non-numeric list entries
	 * are rejected.
	 */
	private static boolean validDamage(Object value) {
		return value instanceof Number number && Double.isFinite(number.doubleValue())
				&& number.doubleValue() >= 0.0D && number.doubleValue() <= 9999.0D;
	}

	/**
	 * A count of 1 gives 2.0 and 2 gives 3.0; any other count, including 0 or negatives, gives
	 * 6.0.
	 */
	public static double recallSize(int count) {
		return switch (count) {
			case 1 -> 2.0D;
			case 2 -> 3.0D;
			default -> 6.0D;
		};
	}

	public static double recallDamage(int count) {
		return damageAt(RECALL_DAMAGE.get(), count);
	}

	public static List<SwordBuffSetting.Effect> effects(int source) {
		return (source == 0 ? A4_A5EX_EFFECTS : source == 1 ? SA_EFFECTS : COMBO_C_EFFECTS).effects();
	}

	public static double damageAt(List<? extends Number> values, int count) {
		// Clamps the count into index 0 to 2. Count 0 gives index 0 and count 5 gives index 2.
		int index = Math.max(0, Math.min(2, count - 1));
		// Uses the default for that index when the list is null, too short or holds an invalid
		// entry. For example, [1.5, 2.5] with count 3 gives index 2, which is not below size 2, so
		// the result is 8.0.
		return values != null && index < values.size() && validDamage(values.get(index))
				? values.get(index).doubleValue() : DEFAULT_DAMAGE.get(index);
	}

	private CarveMyFormsConfig() {
	}
}
