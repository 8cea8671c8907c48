/*
 * Declares the tuning for the bear_their_names slash art as a Forge config spec that a single
 * static initializer builds. It holds the base damage and cooldown, and a super section with the
 * rank gate, the rank left after the burst, the buff duration, the three sword-shadow effect
 * groups, and the super damage, hit count, cooldown and terrain flag. Callers read the public
 * values once Forge has loaded the file. effects(int) maps a numeric source code to one of the
 * three effect groups.
 */
package com.vellevo.slashart.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BearTheirNamesConfig {
	public static final String PATH = "vellevo_slashblade/slash_art/bear_their_names.toml";
	/**
	 * Fixed constant that never appears in the config file.
	 */
	public static final double SQUARE_SIZE = 6.0d;

	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.DoubleValue DAMAGE;
	public static final ForgeConfigSpec.DoubleValue SUPER_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue SUPER_REQUIRED_RANK;
	public static final ForgeConfigSpec.DoubleValue POST_BURST_RANK;
	public static final ForgeConfigSpec.IntValue COOLDOWN;
	public static final ForgeConfigSpec.IntValue SUPER_COOLDOWN;
	public static final ForgeConfigSpec.IntValue SUPER_HITS;
	public static final ForgeConfigSpec.IntValue RECALLED_BUFF_DURATION;
	private static final SwordBuffSetting COMBO_C_EFFECTS;
	private static final SwordBuffSetting SA_EFFECTS;
	private static final SwordBuffSetting A4_A5EX_EFFECTS;
	public static final ForgeConfigSpec.BooleanValue DESTROY_TERRAIN;

	static {
		var builder = new ForgeConfigSpec.Builder();
		builder.push("bear_their_names");
		DAMAGE = builder.comment("SA的总伤害的攻击力倍率").defineInRange("damage_multiplier", 3.0D, 0.0D, 9999.0D);
		COOLDOWN = builder.comment("SA的冷却时间，单位 tick").defineInRange("cooldown_ticks", 160, 0, 72000);
		// Every entry defined until the final pop lands under bear_their_names.super, including
		// the three SwordBuffSetting groups built with this builder.
		builder.push("super");
		SUPER_REQUIRED_RANK = builder.comment("发动超SA所需的评分值，填0表示无门槛。").defineInRange("super_required_rank", 5.5, 0.0D, 999.0D);
		POST_BURST_RANK = builder.comment("超SA结算后剩余的评分值。").defineInRange("post_burst_rank", 0.0, 0.0D, 999.0D);
		RECALLED_BUFF_DURATION = builder.comment("回收剑影获得的增益效果的持续时间").defineInRange("recalled_buff_duration_ticks", 600, 0, Integer.MAX_VALUE);
		COMBO_C_EFFECTS = new SwordBuffSetting(builder, "combo_c_effects", "combo_c产生的剑影提供的效果", "minecraft:strength", 2);
		SA_EFFECTS = new SwordBuffSetting(builder, "sa_effects", "SA产生的剑影提供的效果", "minecraft:speed", 2);
		A4_A5EX_EFFECTS = new SwordBuffSetting(builder, "a4_a5ex_effects", "a4/a5ex产生的剑影提供的效果", "minecraft:regeneration", 2);
		// Reuses the key damage_multiplier, but inside the super section, so it becomes
		// bear_their_names.super.damage_multiplier and does not clash with DAMAGE. cooldown_ticks
		// below works the same way.
		SUPER_DAMAGE = builder.comment("超 SA 总伤害的攻击力倍率").defineInRange("damage_multiplier", 30.0D, 0.0D, 9999.0D);
		SUPER_HITS = builder.comment("超SA的伤害段数，可用于应对单段限伤。").defineInRange("hit_count", 12, 1, 200);
		SUPER_COOLDOWN = builder.comment("超 SA 冷却，单位tick。").defineInRange("cooldown_ticks", 200, 0, 72000);
		DESTROY_TERRAIN = builder.comment("超 SA 是否破坏地形").define("destroy_terrain", false);
		// Pops both super and bear_their_names so the builder is back at the root before build().
		builder.pop().pop();
		SPEC = builder.build();
	}

	/**
	 * Source 0 selects the a4/a5ex group and 1 the SA group; any other value, negative ones
	 * included, falls through to combo C.
	 */
	public static List<SwordBuffSetting.Effect> effects(int source) {
		return (source == 0 ? A4_A5EX_EFFECTS : source == 1 ? SA_EFFECTS : COMBO_C_EFFECTS).effects();
	}

	private BearTheirNamesConfig() {
	}
}
