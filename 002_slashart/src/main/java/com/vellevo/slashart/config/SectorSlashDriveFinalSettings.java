/*
 * Builds the tuning for the final stage of the sector slash drive art. Five values are
 * configurable: rank threshold, leftover rank, explosion multiplier, split hits and cooldown.
 * snapshot joins them with fixed constants and with six fields copied from each of the tunings
 * returned by AddonConfig.sectorSlashDrive() and AddonConfig.sectorSlashDriveEx(). So snapshot
 * needs those two stage tunings to be readable when it runs. Every call reads the config again and
 * returns a new tuning object.
 */
package com.vellevo.slashart.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SectorSlashDriveFinalSettings {

    /**
     * These fixed values do not appear in the config file, so changing any of them needs a code
     * change; snapshot passes them on unchanged.
     */
    private static final int CHAIN_INTERVAL_TICKS = 6;
    private static final int MAX_TARGETS = 20;
    private static final double CONTROL_RANGE = 30;
    private static final int CONTROL_DURATION_TICKS = 60;
    private static final int CONTROL_SWORD_COUNT = 3;
    private static final double CONTROL_SWORD_VISUAL_SCALE = 2D;
    private static final double JUDGEMENT_CUT_VISUAL_SCALE = 2D;
    private static final boolean VOID_SLASH_INVULNERABLE = true;
    private static final boolean SYNC_SCREEN_EFFECTS_TO_NEARBY_PLAYERS = true;
    private static final double SCREEN_EFFECT_SYNC_RANGE = 0;

    private final ForgeConfigSpec.DoubleValue superRequiredRank;
    private final ForgeConfigSpec.DoubleValue postBurstRank;
    private final ForgeConfigSpec.DoubleValue explosionDamageMultiplier;
    private final ForgeConfigSpec.IntValue explosionSplitHits;
    private final ForgeConfigSpec.IntValue cooldownTicks;

    /**
     * No subsection is pushed here, so all five keys land in whatever section the caller's builder
     * currently has open.
     */
    public SectorSlashDriveFinalSettings(ForgeConfigSpec.Builder builder) {
        this.superRequiredRank = builder
                .comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.5D, 0.0D, 999.0D);
        this.postBurstRank = builder
                .comment("超SA结算后剩余的评分值。")
                .defineInRange("post_burst_rank", 0D, 0.0D, 999.0D);

        this.explosionDamageMultiplier = builder
                .comment("超SA的攻击力倍率")
                .defineInRange("explosion_damage_multiplier", 30.0D, 0.0D, 999.0D);
        this.explosionSplitHits = builder
                .comment("超SA的伤害段数，可用于应对单段限伤。")
                .defineInRange("explosion_split_hits", 12, 1, 64);
        this.cooldownTicks = builder
                .comment("SA的冷却时间")
                .defineInRange("cooldown_ticks", 160, 0, 24000);
    }

    public AddonConfig.SectorSlashDriveFinalTuning snapshot() {
        double controlRange = CONTROL_RANGE;
        // Screen effects are synced over the control range
        double syncRange = controlRange;
        // Reads the current tunings of the first and second stage arts, so the final stage reuses
        // their fan angle, blade count, damage multiplier, speed, lifetime and size. Editing those
        // arts' config changes this stage as well.
        AddonConfig.SectorSlashDriveTuning stageOne = AddonConfig.sectorSlashDrive();
        AddonConfig.SectorSlashDriveTuning stageTwo = AddonConfig.sectorSlashDriveEx();
        // Arguments are matched by position. Several neighbours share a type, such as the two rank
        // doubles, the two visual-scale doubles and the two booleans, so swapping them would still
        // compile and silently change behaviour.
        return new AddonConfig.SectorSlashDriveFinalTuning(
                new AddonConfig.SectorSlashDriveFinalDriveTuning(
                        stageOne.totalFanAngle(),
                        stageOne.bladeCount(),
                        stageOne.bladeDamageMultiplier(),
                        stageOne.speed(),
                        stageOne.lifetime(),
                        stageOne.sizeScale()
                ),
                new AddonConfig.SectorSlashDriveFinalDriveTuning(
                        stageTwo.totalFanAngle(),
                        stageTwo.bladeCount(),
                        stageTwo.bladeDamageMultiplier(),
                        stageTwo.speed(),
                        stageTwo.lifetime(),
                        stageTwo.sizeScale()
                ),
                CHAIN_INTERVAL_TICKS,
                this.superRequiredRank.get(),
                this.postBurstRank.get(),
                MAX_TARGETS,
                controlRange,
                CONTROL_DURATION_TICKS,
                CONTROL_SWORD_COUNT,
                this.explosionDamageMultiplier.get(),
                this.explosionSplitHits.get(),
                CONTROL_SWORD_VISUAL_SCALE,
                JUDGEMENT_CUT_VISUAL_SCALE,
                VOID_SLASH_INVULNERABLE,
                SYNC_SCREEN_EFFECTS_TO_NEARBY_PLAYERS,
                syncRange,
                this.cooldownTicks.get()
        );
    }
}
