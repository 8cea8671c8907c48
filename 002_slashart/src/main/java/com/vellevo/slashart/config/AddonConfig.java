/*
 * Declares every tunable value for the mod's slash arts as Forge config entries and exposes them
 * to gameplay code through static accessors. The static initializer fills six separate
 * ForgeConfigSpec builders, pushing one named section per slash art variant, and keeps the
 * returned value handles in final fields. Accessors either return a single value through get() or
 * ask a settings object for a snapshot record that groups related values.
 * findSlashArtCooldownTicks routes a slash art id to the matching accessor so callers can look up
 * a cooldown without knowing which settings class holds it.
 */
package com.vellevo.slashart.config;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static-only holder; the private constructor stops instances, and every field is assigned once in
 * the static block at the end of the class.
 */
public final class AddonConfig {
    /**
     * Multiplier from a drive's configured size scale to its visual scale; with a size scale of
     * 0.2 the visual scale is 0.16.
     */
    private static final double X_DRIVE_BASE_SIZE_SCALE = 0.8D;
    /**
     * Hitbox scale is the visual scale times this ratio, so the hitbox scale is always eight times
     * the configured size scale.
     */
    private static final double DRIVE_HITBOX_SCALE_RATIO = 10.0D;
    /**
     * Built from its own builder holding the x_drive, one_drive, x_drive_ex (with a nested super
     * section) and x_drive_final sections.
     */
    public static final ForgeConfigSpec X_DRIVE_SPEC;
    /**
     * Holds the judgement_cut, judgement_cut_ex and judgement_cut_final sections and also both
     * dimensional_slash sections, which share this builder.
     */
    public static final ForgeConfigSpec JUDGEMENT_CUT_SPEC;
    /**
     * Holds the sector_slash_drive, sector_slash_drive_ex and sector_slash_drive_final sections.
     */
    public static final ForgeConfigSpec SECTOR_SLASH_DRIVE_SPEC;
    /**
     * Holds the circle_slash, circle_slash_ex and circle_slash_final sections.
     */
    public static final ForgeConfigSpec CIRCLE_SLASH_SPEC;
    /**
     * Despite its name this spec also contains the sakura_start section, because both sakura
     * families are defined on one builder.
     */
    public static final ForgeConfigSpec SAKURA_END_SPEC;
    /**
     * Holds the sword_attack, sword_attack_ex, sword_attack_final and sword_attack_super sections.
     */
    public static final ForgeConfigSpec SWORD_ATTACK_SPEC;
    /**
     * The same DriveSettings class backs three variants, which differ only in the defaults passed
     * at construction.
     */
    private static final DriveSettings X_DRIVE_SETTINGS;
    private static final DriveSettings ONE_DRIVE_SETTINGS;
    private static final DriveSettings X_DRIVE_FINAL_SETTINGS;
    private static final XDriveExSettings X_DRIVE_EX_SETTINGS;
    /**
     * Rank thresholds and costs are kept as raw config handles rather than inside a settings
     * object, so each read reflects the value currently loaded.
     */
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_SUPER_RANK_COST;
    private static final XDriveSuperSettings X_DRIVE_SUPER_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_FINAL_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_FINAL_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue ONE_DRIVE_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue ONE_DRIVE_SUPER_RANK_COST;
    private static final SectorSlashDriveSettings SECTOR_SLASH_DRIVE_SETTINGS;
    private static final SectorSlashDriveSettings SECTOR_SLASH_DRIVE_EX_SETTINGS;
    private static final SectorSlashDriveFinalSettings SECTOR_SLASH_DRIVE_FINAL_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue SECTOR_SLASH_DRIVE_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SECTOR_SLASH_DRIVE_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue SECTOR_SLASH_DRIVE_EX_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SECTOR_SLASH_DRIVE_EX_SUPER_RANK_COST;
    private static final JudgementCutSettings JUDGEMENT_CUT_SETTINGS;
    private static final JudgementCutSettings JUDGEMENT_CUT_EX_SETTINGS;
    private static final JudgementCutSettings JUDGEMENT_CUT_FINAL_SETTINGS;
    private static final DimensionalSlashSettings DIMENSIONAL_SLASH_SETTINGS;
    private static final DimensionalSlashExSettings DIMENSIONAL_SLASH_EX_SETTINGS;
    private static final CircleSlashSettings CIRCLE_SLASH_SETTINGS;
    private static final CircleSlashSettings CIRCLE_SLASH_EX_SETTINGS;
    private static final CircleSlashSettings CIRCLE_SLASH_FINAL_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_EX_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_EX_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_FINAL_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_FINAL_SUPER_RANK_COST;
    /**
     * Referenced by fully qualified name although it lives in this same package; the short name
     * would resolve to the same class.
     */
    private static final com.vellevo.slashart.config.SakuraStartSettings SAKURA_START_SETTINGS;
    private static final com.vellevo.slashart.config.SakuraEndSettings SAKURA_END_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue SAKURA_START_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SAKURA_START_SUPER_RANK_COST;
    private static final com.vellevo.slashart.config.SakuraEndExSettings SAKURA_END_EX_SETTINGS;
    private static final com.vellevo.slashart.config.SakuraEndFinalSettings SAKURA_END_FINAL_SETTINGS;
    private static final com.vellevo.slashart.config.SakuraEndSuperSettings SAKURA_END_SUPER_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_FINAL_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_FINAL_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_EX_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SAKURA_END_EX_SUPER_RANK_COST;
    private static final SwordAttackSettings SWORD_ATTACK_SETTINGS;
    private static final SwordAttackSettings SWORD_ATTACK_EX_SETTINGS;
    private static final SwordAttackSettings SWORD_ATTACK_FINAL_SETTINGS;
    private static final SwordAttackSuperSettings SWORD_ATTACK_SUPER_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_EX_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_EX_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_FINAL_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SWORD_ATTACK_FINAL_SUPER_RANK_COST;

    private AddonConfig() {
    }

    /**
     * Builds a new DriveTuning on every call, so callers that need several values should keep one
     * result rather than calling repeatedly.
     */
    public static DriveTuning xDrive() {
        return X_DRIVE_SETTINGS.snapshot();
    }

    public static double xDriveSuperRequiredRank() {
        return X_DRIVE_SUPER_REQUIRED_RANK.get();
    }

    public static double xDriveSuperRankCost() {
        return X_DRIVE_SUPER_RANK_COST.get();
    }

    /**
     * The settings behind this accessor are defined inside the x_drive_ex section, under its
     * nested super subsection.
     */
    public static XDriveSuperTuning xDriveSuper() {
        return X_DRIVE_SUPER_SETTINGS.snapshot();
    }

    public static DriveTuning xDriveFinal() {
        return X_DRIVE_FINAL_SETTINGS.snapshot();
    }

    public static double xDriveFinalSuperRequiredRank() {
        return X_DRIVE_FINAL_SUPER_REQUIRED_RANK.get();
    }

    public static double xDriveFinalSuperRankCost() {
        return X_DRIVE_FINAL_SUPER_RANK_COST.get();
    }

    /**
     * Same DriveSettings shape as x_drive but constructed with xShape false and slightly higher
     * damage defaults.
     */
    public static DriveTuning oneDrive() {
        return ONE_DRIVE_SETTINGS.snapshot();
    }

    public static double oneDriveSuperRequiredRank() {
        return ONE_DRIVE_SUPER_REQUIRED_RANK.get();
    }

    public static double oneDriveSuperRankCost() {
        return ONE_DRIVE_SUPER_RANK_COST.get();
    }

    public static XDriveExTuning xDriveEx() {
        return X_DRIVE_EX_SETTINGS.snapshot();
    }

    public static SectorSlashDriveTuning sectorSlashDrive() {
        return SECTOR_SLASH_DRIVE_SETTINGS.snapshot();
    }

    public static double sectorSlashDriveSuperRequiredRank() {
        return SECTOR_SLASH_DRIVE_SUPER_REQUIRED_RANK.get();
    }

    public static double sectorSlashDriveSuperRankCost() {
        return SECTOR_SLASH_DRIVE_SUPER_RANK_COST.get();
    }

    public static SectorSlashDriveTuning sectorSlashDriveEx() {
        return SECTOR_SLASH_DRIVE_EX_SETTINGS.snapshot();
    }

    public static double sectorSlashDriveExSuperRequiredRank() {
        return SECTOR_SLASH_DRIVE_EX_SUPER_REQUIRED_RANK.get();
    }

    public static double sectorSlashDriveExSuperRankCost() {
        return SECTOR_SLASH_DRIVE_EX_SUPER_RANK_COST.get();
    }

    /**
     * The returned record nests two per-stage tunings plus chain, control and effect values for
     * the final variant.
     */
    public static SectorSlashDriveFinalTuning sectorSlashDriveFinal() {
        return SECTOR_SLASH_DRIVE_FINAL_SETTINGS.snapshot();
    }

    /**
     * The three judgement cut accessors return the same record type; only the defaults given to
     * each settings object differ.
     */
    public static JudgementCutTuning judgementCut() {
        return JUDGEMENT_CUT_SETTINGS.snapshot();
    }

    public static JudgementCutTuning judgementCutEx() {
        return JUDGEMENT_CUT_EX_SETTINGS.snapshot();
    }

    public static JudgementCutTuning judgementCutFinal() {
        return JUDGEMENT_CUT_FINAL_SETTINGS.snapshot();
    }

    public static DimensionalSlashTuning dimensionalSlash() {
        return DIMENSIONAL_SLASH_SETTINGS.snapshot();
    }

    public static DimensionalSlashExTuning dimensionalSlashEx() {
        return DIMENSIONAL_SLASH_EX_SETTINGS.snapshot();
    }

    public static CircleSlashTuning circleSlash() {
        return CIRCLE_SLASH_SETTINGS.snapshot();
    }

    public static double circleSlashSuperRequiredRank() {
        return CIRCLE_SLASH_SUPER_REQUIRED_RANK.get();
    }

    public static double circleSlashSuperRankCost() {
        return CIRCLE_SLASH_SUPER_RANK_COST.get();
    }

    public static CircleSlashTuning circleSlashEx() {
        return CIRCLE_SLASH_EX_SETTINGS.snapshot();
    }

    public static double circleSlashExSuperRequiredRank() {
        return CIRCLE_SLASH_EX_SUPER_REQUIRED_RANK.get();
    }

    public static double circleSlashExSuperRankCost() {
        return CIRCLE_SLASH_EX_SUPER_RANK_COST.get();
    }

    public static CircleSlashTuning circleSlashFinal() {
        return CIRCLE_SLASH_FINAL_SETTINGS.snapshot();
    }

    public static double circleSlashFinalSuperRequiredRank() {
        return CIRCLE_SLASH_FINAL_SUPER_REQUIRED_RANK.get();
    }

    public static double circleSlashFinalSuperRankCost() {
        return CIRCLE_SLASH_FINAL_SUPER_RANK_COST.get();
    }

    public static double sakuraStartSuperRequiredRank() {
        return SAKURA_START_SUPER_REQUIRED_RANK.get();
    }

    public static double sakuraStartSuperRankCost() {
        return SAKURA_START_SUPER_RANK_COST.get();
    }

    /**
     * Sakura values are read straight from their settings objects instead of through a snapshot
     * record.
     */
    public static double sakuraStartSlashDamage() {
        return SAKURA_START_SETTINGS.slashDamage();
    }

    public static double sakuraEndSlashDamage() {
        return SAKURA_END_SETTINGS.slashDamage();
    }

    public static double sakuraEndSuperRequiredRank() {
        return SAKURA_END_SUPER_REQUIRED_RANK.get();
    }

    public static double sakuraEndSuperRankCost() {
        return SAKURA_END_SUPER_RANK_COST.get();
    }

    public static double sakuraEndExSlashDamage() {
        return SAKURA_END_EX_SETTINGS.slashDamage();
    }

    public static double sakuraEndExSuperRequiredRank() {
        return SAKURA_END_EX_SUPER_REQUIRED_RANK.get();
    }

    public static double sakuraEndExSuperRankCost() {
        return SAKURA_END_EX_SUPER_RANK_COST.get();
    }

    public static double sakuraEndSuperSlashDamage() {
        return SAKURA_END_SUPER_SETTINGS.slashDamage();
    }

    public static double sakuraEndFinalSuperRequiredRank() {
        return SAKURA_END_FINAL_SUPER_REQUIRED_RANK.get();
    }

    public static double sakuraEndFinalSuperRankCost() {
        return SAKURA_END_FINAL_SUPER_RANK_COST.get();
    }

    public static double sakuraEndFinalSlashDamage() {
        return SAKURA_END_FINAL_SETTINGS.slashDamage();
    }

    /**
     * Unlike the other super variants this one is reached through superTuning() rather than
     * snapshot().
     */
    public static com.vellevo.slashart.config.SakuraEndSuperSettings.SuperTuning sakuraEndSuper() {
        return SAKURA_END_SUPER_SETTINGS.superTuning();
    }

    public static SwordAttackTuning swordAttack() {
        return SWORD_ATTACK_SETTINGS.snapshot();
    }

    public static double swordAttackSuperRequiredRank() {
        return SWORD_ATTACK_SUPER_REQUIRED_RANK.get();
    }

    public static double swordAttackSuperRankCost() {
        return SWORD_ATTACK_SUPER_RANK_COST.get();
    }

    public static SwordAttackTuning swordAttackEx() {
        return SWORD_ATTACK_EX_SETTINGS.snapshot();
    }

    public static double swordAttackExSuperRequiredRank() {
        return SWORD_ATTACK_EX_SUPER_REQUIRED_RANK.get();
    }

    public static double swordAttackExSuperRankCost() {
        return SWORD_ATTACK_EX_SUPER_RANK_COST.get();
    }

    public static SwordAttackTuning swordAttackFinal() {
        return SWORD_ATTACK_FINAL_SETTINGS.snapshot();
    }

    public static SwordAttackSuperTuning swordAttackSuper() {
        return SWORD_ATTACK_SUPER_SETTINGS.snapshot();
    }

    public static double swordAttackFinalSuperRequiredRank() {
        return SWORD_ATTACK_FINAL_SUPER_REQUIRED_RANK.get();
    }

    public static double swordAttackFinalSuperRankCost() {
        return SWORD_ATTACK_FINAL_SUPER_RANK_COST.get();
    }

    /**
     * Not backed by a config entry; every call yields 5.0 regardless of the loaded files.
     */
    public static double swordAttackFinalSuperExplosionRadius() {
        return 5.0D;
    }

    /**
     * Returns the configured cooldown for a slash art id, or an empty result when the id is null,
     * belongs to another namespace or names no known slash art. For example,
     * star_fantasy:sakura_end yields OptionalInt.of(100) with the default file, and
     * star_fantasy:unknown yields empty.
     */
    public static OptionalInt findSlashArtCooldownTicks(ResourceLocation slashArtId) {
        // Only slash arts of this mod's namespace have configured cooldowns.
        if (slashArtId == null || !"star_fantasy".equals(slashArtId.m_135827_())) {
            return OptionalInt.empty();
        }

        OptionalInt cooldownTicks;
        // Matching is on the exact string from m_135815_, so a new variant needs its own case here
        // or its cooldown stays empty.
        switch (slashArtId.m_135815_()) {
            // Each snapshot accessor builds a full tuning record just to read one field; with
            // defaults this case gives 30 ticks.
            case "x_drive" -> cooldownTicks = OptionalInt.of(xDrive().cooldownTicks());
            case "x_drive_final" -> cooldownTicks = OptionalInt.of(xDriveFinal().cooldownTicks());
            case "one_drive" -> cooldownTicks = OptionalInt.of(oneDrive().cooldownTicks());
            case "x_drive_ex" -> cooldownTicks = OptionalInt.of(xDriveEx().cooldownTicks());
            case "sector_slash_drive" -> cooldownTicks = OptionalInt.of(sectorSlashDrive().cooldownTicks());
            case "sector_slash_drive_ex" -> cooldownTicks = OptionalInt.of(sectorSlashDriveEx().cooldownTicks());
            case "sector_slash_drive_final" -> cooldownTicks = OptionalInt.of(sectorSlashDriveFinal().cooldownTicks());
            case "judgement_cut" -> cooldownTicks = OptionalInt.of(judgementCut().cooldownTicks());
            case "judgement_cut_ex" -> cooldownTicks = OptionalInt.of(judgementCutEx().cooldownTicks());
            case "judgement_cut_final" -> cooldownTicks = OptionalInt.of(judgementCutFinal().cooldownTicks());
            case "dimensional_slash" -> cooldownTicks = OptionalInt.of(dimensionalSlash().cooldownTicks());
            case "dimensional_slash_ex" -> cooldownTicks = OptionalInt.of(dimensionalSlashEx().cooldownTicks());
            case "circle_slash" -> cooldownTicks = OptionalInt.of(circleSlash().cooldownTicks());
            case "circle_slash_ex" -> cooldownTicks = OptionalInt.of(circleSlashEx().cooldownTicks());
            case "circle_slash_final" -> cooldownTicks = OptionalInt.of(circleSlashFinal().cooldownTicks());
            // The sakura cases read cooldownTicks() straight from the settings objects, bypassing
            // the damage-only accessors above.
            case "sakura_start" -> cooldownTicks = OptionalInt.of(SAKURA_START_SETTINGS.cooldownTicks());
            case "sakura_end" -> cooldownTicks = OptionalInt.of(SAKURA_END_SETTINGS.cooldownTicks());
            case "sakura_end_ex" -> cooldownTicks = OptionalInt.of(SAKURA_END_EX_SETTINGS.cooldownTicks());
            case "sakura_end_final" -> cooldownTicks = OptionalInt.of(SAKURA_END_FINAL_SETTINGS.cooldownTicks());
            case "sakura_end_super" -> cooldownTicks = OptionalInt.of(SAKURA_END_SUPER_SETTINGS.cooldownTicks());
            case "sword_attack" -> cooldownTicks = OptionalInt.of(swordAttack().cooldownTicks());
            case "sword_attack_ex" -> cooldownTicks = OptionalInt.of(swordAttackEx().cooldownTicks());
            case "sword_attack_final" -> cooldownTicks = OptionalInt.of(swordAttackFinal().cooldownTicks());
            case "sword_attack_super" -> cooldownTicks = OptionalInt.of(swordAttackSuper().cooldownTicks());
            // The only cooldown read from a different config class rather than from the specs
            // built here.
            case "heavenfall" -> cooldownTicks = OptionalInt.of(HeavenfallConfig.COOLDOWN_TICKS.get());
            // Unknown paths fall through to empty instead of a zero cooldown, so callers can tell
            // "not configured here" from "no cooldown".
            default -> cooldownTicks = OptionalInt.empty();
        }
        return cooldownTicks;
    }

    /**
     * Visual scale is configured scale times 0.8; a 1.0 size scale, as on x_drive_final, gives
     * 0.8.
     */
    private static double toDriveVisualScale(double configuredSizeScale) {
        return configuredSizeScale * X_DRIVE_BASE_SIZE_SCALE;
    }

    /**
     * Chains through the visual scale, so a 0.2 size scale gives 0.16 visual and 1.6 hitbox, and a
     * 1.0 size scale gives 8.0.
     */
    private static double toDriveHitboxScale(double configuredSizeScale) {
        return toDriveVisualScale(configuredSizeScale) * DRIVE_HITBOX_SCALE_RATIO;
    }

    /**
     * Shared definition for the three drive variants; only the two damages and the cooldown become
     * config entries, and the other values are fixed from constructor defaults.
     */
    private static class DriveSettings {
        /**
         * Config handles, read again on each snapshot so a reloaded file takes effect on the next
         * call.
         */
        private final ForgeConfigSpec.DoubleValue contactSlashDamage;
        private final ForgeConfigSpec.DoubleValue bladeDamage;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        /**
         * Plain fields copied from constructor arguments; editing the config file cannot change
         * these.
         */
        private final boolean xShape;
        private final double sizeScale;
        private final double speed;
        private final double lifetime;

        /**
         * Must be called while the builder is positioned inside the variant's section, because the
         * keys it defines are relative to the current push path.
         */
        private DriveSettings(
                ForgeConfigSpec.Builder builder,
                double defaultContactSlashDamage,
                double defaultBladeDamage,
                boolean defaultXShape,
                double defaultSizeScale,
                double defaultSpeed,
                int defaultCooldownTicks,
                double defaultLifetime,
                String contactSlashComment,
                String bladeDamageComment
        ) {
            // Both damages are clamped by the spec to 0 to 999; the comment text comes from the
            // caller so variants can describe them differently.
            this.contactSlashDamage = builder.comment(contactSlashComment)
                    .defineInRange("contact_slash_damage", defaultContactSlashDamage, 0.0D, 999.0D);
            this.bladeDamage = builder.comment(bladeDamageComment)
                    .defineInRange("blade_damage", defaultBladeDamage, 0.0D, 999.0D);
            // Cooldown accepts 0 to 24000 ticks, and 0 is a legal value.
            this.cooldownTicks = builder.comment("SA的冷却时间")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            this.xShape = defaultXShape;
            this.sizeScale = defaultSizeScale;
            this.speed = defaultSpeed;
            this.lifetime = defaultLifetime;
        }

        /**
         * Derives both scales from the fixed size scale each time, then reads the three live
         * config values.
         */
        protected DriveTuning snapshot() {
            final double visualScale = toDriveVisualScale(this.sizeScale);
            final double hitboxScale = toDriveHitboxScale(this.sizeScale);
            // Arguments are positional and several neighbours share a type, so reordering record
            // components silently misassigns values; physicalBladeDamage is always false here.
            return new DriveTuning(this.contactSlashDamage.get(), this.bladeDamage.get(), false, this.xShape, this.speed, this.cooldownTicks.get(), this.lifetime, this.sizeScale, visualScale, hitboxScale);
        }
    }

    /**
     * Immutable result of DriveSettings.snapshot(); visualScale and hitboxScale are derived from
     * sizeScale, not configured separately.
     */
    public record DriveTuning(double contactSlashDamage, double bladeDamage, boolean physicalBladeDamage, boolean xShape, double speed, int cooldownTicks, double lifetime, double sizeScale, double visualScale, double hitboxScale) {
    }

    /**
     * Values for the super form of X drive, produced by the settings object built in the
     * x_drive_ex.super section.
     */
    public record XDriveSuperTuning(
            double superRequiredRank,
            double postBurstRank,
            double slashSizeScale,
            double staticBladeSizeScale,
            double bladeYOffset,
            double bladeSpeed,
            int bladeDecelTicks,
            double bladeLifetime,
            double bladeDamage,
            int burstDelayTicks,
            int superCooldownTicks,
            double burstTotalDamageMultiplier,
            int burstHitCount
    ) {
    }

    /**
     * Tuning for the EX drive, grouping round count, damage multipliers, rank cost per extra
     * round, a movement limit and the cooldown.
     */
    public record XDriveExTuning(
            int minimumRounds,
            double slashDamageMultiplier,
            double finisherDamageMultiplier,
            double extraRoundRankCost,
            double movementSpeedLimit,
            int cooldownTicks
    ) {
    }

    /**
     * Shared by the base and EX sector slash drives, which are built from the same settings class
     * with different defaults.
     */
    public record SectorSlashDriveTuning(
            double totalFanAngle,
            int bladeCount,
            double bladeDamageMultiplier,
            double speed,
            int lifetime,
            double sizeScale,
            int animationMode,
            int cooldownTicks
    ) {
    }

    /**
     * Composite record; stageOne and stageTwo each carry one fan of blades, and the remaining
     * components cover chaining, super rank, control swords and screen effect sync.
     */
    public record SectorSlashDriveFinalTuning(
            SectorSlashDriveFinalDriveTuning stageOne,
            SectorSlashDriveFinalDriveTuning stageTwo,
            int chainIntervalTicks,
            double superRequiredRank,
            double postBurstRank,
            int maxTargets,
            double controlRange,
            int controlDurationTicks,
            int controlSwordCount,
            double explosionDamageMultiplier,
            int explosionSplitHits,
            double controlSwordVisualScale,
            double judgementCutVisualScale,
            boolean voidSlashInvulnerable,
            boolean syncScreenEffectsToNearbyPlayers,
            double screenEffectSyncRange,
            int cooldownTicks
    ) {
    }

    /**
     * Shared by all three judgement cut variants; besides base and super strikes it carries the
     * recast window and the per-cast damage bonus and rank reward limits.
     */
    public record JudgementCutTuning(
            double range,
            double totalDamage,
            int hitCount,
            double superRange,
            double superTotalDamage,
            int superHitCount,
            double superRequiredRank,
            double superRankCost,
            int cooldownTicks,
            int maxRecastCount,
            int recastGraceTicks,
            int recastGraceDecayTicks,
            int minimumRecastGraceTicks,
            double recastDamageBonusPerCast,
            double recastDamageBonusCap,
            double recastRankRewardBase,
            double recastRankRewardStep,
            double recastRankRewardCap
    ) {
    }

    /**
     * Same layout as JudgementCutTuning with an extra superPullRange component between
     * superRankCost and cooldownTicks.
     */
    public record DimensionalSlashTuning(
            double range,
            double totalDamage,
            int hitCount,
            double superRange,
            double superTotalDamage,
            int superHitCount,
            double superRequiredRank,
            double superRankCost,
            double superPullRange,
            int cooldownTicks,
            int maxRecastCount,
            int recastGraceTicks,
            int recastGraceDecayTicks,
            int minimumRecastGraceTicks,
            double recastDamageBonusPerCast,
            double recastDamageBonusCap,
            double recastRankRewardBase,
            double recastRankRewardStep,
            double recastRankRewardCap
    ) {
    }

    /**
     * Tuning for the EX dimensional slash, keeping a separate cooldown for its super form.
     */
    public record DimensionalSlashExTuning(
            double pullDamageMultiplier,
            double explosionDamageMultiplier,
            double superRange,
            double superBlackHolePullRange,
            double superBlackHolePullStrength,
            int superA5TransitionTicks,
            double superBlackHoleYOffset,
            double superTotalDamage,
            int superHitCount,
            double superRequiredRank,
            double postBurstRank,
            int cooldownTicks,
            int superCooldownTicks
    ) {
    }

    /**
     * Shared by the three circle slash variants, each built from the same settings class with its
     * own defaults.
     */
    public record CircleSlashTuning(
            double slashDamage,
            int slashCount,
            int attackDurationTicks,
            double slashSizeScale,
            double bladeDamage,
            double bladeSpeed,
            double bladeSizeScale,
            int bladeLifetime,
            int cooldownTicks
    ) {
    }

    /**
     * Shared by base, EX and final sword attack; the three differ by default in one count and in
     * their cooldowns.
     */
    public record SwordAttackTuning(
            double backwardSpeed,
            double upwardSpeed,
            double slashDamage,
            int untouchableTicks,
            int swordCount,
            double weaponAttackScale,
            double superWeaponAttackScale,
            boolean inheritBladeColor,
            int cooldownTicks
    ) {
    }

    /**
     * Tuning for the super sword attack, including burst multiplier, hit count and radius.
     */
    public record SwordAttackSuperTuning(
            double slashDamage,
            double weaponAttackScale,
            int cooldownTicks,
            double superRequiredRank,
            double postBurstRank,
            double superBurstDamageMultiplier,
            int superBurstHitCount,
            double superBurstRadius
    ) {
    }

    /**
     * One stage of the final sector slash drive; its components match the first six of
     * SectorSlashDriveTuning.
     */
    public record SectorSlashDriveFinalDriveTuning(
            double totalFanAngle,
            int bladeCount,
            double bladeDamageMultiplier,
            double speed,
            int lifetime,
            double sizeScale
    ) {
    }

    static {
        // Each spec gets its own builder so its sections are written to a separate config file
        // when registered; the x drive builder is created here but filled near the end of the
        // block.
        final ForgeConfigSpec.Builder xDriveBuilder = new ForgeConfigSpec.Builder();
        final ForgeConfigSpec.Builder circleSlashBuilder = new ForgeConfigSpec.Builder();

        // Every value defined between a push and its pop lands under that section, so the repeated
        // key names in each section do not collide.
        circleSlashBuilder.push("circle_slash");
        CIRCLE_SLASH_SUPER_REQUIRED_RANK = circleSlashBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_SUPER_RANK_COST = circleSlashBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        // The third argument is a display name string passed through to the settings class; the
        // remaining numbers are positional defaults.
        CIRCLE_SLASH_SETTINGS = new CircleSlashSettings(circleSlashBuilder, "大回旋", 0.45D, 4, 8, 1.0D, 0.45D, 1.0D, 1.1D, 8, 120);
        circleSlashBuilder.pop();

        circleSlashBuilder.push("circle_slash_ex");
        CIRCLE_SLASH_EX_SUPER_REQUIRED_RANK = circleSlashBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_EX_SUPER_RANK_COST = circleSlashBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        CIRCLE_SLASH_EX_SETTINGS = new CircleSlashSettings(circleSlashBuilder, "超级大回旋", 0.45D, 6, 8, 1.25D, 0.45D, 0.5D, 1.2D, 8, 120);
        circleSlashBuilder.pop();

        circleSlashBuilder.push("circle_slash_final");
        // Here the settings come before the rank entries, unlike the other circle sections; this
        // only changes the order of keys in the generated file.
        CIRCLE_SLASH_FINAL_SETTINGS = new CircleSlashSettings(circleSlashBuilder, "转圈圈咯", 0.45D, 8, 8, 1.5D, 0.45D, 0.75D, 1.3D, 8, 120);
        CIRCLE_SLASH_FINAL_SUPER_REQUIRED_RANK = circleSlashBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_FINAL_SUPER_RANK_COST = circleSlashBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.75D, 0.0D, 999.0D);
        circleSlashBuilder.pop();

        // Build only after the last pop, so the builder is back at the top level and all three
        // sections are included.
        CIRCLE_SLASH_SPEC = circleSlashBuilder.build();

        // One builder serves both sakura families, which is why sakura_start ends up inside
        // SAKURA_END_SPEC.
        final ForgeConfigSpec.Builder sakuraEndBuilder = new ForgeConfigSpec.Builder();

        sakuraEndBuilder.push("sakura_start");
        // The two config handles are defined inline as constructor arguments, so they are
        // registered under the current section before the object exists.
        SAKURA_START_SETTINGS = new com.vellevo.slashart.config.SakuraStartSettings(
                sakuraEndBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.6D, 0.0D, 999.0D),
                sakuraEndBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_START_SUPER_REQUIRED_RANK = sakuraEndBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_START_SUPER_RANK_COST = sakuraEndBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraEndBuilder.pop();

        sakuraEndBuilder.push("sakura_end");
        SAKURA_END_SETTINGS = new com.vellevo.slashart.config.SakuraEndSettings(
                sakuraEndBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.6D, 0.0D, 999.0D),
                sakuraEndBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_SUPER_REQUIRED_RANK = sakuraEndBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_SUPER_RANK_COST = sakuraEndBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraEndBuilder.pop();

        sakuraEndBuilder.push("sakura_end_ex");
        SAKURA_END_EX_SETTINGS = new SakuraEndExSettings(
                sakuraEndBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.5D, 0.0D, 999.0D),
                sakuraEndBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_EX_SUPER_REQUIRED_RANK = sakuraEndBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_EX_SUPER_RANK_COST = sakuraEndBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraEndBuilder.pop();

        sakuraEndBuilder.push("sakura_end_final");
        SAKURA_END_FINAL_SETTINGS = new SakuraEndFinalSettings(
                sakuraEndBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.4D, 0.0D, 999.0D),
                sakuraEndBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_FINAL_SUPER_REQUIRED_RANK = sakuraEndBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_FINAL_SUPER_RANK_COST = sakuraEndBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        sakuraEndBuilder.pop();

        // The super settings register their own keys through the builder, again relative to the
        // sakura_end_super section.
        sakuraEndBuilder.push("sakura_end_super");
        SAKURA_END_SUPER_SETTINGS = new com.vellevo.slashart.config.SakuraEndSuperSettings(sakuraEndBuilder);
        sakuraEndBuilder.pop();

        // Contains five sections: sakura_start, sakura_end, sakura_end_ex, sakura_end_final and
        // sakura_end_super.
        SAKURA_END_SPEC = sakuraEndBuilder.build();

        // Sword attack variants use one builder; the super variant builds its own entries inside
        // its section.
        final ForgeConfigSpec.Builder swordAttackBuilder = new ForgeConfigSpec.Builder();

        swordAttackBuilder.push("sword_attack");
        SWORD_ATTACK_SUPER_REQUIRED_RANK = swordAttackBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_SUPER_RANK_COST = swordAttackBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        SWORD_ATTACK_SETTINGS = new SwordAttackSettings(swordAttackBuilder, "星璇步伐", 0.8D, 0.0D, 0.5D, 10, 1, 0.5D, 1.0D, false, 200);
        swordAttackBuilder.pop();

        swordAttackBuilder.push("sword_attack_ex");
        SWORD_ATTACK_EX_SUPER_REQUIRED_RANK = swordAttackBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_EX_SUPER_RANK_COST = swordAttackBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        SWORD_ATTACK_EX_SETTINGS = new SwordAttackSettings(swordAttackBuilder, "超级星璇步伐", 0.8D, 0.0D, 0.5D, 10, 3, 0.5D, 1.0D, false, 180);
        swordAttackBuilder.pop();

        swordAttackBuilder.push("sword_attack_final");
        // Same shape as the earlier variants with a count of 5 and a cooldown default of 160
        // instead of 200 and 180.
        SWORD_ATTACK_FINAL_SETTINGS = new SwordAttackSettings(swordAttackBuilder, "花与剑的舞曲", 0.8D, 0.0D, 0.5D, 10, 5, 0.5D, 1.0D, false, 160);
        SWORD_ATTACK_FINAL_SUPER_REQUIRED_RANK = swordAttackBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_FINAL_SUPER_RANK_COST = swordAttackBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        swordAttackBuilder.pop();

        swordAttackBuilder.push("sword_attack_super");
        // Has no rank threshold or cost entries of its own in this class, unlike the other three
        // sword sections.
        SWORD_ATTACK_SUPER_SETTINGS = new SwordAttackSuperSettings(swordAttackBuilder);
        swordAttackBuilder.pop();

        SWORD_ATTACK_SPEC = swordAttackBuilder.build();

        // Drive defaults follow this order: contact damage, blade damage, xShape, size scale,
        // speed, cooldown ticks, lifetime, then the two comment texts.
        xDriveBuilder.push("x_drive");
        X_DRIVE_SETTINGS = new DriveSettings(xDriveBuilder, 0.4D, 1.2D,
                true, 0.2D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。",
                "每段幻影刃造成的伤害。");
        X_DRIVE_SUPER_REQUIRED_RANK = xDriveBuilder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        X_DRIVE_SUPER_RANK_COST = xDriveBuilder
                .comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        xDriveBuilder.pop();

        xDriveBuilder.push("one_drive");
        ONE_DRIVE_SETTINGS = new DriveSettings(xDriveBuilder, 0.5D, 1.5D,
                false, 0.2D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。",
                "每段幻影刃造成的伤害。");
        ONE_DRIVE_SUPER_REQUIRED_RANK = xDriveBuilder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        ONE_DRIVE_SUPER_RANK_COST = xDriveBuilder
                .comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        xDriveBuilder.pop();

        xDriveBuilder.push("x_drive_ex");
        X_DRIVE_EX_SETTINGS = new XDriveExSettings(xDriveBuilder);
        // Nested push: the super settings live at x_drive_ex.super, so both pops below are needed
        // before the next section starts at the top level.
        xDriveBuilder.push("super");
        X_DRIVE_SUPER_SETTINGS = new XDriveSuperSettings(xDriveBuilder);
        xDriveBuilder.pop();
        xDriveBuilder.pop();

        xDriveBuilder.push("x_drive_final");
        // Size scale 1.0 instead of 0.2, so by the formulas above the visual scale is 0.8 and the
        // hitbox scale 8.0.
        X_DRIVE_FINAL_SETTINGS = new DriveSettings(xDriveBuilder, 0.8D, 1.5D,
                true, 1.0D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。",
                "每段幻影刃造成的伤害。");
        X_DRIVE_FINAL_SUPER_REQUIRED_RANK = xDriveBuilder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        X_DRIVE_FINAL_SUPER_RANK_COST = xDriveBuilder
                .comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        xDriveBuilder.pop();
        // Built after x_drive_final is popped; every section opened on this builder has been
        // closed at this point.
        X_DRIVE_SPEC = xDriveBuilder.build();
        final ForgeConfigSpec.Builder judgementCutBuilder = new ForgeConfigSpec.Builder();

        judgementCutBuilder.push("judgement_cut");
        // The base section uses the single-argument constructor, while the EX and final sections
        // pass an explicit list of positional defaults.
        JUDGEMENT_CUT_SETTINGS = new JudgementCutSettings(judgementCutBuilder);
        judgementCutBuilder.pop();

        judgementCutBuilder.push("judgement_cut_ex");
        // Eighteen positional defaults, matching the eighteen components of JudgementCutTuning in
        // count.
        JUDGEMENT_CUT_EX_SETTINGS = new JudgementCutSettings(judgementCutBuilder, 2.0D, 1.0D, 5, 2.5D, 2.0D, 5, 5.0D, 1.0D, 100, 999, 15, 1, 11, 0.05D, 0.5D, 0.2D, 0.1D, 1.1D);
        judgementCutBuilder.pop();

        judgementCutBuilder.push("judgement_cut_final");
        JUDGEMENT_CUT_FINAL_SETTINGS = new JudgementCutSettings(judgementCutBuilder, 2.5D, 1.25D, 5, 3.0D, 2.5D, 5, 5.0D, 1.0D, 100, 999, 15, 1, 11, 0.1D, 0.5D, 0.2D, 0.1D, 1.6D);
        judgementCutBuilder.pop();

        // Defined on the judgement cut builder, so these keys are written to the same file as the
        // judgement cut sections.
        judgementCutBuilder.push("dimensional_slash");
        DIMENSIONAL_SLASH_SETTINGS = new DimensionalSlashSettings(judgementCutBuilder);
        judgementCutBuilder.pop();

        judgementCutBuilder.push("dimensional_slash_ex");
        DIMENSIONAL_SLASH_EX_SETTINGS = new DimensionalSlashExSettings(judgementCutBuilder);
        judgementCutBuilder.pop();
        // Built only after the two dimensional slash sections, so they are included in this spec.
        JUDGEMENT_CUT_SPEC = judgementCutBuilder.build();

        final ForgeConfigSpec.Builder sectorSlashDriveBuilder = new ForgeConfigSpec.Builder();

        sectorSlashDriveBuilder.push("sector_slash_drive");
        // The base and EX variants differ in their defaults for angle, count and one integer mode
        // value.
        SECTOR_SLASH_DRIVE_SETTINGS = new SectorSlashDriveSettings(sectorSlashDriveBuilder, 45.0D, 3, 1.5D, 5.0D, 8, 2.0D, 1, 160);
        SECTOR_SLASH_DRIVE_SUPER_REQUIRED_RANK = sectorSlashDriveBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SECTOR_SLASH_DRIVE_SUPER_RANK_COST = sectorSlashDriveBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sectorSlashDriveBuilder.pop();

        sectorSlashDriveBuilder.push("sector_slash_drive_ex");
        SECTOR_SLASH_DRIVE_EX_SETTINGS = new SectorSlashDriveSettings(sectorSlashDriveBuilder, 75.0D, 5, 1.5D, 5.0D, 8, 2.0D, 2, 160);
        SECTOR_SLASH_DRIVE_EX_SUPER_REQUIRED_RANK = sectorSlashDriveBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SECTOR_SLASH_DRIVE_EX_SUPER_RANK_COST = sectorSlashDriveBuilder.comment("发动超SA消耗的评分值。").defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sectorSlashDriveBuilder.pop();

        sectorSlashDriveBuilder.push("sector_slash_drive_final");
        // The final variant takes only the builder and defines its own nested values.
        SECTOR_SLASH_DRIVE_FINAL_SETTINGS = new SectorSlashDriveFinalSettings(sectorSlashDriveBuilder);
        sectorSlashDriveBuilder.pop();

        // Built last of the six specs; all spec fields are assigned only once this static block
        // has completed.
        SECTOR_SLASH_DRIVE_SPEC = sectorSlashDriveBuilder.build();
    }

}
