/*
 * Declares the Forge config spec for the carve_my_forms section and the static helpers that read
 * it. The static block defines every value on one builder between push and pop, then builds SPEC,
 * so the value handles can be read only once that spec is loaded. recallDamage and effects read
 * through those handles, while damageAt and validDamage guard against missing or bad list entries.
 */
package com.vellevo.slashart.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CarveMyFormsConfig {
    public static final String PATH = "vellevo_slashblade/special_effect/defier_thorn.toml";
    public static final List<Double> DEFAULT_DAMAGE = List.of(1.0, 2.0, 8.0);
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Number>> RECALL_DAMAGE;
    public static final ForgeConfigSpec.IntValue SWORD_DURATION;
    public static final ForgeConfigSpec.IntValue REQUIRED_LEVEL;
    private static final SwordBuffSetting COMBO_C_EFFECTS;
    private static final SwordBuffSetting SA_EFFECTS;
    private static final SwordBuffSetting A4_A5EX_EFFECTS;

    static {
        var b = new ForgeConfigSpec.Builder();
        b.comment("以剑奉读此生").push("carve_my_forms");
        REQUIRED_LEVEL = b.comment("发动效果所需的玩家等级")
                .defineInRange("required_level", 52, 0, 1000);
        SWORD_DURATION = b.comment("剑影的持续时间").defineInRange("sword_duration_ticks", 400, 1, Integer.MAX_VALUE);
        COMBO_C_EFFECTS = new SwordBuffSetting(b, "combo_c_effects", "combo_c产生的剑影提供的效果", "minecraft:strength", 1);
        SA_EFFECTS = new SwordBuffSetting(b, "sa_effects", "SA产生的剑影提供的效果", "minecraft:speed", 1);
        A4_A5EX_EFFECTS = new SwordBuffSetting(b, "a4_a5ex_effects", "a4/a5ex产生的剑影提供的效果", "minecraft:regeneration", 1);
        RECALL_DAMAGE = b.comment("回旋1/2/3把剑时强化下落斩的攻击力倍率")
                .defineList("recall_damage_multipliers", DEFAULT_DAMAGE, CarveMyFormsConfig::validDamage);
        b.pop();
        SPEC = b.build();
    }
    /**
     * Accepts only finite numbers from 0 to 9999 inclusive; the same check guards list entries in
     * the spec and in damageAt.
     */
    private static boolean validDamage(Object value) {
        return value instanceof Number n
                && Double.isFinite(n.doubleValue()) && n.doubleValue() >= 0 && n.doubleValue() <= 9999.0;
    }
    /**
     * Any stack other than 1 or 2, including 0 or negatives, gets 6.0.
     */
    public static double recallSize(int stack) {
        return switch (stack) {
            case 1 -> 2.0;
            case 2 -> 3.0;
            default -> 6.0;
        };
    }
    public static double recallDamage(int stack) {
        return damageAt(RECALL_DAMAGE.get(), stack);
    }
    /**
     * Combo 0 selects the a4/a5ex setting, 1 the SA setting, and any other value the combo C
     * setting.
     */
    public static List<SwordBuffSetting.Effect> effects(int combo) {
        return (combo == 0 ? A4_A5EX_EFFECTS
                : combo == 1 ? SA_EFFECTS : COMBO_C_EFFECTS).effects();
    }
    public static double damageAt(List<? extends Number> values, int stack) {
        // Clamps stack to an index of 0 to 2: stack 5 gives 2, and stack 0 or below gives 0. If
        // values is [1.5], stack 2 gives index 1, which is past the end of the list, so the
        // default 2.0 is returned.
        int index = Math.max(0, Math.min(2, stack - 1));
        return values != null && index < values.size() && validDamage(values.get(index))
                ? values.get(index).doubleValue() : DEFAULT_DAMAGE.get(index);
    }
    private CarveMyFormsConfig() {}
}
