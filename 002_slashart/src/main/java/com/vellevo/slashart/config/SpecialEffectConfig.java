/*
 * Declares Forge config specs for eight special effects and turns their current values into typed,
 * immutable records for the rest of the mod. The static initializer gives each effect its own
 * builder and two sections, a normal one and an "_ex" one. For each section it pushes the section
 * name, lets a private Settings class define the entries, pops, and finally builds the spec. A
 * Settings object keeps ForgeConfigSpec value handles for entries that live in the file, and plain
 * fields for values fixed by its constructor arguments. Its snapshot() reads the handles with
 * get() and copies them, together with the fixed values, into a public record. Each public
 * accessor returns such a snapshot, so a snapshot reflects the file only after Forge has loaded
 * the matching spec.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 集中维护全部特殊效果的数值配置。
 */
public final class SpecialEffectConfig {
    /**
     * Each spec is built from its own builder in the static block, so every spec holds exactly two
     * sections: a normal one and one suffixed "_ex".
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
     * The normal and "_ex" Settings objects of one effect share a builder, which is why their key
     * names can repeat. Blade drive reuses the WitherDriveSettings type because it needs the same
     * set of values.
     */
    private static final FollowUpSlashSettings DOUBLE_SLASH_SETTINGS;
    private static final FollowUpSlashSettings DOUBLE_SLASH_EX_SETTINGS;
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
        // A Settings constructor defines its entries under whatever path is pushed at that moment.
        // Each construction therefore has to sit between a push and its pop. Without the pop
        // before the second push, the ex keys would land under "double_slash.double_slash_ex"
        // instead of a sibling section.
        ForgeConfigSpec.Builder doubleSlashBuilder = new ForgeConfigSpec.Builder();
        doubleSlashBuilder.push("double_slash");
        // Arguments by position: required level 30, 1 extra slash, 4-tick interval, damage scale
        // 0.5, trigger chance 0.5. The ex section below differs only in trigger chance, which is
        // 1.0.
        DOUBLE_SLASH_SETTINGS = new FollowUpSlashSettings(doubleSlashBuilder, 30, 1, 4, 0.5D, 0.5D);
        doubleSlashBuilder.pop();
        doubleSlashBuilder.push("double_slash_ex");
        DOUBLE_SLASH_EX_SETTINGS = new FollowUpSlashSettings(doubleSlashBuilder, 30, 1, 4, 0.5D, 1.0D);
        doubleSlashBuilder.pop();
        DOUBLE_SLASH_SPEC = doubleSlashBuilder.build();

        ForgeConfigSpec.Builder slashDriveBuilder = new ForgeConfigSpec.Builder();
        slashDriveBuilder.push("slash_drive");
        // Arguments by position: level 40, chance 1.0, cooldown 0, damage scale 0.25, base damage
        // offset 0.0, lifetime 12, speed 1.5. Only the first four become file entries; offset,
        // lifetime and speed are stored as constants.
        SLASH_DRIVE_SETTINGS = new SlashDriveSettings(slashDriveBuilder, 40, 1.0D, 0, 0.25D, 0.0D, 12, 1.5D);
        slashDriveBuilder.pop();
        slashDriveBuilder.push("slash_drive_ex");
        SLASH_DRIVE_EX_SETTINGS = new SlashDriveSettings(slashDriveBuilder, 40, 1.0D, 0, 0.5D, 0.0D, 12, 2.0D);
        slashDriveBuilder.pop();
        SLASH_DRIVE_SPEC = slashDriveBuilder.build();

        ForgeConfigSpec.Builder witherDriveBuilder = new ForgeConfigSpec.Builder();
        witherDriveBuilder.push("wither_drive");
        // The trailing string becomes the comment on this section's damage_scale entry. The hitbox
        // scale default of 1.0 is the argument just before it.
        WITHER_DRIVE_SETTINGS = new WitherDriveSettings(witherDriveBuilder, 37, 0.5D, 4, 0.25D, 0.0D, 10, 1.5D, 1.0D,
                "幻影刃相对原始斩击伤害的倍率，造成凋零伤害。");
        witherDriveBuilder.pop();
        witherDriveBuilder.push("wither_drive_ex");
        // The ex variant raises chance to 1.0 and damage scale to 0.5, and drops cooldown from 4
        // to 0. Its base damage offset is 0.2, which is fixed in code and not editable in the
        // file.
        WITHER_DRIVE_EX_SETTINGS = new WitherDriveSettings(witherDriveBuilder, 37, 1.0D, 0, 0.5D, 0.2D, 10, 2.0D, 1.0D,
                "幻影刃相对原始斩击伤害的倍率，造成凋零伤害。");
        witherDriveBuilder.pop();
        WITHER_DRIVE_SPEC = witherDriveBuilder.build();

        ForgeConfigSpec.Builder bladeDriveBuilder = new ForgeConfigSpec.Builder();
        bladeDriveBuilder.push("blade_drive");
        // Uses the same WitherDriveSettings layout as wither drive, but in its own spec and with a
        // physical-damage comment. Here the damage scale is 0.18 and the speed 0.5.
        BLADE_DRIVE_SETTINGS = new WitherDriveSettings(bladeDriveBuilder, 30, 0.5D, 4, 0.18D, 0.0D, 10, 0.5D, 1.0D,
                "幻影刃相对原始斩击伤害的倍率，造成物理伤害。");
        bladeDriveBuilder.pop();
        bladeDriveBuilder.push("blade_drive_ex");
        // The ex variant needs level 40 and has a larger default hitbox scale: 1.5 instead of 1.0.
        BLADE_DRIVE_EX_SETTINGS = new WitherDriveSettings(bladeDriveBuilder, 40, 1.0D, 4, 0.18D, 0.0D, 10, 0.5D, 1.5D,
                "幻影刃相对原始斩击伤害的倍率，造成物理伤害。");
        bladeDriveBuilder.pop();
        BLADE_DRIVE_SPEC = bladeDriveBuilder.build();

        ForgeConfigSpec.Builder percentHpDamageBuilder = new ForgeConfigSpec.Builder();
        percentHpDamageBuilder.push("percent_hp_damage");
        // Arguments by position: level 37, chance 1.0, cooldown 0, health ratio 0.002,
        // useMaxHealth false, flat bonus 2.0, playerAttackOnly true. The ex section halves the
        // ratio to 0.001, lowers the flat bonus to 1.0 and turns playerAttackOnly off.
        PERCENT_HP_DAMAGE_SETTINGS = new PercentHpDamageSettings(percentHpDamageBuilder, 37, 1.0D, 0, 0.002D, false, 2.0D, true);
        percentHpDamageBuilder.pop();
        percentHpDamageBuilder.push("percent_hp_damage_ex");
        PERCENT_HP_DAMAGE_EX_SETTINGS = new PercentHpDamageSettings(percentHpDamageBuilder, 37, 1.0D, 0, 0.001D, false, 1.0D, false);
        percentHpDamageBuilder.pop();
        PERCENT_HP_DAMAGE_SPEC = percentHpDamageBuilder.build();

        ForgeConfigSpec.Builder explosionSwordBuilder = new ForgeConfigSpec.Builder();
        explosionSwordBuilder.push("explosion_sword");
        // Arguments by position: level 40, chance 1.0, cooldown 40, stick duration 600, sword
        // count 1, impact 0.5, explosion 3.0, max attached 5, split hits 0, detonation range 15.0.
        // Sword count, split hits and range are not written to the file.
        EXPLOSION_SWORD_SETTINGS = new ExplosionSwordSettings(explosionSwordBuilder, 40, 1.0D, 40, 600, 1, 0.5D, 3.0D, 5, 0, 15.0D);
        explosionSwordBuilder.pop();
        explosionSwordBuilder.push("explosion_sword_ex");
        EXPLOSION_SWORD_EX_SETTINGS = new ExplosionSwordSettings(explosionSwordBuilder, 40, 1.0D, 30, 600, 1, 1.0D, 4.0D, 5, 0, 15.0D);
        explosionSwordBuilder.pop();
        EXPLOSION_SWORD_SPEC = explosionSwordBuilder.build();

        ForgeConfigSpec.Builder fireBladeBuilder = new ForgeConfigSpec.Builder();
        fireBladeBuilder.push("fire_blade");
        // Arguments by position: level 30, chance 1.0, stack interval 20, max stacks 4, fuse 100,
        // per-stack 0.5, full-stack bonus 1.0. The last three are fixed in code: base range 1.0,
        // full-stack range 2.0, and 3 hits per target per tick. The ex section halves the interval
        // to 10, allows 6 stacks, and uses ranges 1.5 and 3.0.
        FIRE_BLADE_SETTINGS = new FireBladeSettings(fireBladeBuilder, 30, 1.0D, 20, 4, 100, 0.5D, 1.0D, 1.0D, 2.0D, 3);
        fireBladeBuilder.pop();
        fireBladeBuilder.push("fire_blade_ex");
        FIRE_BLADE_EX_SETTINGS = new FireBladeSettings(fireBladeBuilder, 30, 1.0D, 10, 6, 100, 0.5D, 1.0D, 1.5D, 3.0D, 3);
        fireBladeBuilder.pop();
        FIRE_BLADE_SPEC = fireBladeBuilder.build();

        ForgeConfigSpec.Builder somanySwordBuilder = new ForgeConfigSpec.Builder();
        somanySwordBuilder.push("somany_sword");
        // The first seven arguments become file entries: level, chance, cooldown, sword count,
        // base damage, weapon attack scale, power enchant scale. The other six are fixed: base
        // delay 10, random delay 9, auto target true, target range 20.0, inherit colour true,
        // follow owner false.
        SOMANY_SWORD_SETTINGS = new ManySwordSettings(somanySwordBuilder, 30, 1.0D, 10, 3, 2.0D, 0.1D, 0.05D,
                10, 9, true, 20.0D, true, false);
        somanySwordBuilder.pop();
        somanySwordBuilder.push("somany_sword_ex");
        // The ex section differs in level 60, 4 swords and base damage 2.5. In the fixed values,
        // only followOwnerMovement changes, to true.
        SOMANY_SWORD_EX_SETTINGS = new ManySwordSettings(somanySwordBuilder, 60, 1.0D, 10, 4, 2.5D, 0.1D, 0.05D,
                10, 9, true, 20.0D, true, true);
        somanySwordBuilder.pop();
        SOMANY_SWORD_SPEC = somanySwordBuilder.build();
    }

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private SpecialEffectConfig() {
    }

    /**
     * Every accessor builds a new record from the values held at the moment of the call. To get a
     * set of values that belong together, take one snapshot per use instead of calling the
     * accessor again for each field.
     */
    public static FollowUpSlashTuning doubleSlash() {
        return DOUBLE_SLASH_SETTINGS.snapshot();
    }

    public static FollowUpSlashTuning doubleSlashEx() {
        return DOUBLE_SLASH_EX_SETTINGS.snapshot();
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
     * Record components are filled by position in the matching snapshot(). Reordering or inserting
     * a component means changing that constructor call in the same way, or values of the same type
     * will silently swap.
     */
    public record FollowUpSlashTuning(int requiredLevel, int extraSlashCount, int intervalTicks,
                                      double damageScale, double triggerChance) {
    }

    /**
     * The last six components come from constants fixed in ManySwordSettings, not from the file.
     * Only the first seven change when the config is edited.
     */
    public record ManySwordTuning(int requiredLevel, double triggerChance, int cooldownTicks, int swordCount,
                                  double baseDamage, double weaponAttackScale, double powerEnchantScale, int baseDelay,
                                  int randomDelay, boolean autoTarget, double targetRange,
                                  boolean inheritBladeColor, boolean followOwnerMovement) {
    }

    /**
     * The last three components are constants set by the static initializer's arguments. Only
     * level, chance, cooldown and damageScale can be edited in the file.
     */
    public record SlashDriveTuning(int requiredLevel, double triggerChance, int cooldownTicks, double damageScale,
                                   double baseDamageOffset, int lifetime, double speed) {
    }

    /**
     * visualScale and hitboxScale are both filled from the single hitbox_scale entry, so the two
     * are always equal.
     */
    public record WitherDriveTuning(int requiredLevel, double triggerChance, int cooldownTicks, double damageScale,
                                    double baseDamageOffset, int lifetime, double speed,
                                    double visualScale, double hitboxScale) {
    }

    public record PercentHpDamageTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                        double healthRatioDamage, boolean useMaxHealth,
                                        double flatBonusDamage, boolean playerAttackOnly) {
    }

    /**
     * The components swordCount, explosionSplitHits and detonationRange are fixed in code. The
     * rest are editable entries.
     */
    public record ExplosionSwordTuning(int requiredLevel, double triggerChance, int cooldownTicks,
                                       int stickDurationTicks, int swordCount, double impactDamage,
                                       double explosionDamage, int maxAttachedSwordsPerTarget,
                                       int explosionSplitHits, double detonationRange) {
    }

    /**
     * The last three components are fixed in code. The first seven map to file entries in the same
     * order.
     */
    public record FireBladeTuning(int requiredLevel, double triggerChance, int stackIntervalTicks,
                                  int maxStacks, int fuseTicks, double damagePerStack,
                                  double fullStackDamageBonus, double baseExplosionRange,
                                  double fullStackExplosionRange, int maxExplosionHitsPerTargetPerTick) {
    }

    /**
     * Holds handles for the five entries of one follow-up slash section. All of its values live in
     * the file.
     */
    private static final class FollowUpSlashSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.IntValue extraSlashCount;
        private final ForgeConfigSpec.IntValue intervalTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        private final ForgeConfigSpec.DoubleValue triggerChance;

        private FollowUpSlashSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel,
                                      int defaultExtraSlashCount, int defaultIntervalTicks,
                                      double defaultDamageScale, double defaultTriggerChance) {
            // defineInRange attaches these bounds to the entry for Forge's validation of the
            // loaded file. Levels range from 0 to 1000, extra slashes from 0 to 32, and intervals
            // from 1 to 200 ticks.
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            extraSlashCount = builder.comment("会额外追加多少次追斩。")
                    .defineInRange("extra_slash_count", defaultExtraSlashCount, 0, 32);
            intervalTicks = builder.comment("每次追斩之间的间隔，单位为 tick。")
                    .defineInRange("interval_ticks", defaultIntervalTicks, 1, 200);
            damageScale = builder.comment("每次追斩相对原始斩击伤害的倍率。")
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 100.0D);
            triggerChance = builder.comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
        }

        /**
         * Reads each handle once and returns a new record. Later edits to the config do not change
         * records already returned.
         */
        private FollowUpSlashTuning snapshot() {
            return new FollowUpSlashTuning(requiredLevel.get(), extraSlashCount.get(), intervalTicks.get(),
                    damageScale.get(), triggerChance.get());
        }
    }

    /**
     * Seven values are ForgeConfigSpec handles that appear in the file; the six plain fields are
     * copied from constructor arguments and never change.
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
         * These fields are plain Java values, not config handles. Changing them requires changing
         * the arguments in the static initializer.
         */
        private final int baseDelay;
        private final int randomDelay;
        private final boolean autoTarget;
        private final double targetRange;
        private final boolean inheritBladeColor;
        private final boolean followOwnerMovement;

        private ManySwordSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                  int defaultCooldownTicks, int defaultSwordCount, double defaultBaseDamage,
                                  double defaultWeaponAttackScale, double defaultPowerEnchantScale, int defaultBaseDelay,
                                  int defaultRandomDelay, boolean defaultAutoTarget, double defaultTargetRange,
                                  boolean defaultInheritBladeColor, boolean defaultFollowOwnerMovement) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            cooldownTicks = builder.comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            // The range 1 to 5 keeps at least one sword. Both defaults, 3 and 4, sit inside it.
            swordCount = builder.comment("触发特殊效果时生成多少幻影剑。")
                    .defineInRange("sword_count", defaultSwordCount, 1, 5);
            baseDamage = builder.comment("幻影剑的基础伤害值。")
                    .defineInRange("base_damage", defaultBaseDamage, 0.0D, 999.0D);
            weaponAttackScale = builder.comment("幻影剑的附加攻击力倍率。")
                    .defineInRange("weapon_attack_scale", defaultWeaponAttackScale, 0.0D, 999.0D);
            powerEnchantScale = builder.comment("每级力量附魔提供的额外伤害加深。")
                    .defineInRange("power_enchant_scale", defaultPowerEnchantScale, 0.0D, 999.0D);
            // These values are not passed to the builder, so they never appear in the config
            // section.
            baseDelay = defaultBaseDelay;
            randomDelay = defaultRandomDelay;
            autoTarget = defaultAutoTarget;
            targetRange = defaultTargetRange;
            inheritBladeColor = defaultInheritBladeColor;
            followOwnerMovement = defaultFollowOwnerMovement;
        }

        private ManySwordTuning snapshot() {
            return new ManySwordTuning(requiredLevel.get(), triggerChance.get(), cooldownTicks.get(), swordCount.get(),
                    baseDamage.get(), weaponAttackScale.get(), powerEnchantScale.get(), baseDelay, randomDelay,
                    autoTarget, targetRange, inheritBladeColor, followOwnerMovement);
        }
    }

    /**
     * Four values are config handles; baseDamageOffset, lifetime and speed are constants taken
     * from the constructor.
     */
    private static final class SlashDriveSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        private final double baseDamageOffset;
        private final int lifetime;
        private final double speed;

        private SlashDriveSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                   int defaultCooldownTicks, double defaultDamageScale, double defaultBaseDamageOffset,
                                   int defaultLifetime, double defaultSpeed) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            cooldownTicks = builder.comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            // The damage scale upper bound here is 999.0, unlike the 100.0 used for follow-up
            // slashes.
            damageScale = builder.comment("幻影刃相对原始斩击伤害的倍率，造成魔法伤害。")
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 999.0D);
            baseDamageOffset = defaultBaseDamageOffset;
            lifetime = defaultLifetime;
            speed = defaultSpeed;
        }

        private SlashDriveTuning snapshot() {
            return new SlashDriveTuning(requiredLevel.get(), triggerChance.get(), cooldownTicks.get(),
                    damageScale.get(), baseDamageOffset, lifetime, speed);
        }
    }

    /**
     * damageScaleComment lets the same layout label its damage scale differently per effect. The
     * static block passes a wither-damage text for wither drive and a physical-damage text for
     * blade drive.
     */
    private static final class WitherDriveSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue damageScale;
        private final ForgeConfigSpec.DoubleValue hitboxScale;
        private final double baseDamageOffset;
        private final int lifetime;
        private final double speed;

        private WitherDriveSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                    int defaultCooldownTicks, double defaultDamageScale, double defaultBaseDamageOffset,
                                    int defaultLifetime, double defaultSpeed, double defaultHitboxScale,
                                    String damageScaleComment) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次斩击触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            cooldownTicks = builder.comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            damageScale = builder.comment(damageScaleComment)
                    .defineInRange("damage_scale", defaultDamageScale, 0.0D, 999.0D);
            baseDamageOffset = defaultBaseDamageOffset;
            lifetime = defaultLifetime;
            speed = defaultSpeed;
            // Defined after damage_scale, so hitbox_scale is the last entry of the section. It is
            // bounded to 0.1 through 20.0.
            hitboxScale = builder.comment("幻影刃的尺寸大小").defineInRange("hitbox_scale", defaultHitboxScale, 0.1D, 20.0D);
        }

        private WitherDriveTuning snapshot() {
            // Read once into a local so that both record slots get the same value from a single
            // get().
            double scale = hitboxScale.get();
            return new WitherDriveTuning(requiredLevel.get(), triggerChance.get(), cooldownTicks.get(),
                    damageScale.get(), baseDamageOffset, lifetime, speed, scale, scale);
        }
    }

    /**
     * All seven values are file entries. The two booleans use define, which has no range.
     */
    private static final class PercentHpDamageSettings {
        private final ForgeConfigSpec.IntValue requiredLevel;
        private final ForgeConfigSpec.DoubleValue triggerChance;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        private final ForgeConfigSpec.DoubleValue healthRatioDamage;
        private final ForgeConfigSpec.BooleanValue useMaxHealth;
        private final ForgeConfigSpec.DoubleValue flatBonusDamage;
        private final ForgeConfigSpec.BooleanValue playerAttackOnly;

        private PercentHpDamageSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                        int defaultCooldownTicks, double defaultHealthRatioDamage, boolean defaultUseMaxHealth,
                                        double defaultFlatBonusDamage, boolean defaultPlayerAttackOnly) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            cooldownTicks = builder.comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            healthRatioDamage = builder.comment("按目标生命值百分比追加的伤害比例。")
                    .defineInRange("health_ratio_damage", defaultHealthRatioDamage, 0.0D, 999.0D);
            useMaxHealth = builder.comment("开启后按目标最大生命值计算百分比伤害；关闭后按目标当前生命值计算。")
                    .define("use_max_health", defaultUseMaxHealth);
            // This is the only range here that allows negative values, from -999.0 to 999.0, so
            // the added bonus can also be a reduction.
            flatBonusDamage = builder.comment("额外追加的固定伤害。")
                    .defineInRange("flat_bonus_damage", defaultFlatBonusDamage, -999.0D, 999.0D);
            playerAttackOnly = builder.comment("开启后只强化剑技伤害，关闭后只强化SA、幻影剑、幻影刃伤害。")
                    .define("player_attack_only", defaultPlayerAttackOnly);
        }

        /**
         * The boolean handles are unboxed into the record's primitive components.
         */
        private PercentHpDamageTuning snapshot() {
            return new PercentHpDamageTuning(requiredLevel.get(), triggerChance.get(), cooldownTicks.get(),
                    healthRatioDamage.get(), useMaxHealth.get(), flatBonusDamage.get(), playerAttackOnly.get());
        }
    }

    /**
     * Seven values are config handles; swordCount, explosionSplitHits and detonationRange are
     * constants.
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

        private ExplosionSwordSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                       int defaultCooldownTicks, int defaultStickDurationTicks, int defaultSwordCount,
                                       double defaultImpactDamage, double defaultExplosionDamage,
                                       int defaultMaxAttachedSwordsPerTarget, int defaultExplosionSplitHits,
                                       double defaultDetonationRange) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            cooldownTicks = builder.comment("特殊效果的最小触发间隔。")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            // The stick duration has a lower bound of 1, unlike cooldowns, which may be 0.
            stickDurationTicks = builder.comment("幻影剑在目标身上最多保留多久，单位为 tick。")
                    .defineInRange("stick_duration_ticks", defaultStickDurationTicks, 1, 24000);
            impactDamage = builder.comment("幻影剑插造成的攻击力倍率伤害。")
                    .defineInRange("impact_damage", defaultImpactDamage, 0.0D, 999.0D);
            explosionDamage = builder.comment("收刀引爆幻影剑时，每把剑提供多少攻击力倍率伤害。")
                    .defineInRange("explosion_damage", defaultExplosionDamage, 0.0D, 999.0D);
            // Bounded to 0 through 64, with the default of 5 inside that range.
            maxAttachedSwordsPerTarget = builder.comment("同一个目标身上最多允许附着多少把幻影剑， 0 代表不限制。")
                    .defineInRange("max_attached_swords_per_target", defaultMaxAttachedSwordsPerTarget, 0, 64);
            // These three are not defined through the builder, so they cannot be edited in the
            // file.
            swordCount = defaultSwordCount;
            explosionSplitHits = defaultExplosionSplitHits;
            detonationRange = defaultDetonationRange;
        }

        private ExplosionSwordTuning snapshot() {
            return new ExplosionSwordTuning(requiredLevel.get(), triggerChance.get(), cooldownTicks.get(),
                    stickDurationTicks.get(), swordCount, impactDamage.get(), explosionDamage.get(),
                    maxAttachedSwordsPerTarget.get(), explosionSplitHits, detonationRange);
        }
    }

    /**
     * Seven values are config handles. The two explosion ranges and the per-tick hit cap are
     * constants.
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

        private FireBladeSettings(ForgeConfigSpec.Builder builder, int defaultRequiredLevel, double defaultTriggerChance,
                                  int defaultStackIntervalTicks, int defaultMaxStacks, int defaultFuseTicks,
                                  double defaultDamagePerStack, double defaultFullStackDamageBonus,
                                  double defaultBaseExplosionRange, double defaultFullStackExplosionRange,
                                  int defaultMaxExplosionHitsPerTargetPerTick) {
            requiredLevel = builder.comment("触发该特殊效果所需的玩家等级。")
                    .defineInRange("required_level", defaultRequiredLevel, 0, 1000);
            triggerChance = builder.comment("每次命中触发该特殊效果的概率，1.0 代表必定触发。")
                    .defineInRange("trigger_chance", defaultTriggerChance, 0.0D, 1.0D);
            stackIntervalTicks = builder.comment("同一个玩家对同一个目标叠加聚爆层数的最短间隔，单位为 tick。")
                    .defineInRange("stack_interval_ticks", defaultStackIntervalTicks, 0, 24000);
            // The lower bound of 1 keeps at least one stack possible. Both defaults, 4 and 6, are
            // within 1 to 64.
            maxStacks = builder.comment("同一个目标身上最多可以叠加多少层聚爆之刃。达到上限时会立刻引爆。")
                    .defineInRange("max_stacks", defaultMaxStacks, 1, 64);
            // The fuse has a lower bound of 1 tick, while the stack interval above may be 0.
            fuseTicks = builder.comment("首次叠层后到自动引爆之间的倒计时，重复叠层不会刷新该倒计时。")
                    .defineInRange("fuse_ticks", defaultFuseTicks, 1, 24000);
            damagePerStack = builder.comment("每层聚爆在引爆时提供多少攻击力倍率伤害。")
                    .defineInRange("damage_per_stack", defaultDamagePerStack, 0.0D, 999.0D);
            fullStackDamageBonus = builder.comment("满层引爆时的额外伤害加深倍率。")
                    .defineInRange("full_stack_damage_bonus", defaultFullStackDamageBonus, 0.0D, 999.0D);
            // These values are not defined through the builder, so they do not appear in the
            // config file.
            baseExplosionRange = defaultBaseExplosionRange;
            fullStackExplosionRange = defaultFullStackExplosionRange;
            maxExplosionHitsPerTargetPerTick = defaultMaxExplosionHitsPerTargetPerTick;
        }

        /**
         * Combines seven values read from config with the three constants, in the component order
         * of FireBladeTuning.
         */
        private FireBladeTuning snapshot() {
            return new FireBladeTuning(requiredLevel.get(), triggerChance.get(), stackIntervalTicks.get(),
                    maxStacks.get(), fuseTicks.get(), damagePerStack.get(), fullStackDamageBonus.get(),
                    baseExplosionRange, fullStackExplosionRange, maxExplosionHitsPerTargetPerTick);
        }
    }
}
