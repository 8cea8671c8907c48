/*
 * Holds a self-contained Forge config spec for the heavenfall slash art, built once in a static
 * initialiser. Two snapshot methods copy the current values into immutable records: snapshot
 * covers the base art and superSnapshot the super variant. Unlike settings classes that receive a
 * builder, this class creates its own builder and exposes the finished SPEC next to the relative
 * path string PATH.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class HeavenfallConfig {
    public static final String PATH = "vellevo_slashblade/slash_art/heavenfall.toml";
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue PULL_RADIUS;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SLASH_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue COOLDOWN_TICKS;
    public static final ForgeConfigSpec.DoubleValue SUPER_REQUIRED_RANK;
    public static final ForgeConfigSpec.DoubleValue POST_BURST_RANK;
    public static final ForgeConfigSpec.DoubleValue SUPER_BURST_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue SUPER_BURST_HIT_COUNT;
    public static final ForgeConfigSpec.IntValue SUPER_COOLDOWN_TICKS;

    static {
        // The static block runs once when the class loads, so SPEC and every value field are
        // already set before any static method here can run.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key sits under heavenfall, and the last five sit under heavenfall.super.
        builder.push("heavenfall");
        SLASH_DAMAGE_MULTIPLIER = builder
                .comment("起手横斩的攻击力倍率。")
                .defineInRange("slash_damage_multiplier", 1.0D, 0.0D, 999.0D);
        PULL_RADIUS = builder
                .comment("牵引半径。")
                .defineInRange("pull_radius", 10.0D, 0.1D, 20.0D);
        DAMAGE_MULTIPLIER = builder
                .comment("次元斩的玩家攻击力倍率。")
                .defineInRange("damage_multiplier", 4.8D, 0.0D, 999.0D);
        // Unlike the other cooldown entries, this one has Integer.MAX_VALUE as its upper limit
        // rather than 24000.
        COOLDOWN_TICKS = builder
                .comment("SA 发动时开始的冷却（tick）；默认 120。")
                .defineInRange("cooldown_ticks", 120, 0, Integer.MAX_VALUE);

        builder.push("super");
        SUPER_REQUIRED_RANK = builder
                .comment("发动超 SA 所需评分；不足时发动普通 SA，填 0 表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        POST_BURST_RANK = builder
                .comment("超 SA 虚无刀界开始后第 52 tick 爆发结算后的评分。")
                .defineInRange("post_burst_rank", 0.0D, 0.0D, 999.0D);
        SUPER_BURST_DAMAGE_MULTIPLIER = builder
                .comment("超 SA 的攻击力倍率。")
                .defineInRange("super_burst_damage_multiplier", 30.0D, 0.0D, 9999.0D);
        SUPER_BURST_HIT_COUNT = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("super_burst_hit_count", 12, 1, 200);
        SUPER_COOLDOWN_TICKS = builder
                .comment("超SA的冷却时间")
                .defineInRange("super_cooldown_ticks", 200, 0, 24000);
        // pop(2) leaves both super and heavenfall in one call, returning the builder to its root
        // before build. Every define must come before build.
        builder.pop(2);
        SPEC = builder.build();
    }

    /**
     * Reads four values. Tuning's compact constructor then bounds them again, so the record holds
     * in-range numbers even if it is built from other inputs.
     */
    public static Tuning snapshot() {
        return new Tuning(
                PULL_RADIUS.get(),
                DAMAGE_MULTIPLIER.get(),
                SLASH_DAMAGE_MULTIPLIER.get(),
                COOLDOWN_TICKS.get()
        );
    }

    /**
     * The five values are stored as they are read, with no clamping step in SuperTuning.
     */
    public static SuperTuning superSnapshot() {
        return new SuperTuning(
                SUPER_REQUIRED_RANK.get(),
                POST_BURST_RANK.get(),
                SUPER_BURST_DAMAGE_MULTIPLIER.get(),
                SUPER_BURST_HIT_COUNT.get(),
                SUPER_COOLDOWN_TICKS.get()
        );
    }

    public record SuperTuning(
            double superRequiredRank,
            double postBurstRank,
            double superBurstDamageMultiplier,
            int superBurstHitCount,
            int superCooldownTicks
    ) {
    }

    public record Tuning(
            double pullRadius,
            double damageMultiplier,
            double slashDamageMultiplier,
            int cooldownTicks
    ) {
        public Tuning {
            // Clamps the radius to 0.1 through 20, the same bounds as the spec. For example, 25
            // becomes 20 and 0.05 becomes 0.1.
            pullRadius = Math.max(0.1D, Math.min(20.0D, pullRadius));
            damageMultiplier = Math.max(0.0D, damageMultiplier);
            slashDamageMultiplier = Math.max(0.0D, slashDamageMultiplier);
            // Negative inputs become 0, and large values pass through unchanged. The same applies
            // to both damage multipliers above.
            cooldownTicks = Math.max(0, cooldownTicks);
        }
    }

    /**
     * The private constructor prevents instances, since only the static members are used.
     */
    private HeavenfallConfig() {
    }
}
