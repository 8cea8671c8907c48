/*
 * Declares the tunable values for the mod's special effects as Forge config specs, and hands
 * gameplay code immutable snapshots of them. The static block fills eight builders, one per effect
 * family, pushing a named section for each variant; the fire blade spec also carries the banquet
 * section. Private settings classes hold the live config handles alongside plain fields that never
 * appear in any config file. Each public accessor turns those into a record by reading every value
 * at the moment it is called.
 */
package com.vellevo.slashart.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SpecialEffectConfig {
    /**
     * Bundles the banquet section's values for one use. Unlike the other effects, banquet has no
     * private settings class, so banquet() builds this record straight from the five static
     * handles below.
     */
    public record BanquetTuning(int requiredLevel, double damageMultiplier, int cooldownTicks, List<SwordBuffSetting.Effect> hitEffects, int effectDurationTicks) {}

    /**
     * Holds one spec per effect family, each built from its own builder in the static block. A new
     * section for a family must be pushed on that family's builder before its build() call.
     */
    public static final ForgeConfigSpec DOUBLE_SLASH_SPEC;
    public static final ForgeConfigSpec SLASH_DRIVE_SPEC;
    public static final ForgeConfigSpec WITHER_DRIVE_SPEC;
    public static final ForgeConfigSpec BLADE_DRIVE_SPEC;
    public static final ForgeConfigSpec PERCENT_HP_DAMAGE_SPEC;
    public static final ForgeConfigSpec EXPLOSION_SWORD_SPEC;
    public static final ForgeConfigSpec FIRE_BLADE_SPEC;
    public static final ForgeConfigSpec SOMANY_SWORD_SPEC;
    /**
     * Exposes the banquet section's handles publicly; they are defined on the fire blade builder.
     * Callers may read them directly, though banquet() gathers them into one record.
     */
    public static final ForgeConfigSpec.IntValue BANQUET_REQUIRED_LEVEL;
    public static final ForgeConfigSpec.IntValue BANQUET_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue BANQUET_EFFECT_DURATION_TICKS;
    public static final ForgeConfigSpec.DoubleValue BANQUET_DAMAGE_MULTIPLIER;
    /**
     * Kept private because it is only reached through banquet(), which reads its effect list.
     */
    private static final SwordBuffSetting BANQUET_HIT_EFFECTS;

    /**
     * Each field pairs one config section with its defaults and is assigned once in the static
     * block. Their snapshot methods are the only path from these handles to the tuning records.
     */
    private static final FollowUpSlashSettings DOUBLE_SLASH_SETTINGS;
    private static final FollowUpSlashSettings DOUBLE_SLASH_EX_SETTINGS;
    private static final FollowUpSlashSettings DOUBLE_SLASH_MAGIC_EX_SETTINGS;
    private static final SlashDriveSettings SLASH_DRIVE_SETTINGS;
    private static final SlashDriveSettings SLASH_DRIVE_EX_SETTINGS;
    private static final WitherDriveSettings WITHER_DRIVE_SETTINGS;
    private static final WitherDriveSettings WITHER_DRIVE_EX_SETTINGS;
    private static final WitherDriveSettings BLADE_DRIVE_SETTINGS;
    private static final WitherDriveSettings BLADE_DRIVE_EX_SETTINGS;
    private static final PercentHpDamageSettings PERCENT_HP_DAMAGE_SETTINGS;
    private static final PercentHpDamageSettings PERCENT_HP_DAMAGE_EX_SETTINGS;
    private static final ExplosionSwordSettings EXPLOSION_SWORD_SETTINGS;
    private static final ExplosionSwordSettings EXPLOSION_SWORD_EX_SETTINGS;
    private static final FireBladeSettings FIRE_BLADE_SETTINGS;
    private static final FireBladeSettings FIRE_BLADE_EX_SETTINGS;
    private static final ManySwordSettings SOMANY_SWORD_SETTINGS;
    private static final ManySwordSettings SOMANY_SWORD_EX_SETTINGS;

    static {
        // Gives each family a fresh builder so its sections end up in a separate spec; this one
        // holds the three follow-up slash variants.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Opens a named section with push; every define until the matching pop lands under it,
        // which is why all variants can reuse keys like required_level without clashing.
        builder.push("double_slash");
        // Passes, in order, level 30, 1 extra slash, 4 ticks between slashes, damage scale 0.5 and
        // trigger chance 0.5.
        DOUBLE_SLASH_SETTINGS = new FollowUpSlashSettings(builder, 30, 1, 4, 0.5D, 0.5D);
        // Closes the section; without this pop the next push would nest double_slash_ex inside
        // double_slash instead of beside it.
        builder.pop();

        builder.push("double_slash_ex");
        // Matches the base variant except for a trigger chance of 1.0, the top of its allowed
        // range.
        DOUBLE_SLASH_EX_SETTINGS = new FollowUpSlashSettings(builder, 30, 1, 4, 0.5D, 1.0D);
        builder.pop();

        builder.push("double_slash_magic_ex");
        // Uses a lower damage scale of 0.4, with the same 1.0 trigger chance as the other EX
        // variant.
        DOUBLE_SLASH_MAGIC_EX_SETTINGS = new FollowUpSlashSettings(builder, 30, 1, 4, 0.4D, 1.0D);
        builder.pop();

        // Calls build() only after every define for this family; defines added to this builder
        // afterwards would not be part of the spec.
        DOUBLE_SLASH_SPEC = builder.build();

        ForgeConfigSpec.Builder slashDriveBuilder = new ForgeConfigSpec.Builder();

        slashDriveBuilder.push("slash_drive");
        // Passes level 40, chance 1.0, cooldown 0 and damage scale 0.25, then base offset 0.0,
        // lifetime 12 and speed 1.5. Only the first four reach the config file; the last three are
        // fixed here.
        SLASH_DRIVE_SETTINGS = new SlashDriveSettings(slashDriveBuilder, 40, 1.0D, 0, 0.25D, 0.0D, 12, 1.5D);
        slashDriveBuilder.pop();

        slashDriveBuilder.push("slash_drive_ex");
        // Doubles the damage scale to 0.5 and raises the fixed speed to 2.0; the other values
        // match the base variant.
        SLASH_DRIVE_EX_SETTINGS = new SlashDriveSettings(slashDriveBuilder, 40, 1.0D, 0, 0.5D, 0.0D, 12, 2.0D);
        slashDriveBuilder.pop();

        SLASH_DRIVE_SPEC = slashDriveBuilder.build();

        ForgeConfigSpec.Builder witherDriveBuilder = new ForgeConfigSpec.Builder();

        witherDriveBuilder.push("wither_drive");
        // Passes level 37, chance 0.5, cooldown 0, damage scale 0.25, then fixed base offset 0.0,
        // fixed lifetime 10 and fixed speed 1.5. After those come hitbox scale 1.0 and the comment
        // text written above damage_scale.
        WITHER_DRIVE_SETTINGS = new WitherDriveSettings(witherDriveBuilder, 37, 0.5D, 0, 0.25D, 0.0D, 10, 1.5D, 1.0D, "幻影刃相对原始斩击伤害的倍率，造成凋零伤害。");
        witherDriveBuilder.pop();

        witherDriveBuilder.push("wither_drive_ex");
        // Raises chance to 1.0 and damage scale to 0.5, and is the only drive variant with a
        // nonzero fixed base offset, 0.2.
        WITHER_DRIVE_EX_SETTINGS = new WitherDriveSettings(witherDriveBuilder, 37, 1.0D, 0, 0.5D, 0.2D, 10, 2.0D, 1.0D, "幻影刃相对原始斩击伤害的倍率，造成凋零伤害。");
        witherDriveBuilder.pop();

        WITHER_DRIVE_SPEC = witherDriveBuilder.build();

        ForgeConfigSpec.Builder bladeDriveBuilder = new ForgeConfigSpec.Builder();

        bladeDriveBuilder.push("blade_drive");
        // Reuses the wither settings class, supplying its own comment text for damage_scale. It
        // differs from the wither variant by a 4-tick cooldown, damage scale 0.18 and a slower
        // fixed speed of 0.5.
        BLADE_DRIVE_SETTINGS = new WitherDriveSettings(bladeDriveBuilder, 30, 0.5D, 4, 0.18D, 0.0D, 10, 0.5D, 1.0D, "幻影刃相对原始斩击伤害的倍率，造成物理伤害。");
        bladeDriveBuilder.pop();

        bladeDriveBuilder.push("blade_drive_ex");
        // Requires level 40 and sets hitbox scale 1.5, which snapshot later copies into both the
        // visual and the hitbox scale.
        BLADE_DRIVE_EX_SETTINGS = new WitherDriveSettings(bladeDriveBuilder, 40, 1.0D, 4, 0.18D, 0.0D, 10, 0.5D, 1.5D, "幻影刃相对原始斩击伤害的倍率，造成物理伤害。");
        bladeDriveBuilder.pop();

        BLADE_DRIVE_SPEC = bladeDriveBuilder.build();

        ForgeConfigSpec.Builder percentHpBuilder = new ForgeConfigSpec.Builder();

        percentHpBuilder.push("percent_hp_damage");
        // Passes level 37, chance 1.0, cooldown 0, ratio 0.002, use_max_health false, flat bonus
        // 2.0 and player_attack_only true. All seven values live in the config file.
        PERCENT_HP_DAMAGE_SETTINGS = new PercentHpDamageSettings(percentHpBuilder, 37, 1.0D, 0, 0.002D, false, 2.0D, true);
        percentHpBuilder.pop();

        percentHpBuilder.push("percent_hp_damage_ex");
        // Halves the ratio to 0.001 and the flat bonus to 1.0, and flips player_attack_only to
        // false.
        PERCENT_HP_DAMAGE_EX_SETTINGS = new PercentHpDamageSettings(percentHpBuilder, 37, 1.0D, 0, 0.001D, false, 1.0D, false);
        percentHpBuilder.pop();

        PERCENT_HP_DAMAGE_SPEC = percentHpBuilder.build();

        ForgeConfigSpec.Builder explosionSwordBuilder = new ForgeConfigSpec.Builder();

        explosionSwordBuilder.push("explosion_sword");
        // Passes level 40, chance 1.0, cooldown 40, stick duration 600, sword count 1, impact 0.5,
        // explosion 3.0, max attached 5, split hits 0 and detonation range 15.0. Sword count,
        // split hits and range are fixed and not written to the file.
        EXPLOSION_SWORD_SETTINGS = new ExplosionSwordSettings(explosionSwordBuilder, 40, 1.0D, 40, 600, 1, 0.5D, 3.0D, 5, 0, 15.0D);
        explosionSwordBuilder.pop();

        explosionSwordBuilder.push("explosion_sword_ex");
        // Uses a shorter cooldown of 30, with impact 1.0 and explosion 4.0; the fixed values match
        // the base variant.
        EXPLOSION_SWORD_EX_SETTINGS = new ExplosionSwordSettings(explosionSwordBuilder, 40, 1.0D, 30, 600, 1, 1.0D, 4.0D, 5, 0, 15.0D);
        explosionSwordBuilder.pop();

        EXPLOSION_SWORD_SPEC = explosionSwordBuilder.build();

        ForgeConfigSpec.Builder fireBladeBuilder = new ForgeConfigSpec.Builder();

        fireBladeBuilder.push("fire_blade");
        // Passes level 30, chance 1.0, stack interval 20, max stacks 4, fuse 100, damage per stack
        // 0.5 and full-stack bonus 1.0. It ends with fixed ranges 1.0 and 2.0 and a fixed cap of 3
        // hits per target per tick.
        FIRE_BLADE_SETTINGS = new FireBladeSettings(fireBladeBuilder, 30, 1.0D, 20, 4, 100, 0.5D, 1.0D, 1.0D, 2.0D, 3);
        fireBladeBuilder.pop();

        fireBladeBuilder.push("fire_blade_ex");
        // Halves the stack interval to 10, allows 6 stacks and widens the fixed ranges to 1.5 and
        // 3.0.
        FIRE_BLADE_EX_SETTINGS = new FireBladeSettings(fireBladeBuilder, 30, 1.0D, 10, 6, 100, 0.5D, 1.0D, 1.5D, 3.0D, 3);
        fireBladeBuilder.pop();

        // Pushes the banquet section onto the fire blade builder, so it becomes part of
        // FIRE_BLADE_SPEC rather than a spec of its own.
        fireBladeBuilder.push("banquet");
        // Defaults to level 30 within 0 to 1000, the same level bounds every settings class uses.
        BANQUET_REQUIRED_LEVEL = fireBladeBuilder
                .comment("发动效果所需的玩家等级")
                .defineInRange("required_level", 30, 0, 1000);
        // Accepts 0.0 to 9999.0 with a default of 3.0, a wider upper bound than the 100.0 or 999.0
        // caps on the other damage values.
        BANQUET_DAMAGE_MULTIPLIER = fireBladeBuilder
                .comment("追击的攻击力倍率")
                .defineInRange("damage_multiplier", 3.0d, 0.0d, 9999.0d);
        // Allows 0 to 72000 ticks with a default of 50, while every other effect caps its cooldown
        // at 24000.
        BANQUET_COOLDOWN_TICKS = fireBladeBuilder
                .comment("触发间隔（tick）")
                .defineInRange("cooldown_ticks", 50, 0, 72000);
        // Defines hit_effects between the cooldown and the duration, so it sits between those keys
        // in the section. The key, comment and default effect text are passed through to
        // SwordBuffSetting.
        BANQUET_HIT_EFFECTS = new SwordBuffSetting(
                fireBladeBuilder,
                "hit_effects",
                "命中时为敌人施加的效果",
                "minecraft:slowness",
                2,
                "列表格式参考：[\"minecraft:slow:1\", \"minecraft:weakness:2\"]，允许多效果，允许为空"
        );
        // Takes Integer.MAX_VALUE as its upper bound, so any non-negative int is accepted; the
        // default is 100 ticks.
        BANQUET_EFFECT_DURATION_TICKS = fireBladeBuilder
                .comment("附加效果的持续时间(tick)")
                .defineInRange("effect_duration_ticks", 100, 0, Integer.MAX_VALUE);
        // Pops before build so banquet stays a sibling of fire_blade_ex rather than swallowing
        // later sections.
        fireBladeBuilder.pop();

        // Builds after the banquet defines, so that section is included in this spec.
        FIRE_BLADE_SPEC = fireBladeBuilder.build();

        ForgeConfigSpec.Builder somanySwordBuilder = new ForgeConfigSpec.Builder();

        somanySwordBuilder.push("somany_sword");
        // Passes level 30, chance 1.0, cooldown 10, 3 swords, base damage 2.0, weapon scale 0.1
        // and power scale 0.05. Then come fixed base delay 10, random delay 9, auto target true,
        // range 20.0, inherit colour true and follow movement false.
        SOMANY_SWORD_SETTINGS = new ManySwordSettings(somanySwordBuilder, 30, 1.0D, 10, 3, 2.0D, 0.1D, 0.05D, 10, 9, true, 20.0D, true, false);
        somanySwordBuilder.pop();

        somanySwordBuilder.push("somany_sword_ex");
        // Requires level 60, spawns 4 swords with base damage 2.5, and is the only variant with
        // follow movement turned on.
        SOMANY_SWORD_EX_SETTINGS = new ManySwordSettings(somanySwordBuilder, 60, 1.0D, 10, 4, 2.5D, 0.1D, 0.05D, 10, 9, true, 20.0D, true, true);
        somanySwordBuilder.pop();

        SOMANY_SWORD_SPEC = somanySwordBuilder.build();
    }

    /**
     * Keeps the constructor private, since the class only offers static state and accessors.
     */
    private SpecialEffectConfig() {
    }

    /**
     * Builds a new record from the current values on every call, as each accessor below does. A
     * record kept by the caller holds the values it was built with, even if the file is reloaded
     * later.
     */
    public static FollowUpSlashTuning doubleSlash() {
        return DOUBLE_SLASH_SETTINGS.snapshot();
    }

    public static FollowUpSlashTuning doubleSlashEx() {
        return DOUBLE_SLASH_EX_SETTINGS.snapshot();
    }

    public static FollowUpSlashTuning doubleSlashMagicEx() {
        return DOUBLE_SLASH_MAGIC_EX_SETTINGS.snapshot();
    }

    public static ManySwordTuning somanySword() {
        return SOMANY_SWORD_SETTINGS.snapshot();
    }

    public static ManySwordTuning somanySwordEx() {
        return SOMANY_SWORD_EX_SETTINGS.snapshot();
    }

    public static SlashDriveTuning slashDrive() {
        return SLASH_DRIVE_SETTINGS.snapshot();
    }

    public static SlashDriveTuning slashDriveEx() {
        return SLASH_DRIVE_EX_SETTINGS.snapshot();
    }

    public static WitherDriveTuning witherDrive() {
        return WITHER_DRIVE_SETTINGS.snapshot();
    }

    public static WitherDriveTuning witherDriveEx() {
        return WITHER_DRIVE_EX_SETTINGS.snapshot();
    }

    /**
     * Returns the same WitherDriveTuning record type the wither drive uses, so callers tell the
     * two apart only by which accessor they called.
     */
    public static WitherDriveTuning bladeDrive() {
        return BLADE_DRIVE_SETTINGS.snapshot();
    }

    public static WitherDriveTuning bladeDriveEx() {
        return BLADE_DRIVE_EX_SETTINGS.snapshot();
    }

    public static PercentHpDamageTuning percentHpDamage() {
        return PERCENT_HP_DAMAGE_SETTINGS.snapshot();
    }

    public static PercentHpDamageTuning percentHpDamageEx() {
        return PERCENT_HP_DAMAGE_EX_SETTINGS.snapshot();
    }

    public static ExplosionSwordTuning explosionSword() {
        return EXPLOSION_SWORD_SETTINGS.snapshot();
    }

    public static ExplosionSwordTuning explosionSwordEx() {
        return EXPLOSION_SWORD_EX_SETTINGS.snapshot();
    }

    public static FireBladeTuning fireBlade() {
        return FIRE_BLADE_SETTINGS.snapshot();
    }

    public static FireBladeTuning fireBladeEx() {
        return FIRE_BLADE_EX_SETTINGS.snapshot();
    }

    /**
     * Reads each handle once and assembles a fresh record; the effect list comes from
     * SwordBuffSetting.effects().
     */
    public static BanquetTuning banquet() {
        return new BanquetTuning(
                BANQUET_REQUIRED_LEVEL.get(),
                BANQUET_DAMAGE_MULTIPLIER.get(),
                BANQUET_COOLDOWN_TICKS.get(),
                BANQUET_HIT_EFFECTS.effects(),
                BANQUET_EFFECT_DURATION_TICKS.get()
        );
    }

    /**
     * Carries plain values for one follow-up slash variant. The settings class sets their ranges:
     * for example, the interval is at least 1 tick and the chance stays within 0.0 to 1.0.
     */
    public record FollowUpSlashTuning(int requiredLevel, int extraSlashCount, int intervalTicks,
                                      double damageScale, double triggerChance) {
    }

    /**
     * Holds only config handles, so every field of its record can be edited in the file.
     */
    private static final class FollowUpSlashSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.IntValue extraSlashCount;
        private final ForgeConfigSpec.IntValue intervalTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        private final ForgeConfigSpec.DoubleValue triggerChance;

        /**
         * Defines five keys in a fixed order inside whatever section the caller has pushed. The
         * section must already be pushed, or the keys land at the spec's top level.
         */
        private FollowUpSlashSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                int defaultExtraSlashCount,
                int defaultIntervalTicks,
                double defaultDamageScale,
                double defaultTriggerChance
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.extraSlashCount = builder
                    .comment("会额外追加多少次追斩。")
                    .defineInRange("extra_slash_count", defaultExtraSlashCount, 0, 32);
            // Sets a lower bound of 1, which keeps a zero-tick interval out of the file; values
            // outside 1 to 200 fail the spec's range check.
            this.intervalTicks = builder
                    .comment("每次追斩之间的间隔，单位为 tick。")
                    .defineInRange("interval_ticks", defaultIntervalTicks, 1, 200);
            this.damageScale = builder
                    .comment("每次追斩相对原始斩击伤害的倍率。")
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 100.0D);
            this.triggerChance = builder
                    .comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
        }

        /**
         * Calls get() on each handle in record order, reading what the spec currently holds.
         */
        private FollowUpSlashTuning snapshot() {
            return new FollowUpSlashTuning(
                    this.requiredLevel.get(),
                    this.extraSlashCount.get(),
                    this.intervalTicks.get(),
                    this.damageScale.get(),
                    this.triggerChance.get()
            );
        }
    }

    /**
     * Mixes seven file-backed values with six fixed ones; baseDelay through followOwnerMovement
     * always equal the constructor defaults.
     */
    public record ManySwordTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                  int swordCount, double baseDamage, double weaponAttackScale,
                                  double powerEnchantScale, int baseDelay, int randomDelay,
                                  boolean autoTarget, double targetRange, boolean inheritBladeColor,
                                  boolean followOwnerMovement) {
    }

    /**
     * Takes its last three components, baseDamageOffset, lifetime and speed, from the static
     * block; they are not in the config file.
     */
    public record SlashDriveTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                   double damageScale, double baseDamageOffset, int lifetime,
                                   double speed) {
    }

    /**
     * Always has equal visualScale and hitboxScale, because snapshot fills both from the one
     * hitbox_scale value.
     */
    public record WitherDriveTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                    double damageScale, double baseDamageOffset, int lifetime,
                                    double speed, double visualScale, double hitboxScale) {
    }

    /**
     * Splits its inputs between config handles, which the file can change, and final primitives
     * copied straight from the constructor.
     */
    private static final class ManySwordSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.IntValue swordCount;
        private final ForgeConfigSpec.DoubleValue baseDamage;
        private final ForgeConfigSpec.DoubleValue weaponAttackScale;
        private final ForgeConfigSpec.DoubleValue powerEnchantScale;
        /**
         * Declares plain fields from here down, set once in the constructor and never written to
         * the config file; changing them means editing the static block.
         */
        private final int baseDelay;
        private final int randomDelay;
        private final boolean autoTarget;
        private final double targetRange;
        private final boolean inheritBladeColor;
        private final boolean followOwnerMovement;

        /**
         * Turns only the first seven values after the builder into config entries; the remaining
         * six are stored as given.
         */
        private ManySwordSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultCooldownTicks,
                int defaultSwordCount,
                double defaultBaseDamage,
                double defaultWeaponAttackScale,
                double defaultPowerEnchantScale,
                int defaultBaseDelay,
                int defaultRandomDelay,
                boolean defaultAutoTarget,
                double defaultTargetRange,
                boolean defaultInheritBladeColor,
                boolean defaultFollowOwnerMovement
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.cooldownTicks = builder
                    .comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            // Restricts sword count to 1 through 5, so a loaded file can never ask for zero swords
            // or more than five.
            this.swordCount = builder
                    .comment("触发特殊效果时生成多少幻影剑。")
                    .defineInRange("sword_count", defaultSwordCount, 1, 5);
            this.baseDamage = builder
                    .comment("幻影剑的基础伤害值。")
                    .defineInRange("base_damage", defaultBaseDamage, 0.0D, 999.0D);
            this.weaponAttackScale = builder
                    .comment("幻影剑的附加攻击力倍率。")
                    .defineInRange("weapon_attack_scale", defaultWeaponAttackScale, 0.0D, 999.0D);
            this.powerEnchantScale = builder
                    .comment("每级力量附魔提供的额外伤害加深。")
                    .defineInRange("power_enchant_scale", defaultPowerEnchantScale, 0.0D, 999.0D);
            // Touches no builder, so these assignments add no keys and their order has no effect
            // on the file.
            this.baseDelay = defaultBaseDelay;
            this.randomDelay = defaultRandomDelay;
            this.autoTarget = defaultAutoTarget;
            this.targetRange = defaultTargetRange;
            this.inheritBladeColor = defaultInheritBladeColor;
            this.followOwnerMovement = defaultFollowOwnerMovement;
        }

        /**
         * Reads the seven handles and passes the fixed fields unchanged, keeping the record's
         * components in exactly their declared order.
         */
        private ManySwordTuning snapshot() {
            return new ManySwordTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.cooldownTicks.get(),
                    this.swordCount.get(),
                    this.baseDamage.get(),
                    this.weaponAttackScale.get(),
                    this.powerEnchantScale.get(),
                    this.baseDelay,
                    this.randomDelay,
                    this.autoTarget,
                    this.targetRange,
                    this.inheritBladeColor,
                    this.followOwnerMovement
            );
        }
    }

    /**
     * Holds four file-backed values plus three fixed ones; the damage scale allows up to 999.0.
     */
    private static final class SlashDriveSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        /**
         * Stores a value that is not a config entry; the wither settings keep the same split.
         */
        private final double baseDamageOffset;
        private final int lifetime;
        private final double speed;

        private SlashDriveSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultCooldownTicks,
                double defaultDamageScale,
                double defaultBaseDamageOffset,
                int defaultLifetime,
                double defaultSpeed
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.cooldownTicks = builder
                    .comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            this.damageScale = builder
                    .comment("幻影刃相对原始斩击伤害的倍率，造成魔法伤害。")
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 999.0D);
            this.baseDamageOffset = defaultBaseDamageOffset;
            this.lifetime = defaultLifetime;
            this.speed = defaultSpeed;
        }

        private SlashDriveTuning snapshot() {
            return new SlashDriveTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.cooldownTicks.get(),
                    this.damageScale.get(),
                    this.baseDamageOffset,
                    this.lifetime,
                    this.speed
            );
        }
    }

    /**
     * Serves both wither drive and blade drive. The damageScaleComment parameter lets each family
     * write its own text above damage_scale while the keys stay identical.
     */
    private static final class WitherDriveSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        /**
         * Is the only handle defined after the fixed fields are assigned, so hitbox_scale is the
         * last key in each section.
         */
        private final ForgeConfigSpec.DoubleValue hitboxScale;
        private final double baseDamageOffset;
        private final int lifetime;
        private final double speed;

        private WitherDriveSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultCooldownTicks,
                double defaultDamageScale,
                double defaultBaseDamageOffset,
                int defaultLifetime,
                double defaultSpeed,
                double defaultHitboxScale,
                String damageScaleComment
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.cooldownTicks = builder
                    .comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            // Takes its comment text from the caller instead of fixing it like the other keys.
            this.damageScale = builder
                    .comment(damageScaleComment)
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 999.0D);
            this.baseDamageOffset = defaultBaseDamageOffset;
            this.lifetime = defaultLifetime;
            this.speed = defaultSpeed;
            // Ranges from 0.1 to 20.0, which keeps the scale positive; for blade_drive_ex the
            // default 1.5 lands in both scale components.
            this.hitboxScale = builder
                    .comment("幻影刃的尺寸大小")
                    .defineInRange("hitbox_scale", defaultHitboxScale, 0.1D, 20.0D);
        }

        /**
         * Builds the record with the hitbox scale's value passed twice, once as visualScale and
         * once as hitboxScale.
         */
        private WitherDriveTuning snapshot() {
            // Reads the scale into a local once, so both components come from a single get() call
            // and cannot differ.
            double scale = this.hitboxScale.get();
            return new WitherDriveTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.cooldownTicks.get(),
                    this.damageScale.get(),
                    this.baseDamageOffset,
                    this.lifetime,
                    this.speed,
                    scale,
                    scale
            );
        }
    }

    /**
     * Takes all seven components from the config file; flatBonusDamage is the only value here
     * allowed to be negative, down to -999.0.
     */
    public record PercentHpDamageTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                        double healthRatioDamage, boolean useMaxHealth,
                                        double flatBonusDamage, boolean playerAttackOnly) {
    }

    /**
     * Holds only config handles, including two BooleanValue entries defined with define rather
     * than defineInRange.
     */
    private static final class PercentHpDamageSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue healthRatioDamage;
        private final ForgeConfigSpec.BooleanValue useMaxHealth;
        private final ForgeConfigSpec.DoubleValue flatBonusDamage;
        private final ForgeConfigSpec.BooleanValue playerAttackOnly;

        private PercentHpDamageSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultCooldownTicks,
                double defaultHealthRatioDamage,
                boolean defaultUseMaxHealth,
                double defaultFlatBonusDamage,
                boolean defaultPlayerAttackOnly
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.cooldownTicks = builder
                    .comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            this.healthRatioDamage = builder
                    .comment("按目标生命值百分比追加的伤害比例。")
                    .defineInRange("health_ratio_damage", defaultHealthRatioDamage, 0.0D, 999.0D);
            this.useMaxHealth = builder
                    .comment("开启后按目标最大生命值计算百分比伤害；关闭后按目标当前生命值计算。")
                    .define("use_max_health", defaultUseMaxHealth);
            // Ranges from -999.0 to 999.0, unlike the other damage values in this file, which
            // start at 0.0.
            this.flatBonusDamage = builder
                    .comment("额外追加的固定伤害。")
                    .defineInRange("flat_bonus_damage", defaultFlatBonusDamage, -999.0D, 999.0D);
            this.playerAttackOnly = builder
                    .comment("开启后只强化剑技伤害，关闭后只强化SA、幻影剑、幻影刃伤害。")
                    .define("player_attack_only", defaultPlayerAttackOnly);
        }

        /**
         * Reads all seven handles; no fixed fields are involved.
         */
        private PercentHpDamageTuning snapshot() {
            return new PercentHpDamageTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.cooldownTicks.get(),
                    this.healthRatioDamage.get(),
                    this.useMaxHealth.get(),
                    this.flatBonusDamage.get(),
                    this.playerAttackOnly.get()
            );
        }
    }

    /**
     * Takes swordCount, explosionSplitHits and detonationRange from the static block; the rest
     * come from the file.
     */
    public record ExplosionSwordTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                       int stickDurationTicks, int swordCount, double impactDamage,
                                       double explosionDamage, int maxAttachedSwordsPerTarget,
                                       int explosionSplitHits, double detonationRange) {
    }

    /**
     * Holds seven config handles and three plain fields; with the defaults, swordCount is 1, split
     * hits 0 and detonation range 15.0 in both variants.
     */
    private static final class ExplosionSwordSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.IntValue stickDurationTicks;
        private final ForgeConfigSpec.DoubleValue impactDamage;
        private final ForgeConfigSpec.DoubleValue explosionDamage;
        private final ForgeConfigSpec.IntValue maxAttachedSwordsPerTarget;
        private final int swordCount;
        private final int explosionSplitHits;
        private final double detonationRange;

        private ExplosionSwordSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultCooldownTicks,
                int defaultStickDurationTicks,
                int defaultSwordCount,
                double defaultImpactDamage,
                double defaultExplosionDamage,
                int defaultMaxAttachedSwordsPerTarget,
                int defaultExplosionSplitHits,
                double defaultDetonationRange
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.cooldownTicks = builder
                    .comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            this.stickDurationTicks = builder
                    .comment("幻影剑在目标身上最多保留多久，单位为 tick。")
                    .defineInRange("stick_duration_ticks", defaultStickDurationTicks, 1, 24000);
            this.impactDamage = builder
                    .comment("幻影剑插造成的攻击力倍率伤害。")
                    .defineInRange("impact_damage", defaultImpactDamage, 0.0D, 999.0D);
            this.explosionDamage = builder
                    .comment("收刀引爆幻影剑时，每把剑提供多少攻击力倍率伤害。")
                    .defineInRange("explosion_damage", defaultExplosionDamage, 0.0D, 999.0D);
            // Ranges from 0 to 64, with a default of 5 in both variants.
            this.maxAttachedSwordsPerTarget = builder
                    .comment("同一个目标身上最多允许附着多少把幻影剑， 0 代表不限制。")
                    .defineInRange("max_attached_swords_per_target", defaultMaxAttachedSwordsPerTarget, 0, 64);
            // Stores the value as given without exposing it to the file, so the record's sword
            // count cannot change without editing the static block.
            this.swordCount = defaultSwordCount;
            this.explosionSplitHits = defaultExplosionSplitHits;
            this.detonationRange = defaultDetonationRange;
        }

        /**
         * Interleaves handles and fixed fields to match the record's declared order, so swordCount
         * sits between stick duration and impact damage.
         */
        private ExplosionSwordTuning snapshot() {
            return new ExplosionSwordTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.cooldownTicks.get(),
                    this.stickDurationTicks.get(),
                    this.swordCount,
                    this.impactDamage.get(),
                    this.explosionDamage.get(),
                    this.maxAttachedSwordsPerTarget.get(),
                    this.explosionSplitHits,
                    this.detonationRange
            );
        }
    }

    /**
     * Takes its first seven components from the file; the two explosion ranges and the per-tick
     * hit cap are fixed values.
     */
    public record FireBladeTuning(int requiredLevel, double triggerChance, int stackIntervalTicks,
                                  int maxStacks, int fuseTicks, double damagePerStack,
                                  double fullStackDamageBonus, double baseExplosionRange,
                                  double fullStackExplosionRange, int maxExplosionHitsPerTargetPerTick) {
    }

    /**
     * Holds seven config handles followed by three fixed fields; maxStacks and fuseTicks both
     * require at least 1.
     */
    private static final class FireBladeSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue stackIntervalTicks;
        private final ForgeConfigSpec.IntValue maxStacks;
        private final ForgeConfigSpec.IntValue fuseTicks;
        private final ForgeConfigSpec.DoubleValue damagePerStack;
        private final ForgeConfigSpec.DoubleValue fullStackDamageBonus;
        private final double baseExplosionRange;
        private final double fullStackExplosionRange;
        private final int maxExplosionHitsPerTargetPerTick;

        private FireBladeSettings(
                ForgeConfigSpec.Builder builder,
                int defaultRequiredLevel,
                double defaultTriggerChance,
                int defaultStackIntervalTicks,
                int defaultMaxStacks,
                int defaultFuseTicks,
                double defaultDamagePerStack,
                double defaultFullStackDamageBonus,
                double defaultBaseExplosionRange,
                double defaultFullStackExplosionRange,
                int defaultMaxExplosionHitsPerTargetPerTick
        ) {
            this.requiredLevel = builder
                    .comment("发动效果所需的玩家等级")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            this.triggerChance = builder
                    .comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            this.stackIntervalTicks = builder
                    .comment("同一个玩家对同一个目标叠加聚爆层数的最短间隔，单位为 tick。")
                    .defineInRange("stack_interval_ticks", defaultStackIntervalTicks, 0, 24000);
            // Sets a lower bound of 1 so a target can always hold at least one stack; the defaults
            // are 4 and 6.
            this.maxStacks = builder
                    .comment("同一个目标身上最多可以叠加多少层聚爆之刃。达到上限时会立刻引爆。")
                    .defineInRange("max_stacks", defaultMaxStacks, 1, 64);
            // Requires at least 1 tick; both variants default to 100.
            this.fuseTicks = builder
                    .comment("首次叠层后到自动引爆之间的倒计时，重复叠层不会刷新该倒计时。")
                    .defineInRange("fuse_ticks", defaultFuseTicks, 1, 24000);
            this.damagePerStack = builder
                    .comment("每层聚爆在引爆时提供多少攻击力倍率伤害。")
                    .defineInRange("damage_per_stack", defaultDamagePerStack, 0.0D, 999.0D);
            this.fullStackDamageBonus = builder
                    .comment("满层引爆时的额外伤害加深倍率。")
                    .defineInRange("full_stack_damage_bonus", defaultFullStackDamageBonus, 0.0D, 999.0D);
            // Stores fixed values: ranges 1.0 and 2.0 for the base variant and 1.5 and 3.0 for EX,
            // with a hit cap of 3 in both.
            this.baseExplosionRange = defaultBaseExplosionRange;
            this.fullStackExplosionRange = defaultFullStackExplosionRange;
            this.maxExplosionHitsPerTargetPerTick = defaultMaxExplosionHitsPerTargetPerTick;
        }

        /**
         * Returns the ten values in record order, reading the handles and copying the fixed
         * fields.
         */
        private FireBladeTuning snapshot() {
            return new FireBladeTuning(
                    this.requiredLevel.get(),
                    this.triggerChance.get(),
                    this.stackIntervalTicks.get(),
                    this.maxStacks.get(),
                    this.fuseTicks.get(),
                    this.damagePerStack.get(),
                    this.fullStackDamageBonus.get(),
                    this.baseExplosionRange,
                    this.fullStackExplosionRange,
                    this.maxExplosionHitsPerTargetPerTick
            );
        }
    }
}
