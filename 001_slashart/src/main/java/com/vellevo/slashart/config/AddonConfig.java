/*
 * Declares the addon's slash-art tuning as six Forge config specs and exposes it through static
 * accessors. The static block drives six ForgeConfigSpec.Builder instances. For each slash-art
 * tier it pushes a named section, defines range-checked entries and pops back out, then builds the
 * spec. Because of this, the same key, such as super_required_rank, can repeat under different
 * sections without clashing. Settings holders keep the value handles the builders return, and the
 * accessors read them on every call. An accessor returns either a single value or a record
 * snapshot assembled at call time. findSlashArtCooldownTicks maps a slash-art id onto those same
 * accessors to look up a cooldown.
 */
package com.vellevo.slashart.config;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class AddonConfig {
    /**
     * Assigned while the nested super section of x_drive_ex is pushed, so its entries are written
     * into X_DRIVE_SPEC rather than a spec of their own.
     */
    private static final XDriveExSuperSettings X_DRIVE_EX_SUPER_SETTINGS;
    /**
     * Turns a drive's size scale into its visual scale by multiplication; a size scale of 0.2
     * gives a visual scale of 0.16.
     */
    private static final double X_DRIVE_BASE_SIZE_SCALE = 0.8D;
    /**
     * The hitbox scale is the visual scale times this ratio, so a size scale of 0.2 gives 0.16 *
     * 10 = 1.6.
     */
    private static final double DRIVE_HITBOX_SCALE_RATIO = 10.0D;

    /**
     * Each public spec is built by its own builder in the static block and holds only the sections
     * pushed on that builder; X_DRIVE_SPEC, for example, holds x_drive, one_drive, x_drive_ex and
     * x_drive_final.
     */
    public static final ForgeConfigSpec X_DRIVE_SPEC;
    public static final ForgeConfigSpec JUDGEMENT_CUT_SPEC;
    public static final ForgeConfigSpec SECTOR_SLASH_DRIVE_SPEC;
    public static final ForgeConfigSpec CIRCLE_SLASH_SPEC;
    public static final ForgeConfigSpec SAKURA_END_SPEC;
    public static final ForgeConfigSpec SWORD_ATTACK_SPEC;

    /**
     * Three drive sections share one settings class; they differ only in the defaults the static
     * block passes in.
     */
    private static final DriveSettings X_DRIVE_SETTINGS;
    private static final DriveSettings ONE_DRIVE_SETTINGS;
    private static final DriveSettings X_DRIVE_FINAL_SETTINGS;
    private static final XDriveExSettings X_DRIVE_EX_SETTINGS;
    /**
     * Rank threshold and rank cost pairs are kept as bare value handles rather than inside a
     * settings object, and each has its own accessor that calls get() on demand.
     */
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_SUPER_RANK_COST;
    private static final XDriveFinalSuperSettings X_DRIVE_FINAL_SUPER_SETTINGS;
    /**
     * This pair sits directly in the x_drive_final section. Its config text states that on the
     * ground the super art takes priority whenever its own threshold is also met.
     */
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_FINAL_ENHANCED_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue X_DRIVE_FINAL_ENHANCED_RANK_COST;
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
    /**
     * One settings class serves all three circle tiers; their behaviour differs only through the
     * defaults given in the static block.
     */
    private static final CircleSlashSettings CIRCLE_SLASH_SETTINGS;
    private static final CircleSlashSettings CIRCLE_SLASH_EX_SETTINGS;
    private static final CircleSlashSettings CIRCLE_SLASH_FINAL_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_EX_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_EX_SUPER_RANK_COST;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_FINAL_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue CIRCLE_SLASH_FINAL_SUPER_RANK_COST;
    private static final SakuraStartSettings SAKURA_START_SETTINGS;
    private static final SakuraEndSettings SAKURA_END_SETTINGS;
    private static final ForgeConfigSpec.DoubleValue SAKURA_START_SUPER_REQUIRED_RANK;
    private static final ForgeConfigSpec.DoubleValue SAKURA_START_SUPER_RANK_COST;
    private static final SakuraEndExSettings SAKURA_END_EX_SETTINGS;
    private static final SakuraEndFinalSettings SAKURA_END_FINAL_SETTINGS;
    /**
     * Unlike the other sakura holders, this one exposes a superTuning() record as well as
     * slashDamage and cooldownTicks.
     */
    private static final SakuraEndSuperSettings SAKURA_END_SUPER_SETTINGS;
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

    static {
        // Every push in this block is matched by a pop before build() is called. A missing pop
        // would nest the following sections inside the previous one and change every later key
        // path. Each entry is bounded by the min and max given to defineInRange.
        ForgeConfigSpec.Builder circleBuilder = new ForgeConfigSpec.Builder();
        circleBuilder.push("circle_slash");
        // The config text says 0 removes the threshold. Both rank entries accept 0 to 999, and the
        // base and ex circle tiers default to a threshold of 5.0 and a cost of 0.5.
        CIRCLE_SLASH_SUPER_REQUIRED_RANK = circleBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_SUPER_RANK_COST = circleBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        // The numbers after the label are positional defaults for CircleSlashSettings, so their
        // order must follow its constructor. Across base, ex and final, the first int rises 4, 6,
        // 8, and the double right after the second int rises 1.0, 1.25, 1.5.
        CIRCLE_SLASH_SETTINGS = new CircleSlashSettings(circleBuilder, "大回旋", 0.45D, 4, 8, 1.0D, 0.45D, 1.0D, 1.1D, 8, 120);
        circleBuilder.pop();
        circleBuilder.push("circle_slash_ex");
        CIRCLE_SLASH_EX_SUPER_REQUIRED_RANK = circleBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_EX_SUPER_RANK_COST = circleBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        CIRCLE_SLASH_EX_SETTINGS = new CircleSlashSettings(circleBuilder, "超级大回旋", 0.45D, 6, 8, 1.25D, 0.45D, 0.5D, 1.2D, 8, 120);
        circleBuilder.pop();
        circleBuilder.push("circle_slash_final");
        // Here the settings entries come before the rank pair. That only changes the order of
        // entries inside circle_slash_final, not their keys. This tier's default rank cost is
        // 0.75, against 0.5 for the two lower tiers.
        CIRCLE_SLASH_FINAL_SETTINGS = new CircleSlashSettings(circleBuilder, "转圈圈咯", 0.45D, 8, 8, 1.5D, 0.45D, 0.75D, 1.3D, 8, 120);
        CIRCLE_SLASH_FINAL_SUPER_REQUIRED_RANK = circleBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        CIRCLE_SLASH_FINAL_SUPER_RANK_COST = circleBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.75D, 0.0D, 999.0D);
        circleBuilder.pop();
        // Built after the last pop, so CIRCLE_SLASH_SPEC contains exactly circle_slash,
        // circle_slash_ex and circle_slash_final.
        CIRCLE_SLASH_SPEC = circleBuilder.build();

        ForgeConfigSpec.Builder sakuraBuilder = new ForgeConfigSpec.Builder();
        sakuraBuilder.push("sakura_start");
        // Sakura tiers receive their two value handles directly: damage per slash segment and a
        // cooldown limited to 0..24000 ticks, which is twenty minutes at 20 ticks per second.
        SAKURA_START_SETTINGS = new SakuraStartSettings(
                sakuraBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.6D, 0.0D, 999.0D),
                sakuraBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_START_SUPER_REQUIRED_RANK = sakuraBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_START_SUPER_RANK_COST = sakuraBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraBuilder.pop();
        sakuraBuilder.push("sakura_end");
        SAKURA_END_SETTINGS = new SakuraEndSettings(
                sakuraBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.6D, 0.0D, 999.0D),
                sakuraBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_SUPER_REQUIRED_RANK = sakuraBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_SUPER_RANK_COST = sakuraBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraBuilder.pop();
        sakuraBuilder.push("sakura_end_ex");
        // The per-segment damage default drops from 0.6 in sakura_end to 0.5 here and 0.4 in
        // sakura_end_final.
        SAKURA_END_EX_SETTINGS = new SakuraEndExSettings(
                sakuraBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.5D, 0.0D, 999.0D),
                sakuraBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_EX_SUPER_REQUIRED_RANK = sakuraBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_EX_SUPER_RANK_COST = sakuraBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sakuraBuilder.pop();
        sakuraBuilder.push("sakura_end_final");
        SAKURA_END_FINAL_SETTINGS = new SakuraEndFinalSettings(
                sakuraBuilder.comment("每段斩击造成的伤害。").defineInRange("slash_damage", 0.4D, 0.0D, 999.0D),
                sakuraBuilder.comment("SA的冷却时间").defineInRange("cooldown_ticks", 100, 0, 24000)
        );
        SAKURA_END_FINAL_SUPER_REQUIRED_RANK = sakuraBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SAKURA_END_FINAL_SUPER_RANK_COST = sakuraBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        sakuraBuilder.pop();
        sakuraBuilder.push("sakura_end_super");
        // The super tier receives the builder and defines its own entries, so no rank pair is
        // declared in this section.
        SAKURA_END_SUPER_SETTINGS = new SakuraEndSuperSettings(sakuraBuilder);
        sakuraBuilder.pop();
        // Building here freezes the five sakura sections into SAKURA_END_SPEC, including
        // sakura_start despite the field's name.
        SAKURA_END_SPEC = sakuraBuilder.build();

        ForgeConfigSpec.Builder swordBuilder = new ForgeConfigSpec.Builder();
        swordBuilder.push("sword_attack");
        SWORD_ATTACK_SUPER_REQUIRED_RANK = swordBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_SUPER_RANK_COST = swordBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        // Positional defaults for SwordAttackSettings. Across the three tiers only the second int
        // (1, 3, 5) and the last int (200, 180, 160) change; the first int stays at 10.
        SWORD_ATTACK_SETTINGS = new SwordAttackSettings(swordBuilder, "星璇步伐", 0.8D, 0.0D, 0.5D, 10, 1, 0.5D, 1.0D, false, 200);
        swordBuilder.pop();
        swordBuilder.push("sword_attack_ex");
        SWORD_ATTACK_EX_SUPER_REQUIRED_RANK = swordBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_EX_SUPER_RANK_COST = swordBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.5D, 0.0D, 999.0D);
        SWORD_ATTACK_EX_SETTINGS = new SwordAttackSettings(swordBuilder, "超级星璇步伐", 0.8D, 0.0D, 0.5D, 10, 3, 0.5D, 1.0D, false, 180);
        swordBuilder.pop();
        swordBuilder.push("sword_attack_final");
        SWORD_ATTACK_FINAL_SETTINGS = new SwordAttackSettings(swordBuilder, "花与剑的舞曲", 0.8D, 0.0D, 0.5D, 10, 5, 0.5D, 1.0D, false, 160);
        SWORD_ATTACK_FINAL_SUPER_REQUIRED_RANK = swordBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SWORD_ATTACK_FINAL_SUPER_RANK_COST = swordBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        swordBuilder.pop();
        swordBuilder.push("sword_attack_super");
        // Like the sakura super tier, this holder defines its own entries from the builder, and
        // its snapshot supplies the sword_attack_super cooldown.
        SWORD_ATTACK_SUPER_SETTINGS = new SwordAttackSuperSettings(swordBuilder);
        swordBuilder.pop();
        SWORD_ATTACK_SPEC = swordBuilder.build();

        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("x_drive");
        // x_drive and one_drive differ only in the two damage defaults and the shape flag. Both
        // use size scale 0.2, speed 2.0, a 30-tick cooldown and lifetime 15.0.
        X_DRIVE_SETTINGS = new DriveSettings(builder, 0.4D, 1.2D, true, 0.2D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。", "每段幻影刃造成的伤害。");
        X_DRIVE_SUPER_REQUIRED_RANK = builder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        X_DRIVE_SUPER_RANK_COST = builder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        builder.pop();
        builder.push("one_drive");
        ONE_DRIVE_SETTINGS = new DriveSettings(builder, 0.5D, 1.5D, false, 0.2D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。", "每段幻影刃造成的伤害。");
        ONE_DRIVE_SUPER_REQUIRED_RANK = builder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        ONE_DRIVE_SUPER_RANK_COST = builder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        builder.pop();
        builder.push("x_drive_ex");
        // x_drive_ex defines its entries and then, while still pushed, opens a nested super
        // section. Both pops below are therefore needed to return to the root before x_drive_final
        // is pushed.
        X_DRIVE_EX_SETTINGS = new XDriveExSettings(builder);
        builder.push("super");
        X_DRIVE_EX_SUPER_SETTINGS = new XDriveExSuperSettings(builder);
        builder.pop();
        builder.pop();
        builder.push("x_drive_final");
        // x_drive_final uses size scale 1.0, so its snapshot reports a visual scale of 1.0 * 0.8 =
        // 0.8 and a hitbox scale of 0.8 * 10 = 8.0.
        X_DRIVE_FINAL_SETTINGS = new DriveSettings(builder, 0.8D, 1.5D, true, 1.0D, 2.0D, 30, 15.0D,
                "每次斩击造成的伤害。", "每段幻影刃造成的伤害。");
        X_DRIVE_FINAL_ENHANCED_REQUIRED_RANK = builder.comment("发动强化SA所需的评分值；地面满足超SA门槛时优先释放超SA。")
                .defineInRange("enhanced_required_rank", 5.0D, 0.0D, 999.0D);
        X_DRIVE_FINAL_ENHANCED_RANK_COST = builder.comment("发动强化SA消耗的评分值。")
                .defineInRange("enhanced_rank_cost", 0.25D, 0.0D, 999.0D);
        builder.pop();
        // Pushing x_drive_final again re-enters the section closed just above and opens super
        // inside it, so these entries sit at x_drive_final.super. pop(2) then leaves both levels
        // before build().
        builder.push("x_drive_final").push("super");
        X_DRIVE_FINAL_SUPER_SETTINGS = new XDriveFinalSuperSettings(builder);
        builder.pop(2);
        X_DRIVE_SPEC = builder.build();

        ForgeConfigSpec.Builder judgementBuilder = new ForgeConfigSpec.Builder();
        judgementBuilder.push("judgement_cut");
        // The base tier uses the builder-only constructor, while ex and final pass positional
        // defaults. Those two lists differ only in their 1st, 2nd, 4th, 5th, 14th and 18th values.
        JUDGEMENT_CUT_SETTINGS = new JudgementCutSettings(judgementBuilder);
        judgementBuilder.pop();
        judgementBuilder.push("judgement_cut_ex");
        JUDGEMENT_CUT_EX_SETTINGS = new JudgementCutSettings(judgementBuilder, 2.0D, 1.0D, 5, 2.5D, 2.0D, 5, 5.0D, 1.0D, 100, 999, 15, 1, 11, 0.05D, 0.5D, 0.2D, 0.1D, 1.1D);
        judgementBuilder.pop();
        judgementBuilder.push("judgement_cut_final");
        JUDGEMENT_CUT_FINAL_SETTINGS = new JudgementCutSettings(judgementBuilder, 2.5D, 1.25D, 5, 3.0D, 2.5D, 5, 5.0D, 1.0D, 100, 999, 15, 1, 11, 0.1D, 0.5D, 0.2D, 0.1D, 1.6D);
        judgementBuilder.pop();
        judgementBuilder.push("dimensional_slash");
        // Both dimensional-slash tiers take only the builder, so their defaults come from their
        // own classes and share JUDGEMENT_CUT_SPEC with the judgement-cut tiers.
        DIMENSIONAL_SLASH_SETTINGS = new DimensionalSlashSettings(judgementBuilder);
        judgementBuilder.pop();
        judgementBuilder.push("dimensional_slash_ex");
        DIMENSIONAL_SLASH_EX_SETTINGS = new DimensionalSlashExSettings(judgementBuilder);
        judgementBuilder.pop();
        JUDGEMENT_CUT_SPEC = judgementBuilder.build();

        ForgeConfigSpec.Builder sectorBuilder = new ForgeConfigSpec.Builder();
        sectorBuilder.push("sector_slash_drive");
        // Positional defaults for SectorSlashDriveSettings. The ex tier changes the first value
        // from 45.0 to 75.0, the first int from 3 to 5 and the seventh value from 1 to 2, and
        // keeps the 160-tick cooldown.
        SECTOR_SLASH_DRIVE_SETTINGS = new SectorSlashDriveSettings(sectorBuilder, 45.0D, 3, 1.5D, 5.0D, 8, 2.0D, 1, 160);
        SECTOR_SLASH_DRIVE_SUPER_REQUIRED_RANK = sectorBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SECTOR_SLASH_DRIVE_SUPER_RANK_COST = sectorBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sectorBuilder.pop();
        sectorBuilder.push("sector_slash_drive_ex");
        SECTOR_SLASH_DRIVE_EX_SETTINGS = new SectorSlashDriveSettings(sectorBuilder, 75.0D, 5, 1.5D, 5.0D, 8, 2.0D, 2, 160);
        SECTOR_SLASH_DRIVE_EX_SUPER_REQUIRED_RANK = sectorBuilder.comment("发动超SA所需的评分值，填0表示无门槛。")
                .defineInRange("super_required_rank", 5.0D, 0.0D, 999.0D);
        SECTOR_SLASH_DRIVE_EX_SUPER_RANK_COST = sectorBuilder.comment("发动超SA消耗的评分值。")
                .defineInRange("super_rank_cost", 0.25D, 0.0D, 999.0D);
        sectorBuilder.pop();
        sectorBuilder.push("sector_slash_drive_final");
        // The final tier defines its own entries and snapshots to a different record type carrying
        // two stage tunings.
        SECTOR_SLASH_DRIVE_FINAL_SETTINGS = new SectorSlashDriveFinalSettings(sectorBuilder);
        sectorBuilder.pop();
        SECTOR_SLASH_DRIVE_SPEC = sectorBuilder.build();
    }

    /**
     * Each call builds a new snapshot from the live handles. A caller that needs several values at
     * once should keep one snapshot so that all of them come from the same read.
     */
    public static XDriveExSuperSettings.Tuning xDriveExSuper() {
        return X_DRIVE_EX_SUPER_SETTINGS.snapshot();
    }

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private AddonConfig() {
    }

    /**
     * Returns a fresh DriveTuning whose damages and cooldown are read from the spec at this
     * moment; the scales are derived from the fixed size scale.
     */
    public static DriveTuning xDrive() {
        return X_DRIVE_SETTINGS.snapshot();
    }

    /**
     * Reads the value on every call with no caching here, so a reloaded config takes effect on the
     * next read.
     */
    public static double xDriveSuperRequiredRank() {
        return X_DRIVE_SUPER_REQUIRED_RANK.get();
    }

    public static double xDriveSuperRankCost() {
        return X_DRIVE_SUPER_RANK_COST.get();
    }

    /**
     * Built from the nested x_drive_final.super section rather than from X_DRIVE_FINAL_SETTINGS.
     */
    public static XDriveFinalSuperTuning xDriveFinalSuper() {
        return X_DRIVE_FINAL_SUPER_SETTINGS.snapshot();
    }

    public static DriveTuning xDriveFinal() {
        return X_DRIVE_FINAL_SETTINGS.snapshot();
    }

    /**
     * Threshold for the enhanced variant, which is separate from the super threshold carried in
     * XDriveFinalSuperTuning.
     */
    public static double xDriveFinalEnhancedRequiredRank() {
        return X_DRIVE_FINAL_ENHANCED_REQUIRED_RANK.get();
    }

    public static double xDriveFinalEnhancedRankCost() {
        return X_DRIVE_FINAL_ENHANCED_RANK_COST.get();
    }

    public static DriveTuning oneDrive() {
        return ONE_DRIVE_SETTINGS.snapshot();
    }

    public static double oneDriveSuperRequiredRank() {
        return ONE_DRIVE_SUPER_REQUIRED_RANK.get();
    }

    public static double oneDriveSuperRankCost() {
        return ONE_DRIVE_SUPER_RANK_COST.get();
    }

    /**
     * x_drive_ex has its own tuning record with a minimum round count and per-round rank gain,
     * rather than a DriveTuning.
     */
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
     * The final sector tier returns a two-stage record instead of SectorSlashDriveTuning.
     */
    public static SectorSlashDriveFinalTuning sectorSlashDriveFinal() {
        return SECTOR_SLASH_DRIVE_FINAL_SETTINGS.snapshot();
    }

    /**
     * All three judgement-cut tiers return the same record type, and each carries its own super
     * range, damage and rank fields.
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
     * Sakura values are read straight from the settings objects; there is no snapshot record for
     * these tiers.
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
     * Delegates to superTuning(), which is named differently from the snapshot() used by the other
     * holders.
     */
    public static SakuraEndSuperSettings.SuperTuning sakuraEndSuper() {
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

    /**
     * The super sword tier's record holds its own required rank and burst values instead of
     * separate rank handles.
     */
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
     * Fixed at 5.0 and backed by no config entry, so changing it means editing this method.
     */
    public static double swordAttackFinalSuperExplosionRadius() {
        return 5.0D;
    }

    /**
     * Returns empty for a null id, for any id whose m_135827_ value is not star_fantasy, and for
     * any m_135815_ value not listed below. Otherwise it wraps the current cooldown;
     * star_fantasy:x_drive with default config yields OptionalInt.of(30).
     */
    public static OptionalInt findSlashArtCooldownTicks(ResourceLocation slashArtId) {
        if (slashArtId == null || !"star_fantasy".equals(slashArtId.m_135827_())) {
            return OptionalInt.empty();
        }

        // Most cases build a full snapshot just to read cooldownTicks, so every lookup reflects
        // the live config.
        return switch (slashArtId.m_135815_()) {
            // bear_their_names has a fixed 20-tick cooldown with no config entry. heavenfall reads
            // its cooldown from HeavenfallConfig rather than from the specs in this class.
            case "bear_their_names" -> OptionalInt.of(20);
            case "heavenfall" -> OptionalInt.of(HeavenfallConfig.COOLDOWN_TICKS.get());
            case "x_drive" -> OptionalInt.of(xDrive().cooldownTicks());
            case "x_drive_final" -> OptionalInt.of(xDriveFinal().cooldownTicks());
            case "one_drive" -> OptionalInt.of(oneDrive().cooldownTicks());
            case "x_drive_ex" -> OptionalInt.of(xDriveEx().cooldownTicks());
            case "sector_slash_drive" -> OptionalInt.of(sectorSlashDrive().cooldownTicks());
            case "sector_slash_drive_ex" -> OptionalInt.of(sectorSlashDriveEx().cooldownTicks());
            case "sector_slash_drive_final" -> OptionalInt.of(sectorSlashDriveFinal().cooldownTicks());
            case "judgement_cut" -> OptionalInt.of(judgementCut().cooldownTicks());
            case "judgement_cut_ex" -> OptionalInt.of(judgementCutEx().cooldownTicks());
            case "judgement_cut_final" -> OptionalInt.of(judgementCutFinal().cooldownTicks());
            case "dimensional_slash" -> OptionalInt.of(dimensionalSlash().cooldownTicks());
            case "dimensional_slash_ex" -> OptionalInt.of(dimensionalSlashEx().cooldownTicks());
            case "circle_slash" -> OptionalInt.of(circleSlash().cooldownTicks());
            case "circle_slash_ex" -> OptionalInt.of(circleSlashEx().cooldownTicks());
            case "circle_slash_final" -> OptionalInt.of(circleSlashFinal().cooldownTicks());
            // Sakura tiers read cooldownTicks directly from the settings objects, because this
            // class has no snapshot accessor for them.
            case "sakura_start" -> OptionalInt.of(SAKURA_START_SETTINGS.cooldownTicks());
            // Only the super sword tier is looked up through a snapshot here;
            // sword_attack_final_super has no case and falls through to empty.
            case "sword_attack_super" -> OptionalInt.of(swordAttackSuper().cooldownTicks());
            case "sakura_end" -> OptionalInt.of(SAKURA_END_SETTINGS.cooldownTicks());
            case "sakura_end_ex" -> OptionalInt.of(SAKURA_END_EX_SETTINGS.cooldownTicks());
            case "sakura_end_super" -> OptionalInt.of(SAKURA_END_SUPER_SETTINGS.cooldownTicks());
            case "sakura_end_final" -> OptionalInt.of(SAKURA_END_FINAL_SETTINGS.cooldownTicks());
            case "sword_attack" -> OptionalInt.of(swordAttack().cooldownTicks());
            case "sword_attack_ex" -> OptionalInt.of(swordAttackEx().cooldownTicks());
            case "sword_attack_final" -> OptionalInt.of(swordAttackFinal().cooldownTicks());
            // Any other id in the star_fantasy namespace also yields empty, so the caller cannot
            // tell an unknown art apart from a foreign namespace.
            default -> OptionalInt.empty();
        };
    }

    /**
     * Immutable view of one drive tier. It holds damages and cooldown from config, shape, speed,
     * lifetime and size scale fixed at construction, and visual and hitbox scales derived from the
     * size scale.
     */
    public record DriveTuning(
            double contactSlashDamage,
            double bladeDamage,
            boolean physicalBladeDamage,
            boolean xShape,
            double speed,
            int cooldownTicks,
            double lifetime,
            double sizeScale,
            double visualScale,
            double hitboxScale
    ) {
    }

    /**
     * Multiplies by 0.8; for example, a size scale of 0.5 gives 0.4.
     */
    private static double toDriveVisualScale(double sizeScale) {
        return sizeScale * X_DRIVE_BASE_SIZE_SCALE;
    }

    /**
     * Applies the visual conversion first, so the hitbox is always ten times the visual scale; a
     * size scale of 0.5 gives 4.0.
     */
    private static double toDriveHitboxScale(double sizeScale) {
        return toDriveVisualScale(sizeScale) * DRIVE_HITBOX_SCALE_RATIO;
    }

    /**
     * Holds one drive tier's config handles together with the values fixed at construction, and
     * turns them into a DriveTuning on request.
     */
    private static class DriveSettings {
        private final ForgeConfigSpec.DoubleValue contactSlashDamage;
        private final ForgeConfigSpec.DoubleValue bladeDamage;
        private final ForgeConfigSpec.IntValue cooldownTicks;
        /**
         * These four fields are not config entries. They are copied from the constructor defaults,
         * so changing them means changing the static block, not the config file.
         */
        private final boolean xShape;
        private final double sizeScale;
        private final double speed;
        private final double lifetime;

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
            // The two comment strings are passed in by the caller, so all three drive sections
            // currently share the same text for their damage entries.
            this.contactSlashDamage = builder.comment(contactSlashComment)
                    .defineInRange("contact_slash_damage", defaultContactSlashDamage, 0.0D, 999.0D);
            this.bladeDamage = builder.comment(bladeDamageComment)
                    .defineInRange("blade_damage", defaultBladeDamage, 0.0D, 999.0D);
            // The cooldown is an int entry limited to 0..24000, unlike the 0..999 doubles above.
            this.cooldownTicks = builder.comment("SA的冷却时间")
                    .defineInRange("cooldown_ticks", defaultCooldownTicks, 0, 24000);
            this.xShape = defaultXShape;
            this.sizeScale = defaultSizeScale;
            this.speed = defaultSpeed;
            this.lifetime = defaultLifetime;
        }

        /**
         * Reads the three config handles at call time and computes both scales from sizeScale.
         * physicalBladeDamage is false in every record this method builds.
         */
        protected DriveTuning snapshot() {
            double visualScale = toDriveVisualScale(sizeScale);
            double hitboxScale = toDriveHitboxScale(sizeScale);
            return new DriveTuning(
                    contactSlashDamage.get(),
                    bladeDamage.get(),
                    false,
                    xShape,
                    speed,
                    cooldownTicks.get(),
                    lifetime,
                    sizeScale,
                    visualScale,
                    hitboxScale
            );
        }
    }

    /**
     * Tuning for the x_drive_final super variant. It keeps its own required rank, its own
     * post-burst rank and a separate super cooldown next to the blade and burst values.
     */
    public record XDriveFinalSuperTuning(
            double superRequiredRank,
            double postBurstRank,
            double slashSizeScale,
            double staticBladeSizeScale,
            double bladeYOffset,
            double      bladeSpeed,
            int bladeDecelTicks,
            double bladeLifetime,
            double      bladeDamage,
            int burstDelayTicks,
            int superCooldownTicks,
            double burstTotalDamageMultiplier,
            int burstHitCount
    ) {
    }

    /**
     * Tuning for x_drive_ex: a minimum round count, damage multipliers for regular slashes and the
     * finisher, rank gained per round, a movement speed limit and the cooldown.
     */
    public record XDriveExTuning(
            int minimumRounds,
            double slashDamageMultiplier,
            double finisherDamageMultiplier,
            double roundRankGain,
            double movementSpeedLimit,
            int cooldownTicks
    ) {
    }

    /**
     * Shared by the base and ex sector tiers; animationMode defaults to 1 for base and 2 for ex.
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
     * The same blade fan fields as SectorSlashDriveTuning without animationMode or cooldown, used
     * once per stage inside the final tier's record.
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

    /**
     * The final sector tier's record. It nests two stage tunings and adds chain timing, target
     * control, explosion and screen-effect sync settings, plus its own super rank and cooldown.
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
     * Holds both normal and super values for a judgement-cut tier, together with the recast
     * limits, grace timing and the per-cast damage and rank reward caps.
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
     * Same layout as JudgementCutTuning plus superPullRange, placed between superRankCost and
     * cooldownTicks.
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
     * The ex dimensional tier's record. It uses pull and explosion multipliers and black-hole
     * settings, and keeps separate normal and super cooldowns.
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
     * One circle tier's record: the spinning slash itself (damage, count, duration, size) and the
     * blades it throws (damage, speed, size, lifetime), plus the cooldown.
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
     * One sword tier's record. Both a normal and a super weapon attack scale are carried here, and
     * inheritBladeColor defaults to false in every tier.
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
     * The super sword tier's record, carrying its own cooldown, required rank, post-burst rank and
     * burst damage, hit count and radius.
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
}
