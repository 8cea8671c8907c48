/*
 * Registers the custom SlashBlade combo states for the slash arts in one DeferredRegister. Each
 * public field gives a state its animation frame range and priority, says what runs on click, on
 * given ticks and on hit, and names the state that follows on input and on timeout. Most arts form
 * chains in which one state's next or timeout target is another state named here through id,
 * ending at SlashBlade's none state; two Sakura stages pick their successor per entity through
 * SakuraEndArt checks. The Sakura stages share buildSakuraStage, which derives a playback speed so
 * each frame range fits a fixed number of ticks. The builder suppliers run only when Forge
 * processes this register, not at class load.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.art.CrossDriveArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.art.SectorSlashDriveArt;
import com.vellevo.slashart.art.SwordAttackArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;

import java.util.function.Consumer;
import java.util.function.Function;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class CSAComboRegistry {
    /**
     * Frame bounds of the Sakura End clips: left 1816-1859 (43 frames), right 204-218 (14 frames)
     * and finishing 281-314 (33 frames). The Ex chain reuses the left and right pairs but not the
     * finishing pair, so changing the finishing pair moves only the normal finisher.
     */
    private static final int SAKURA_END_LEFT_START = 1816;
    private static final int SAKURA_END_LEFT_END = 1859;
    private static final int SAKURA_END_RIGHT_START = 204;
    private static final int SAKURA_END_RIGHT_END = 218;
    private static final int SAKURA_END_FINISH2_START = 281;
    private static final int SAKURA_END_FINISH2_END = 314;
    /**
     * Must stay above the static block and above every field that calls register on it, because
     * Java runs static initializers top to bottom.
     */
    public static final DeferredRegister<ComboState> COMBO_STATES = DeferredRegister.create(ComboState.REGISTRY_KEY, "star_fantasy");

    static {
        // Runs after COMBO_STATES exists and before any state below is registered, so
        // CinematicArtMotion gets the register first; it must stay below the field, which Java
        // also enforces as an illegal forward reference.
        CinematicArtMotion.register(COMBO_STATES);
    }

    /**
     * X Drive plays frames 1600-1659 of the Ex motion, calls the drive spawn on tick 3 of the
     * state and applies StunManager.setStun to hits. Both the input transition, built by
     * TimeoutNext from frame 15, and the timeout lead to none; X_DRIVE_FINAL and ONE_DRIVE differ
     * only in the tick-3 spawn.
     */
    public static final RegistryObject<ComboState> X_DRIVE = COMBO_STATES.register("x_drive", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(3, CrossDriveArt::spawnXDrive)
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Same timeline as X_DRIVE; only the tick-3 call differs, going to spawnXDriveFinal.
     */
    public static final RegistryObject<ComboState> X_DRIVE_FINAL = COMBO_STATES.register("x_drive_final", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(3, CrossDriveArt::spawnXDriveFinal)
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Same timeline as X_DRIVE; only the tick-3 call differs, going to spawnOneDrive.
     */
    public static final RegistryObject<ComboState> ONE_DRIVE = COMBO_STATES.register("one_drive", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(3, CrossDriveArt::spawnOneDrive)
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Entry of the X Drive Final super. It has HEAVENFALL_SUPER's range and timing, but its click
     * action only starts the super, whose cinematic clips take over from there; it goes to none
     * on input or timeout.
     */
    public static final RegistryObject<ComboState> X_DRIVE_FINAL_SUPER_ENTRY = COMBO_STATES.register("x_drive_final_super_entry", () -> ComboState.Builder.newInstance()
            .startAndEnd(2200, 2277)
            .priority(50)
            .timeout(0)
            .clickAction(CrossDriveArt::beginFinalSuper)
            .next(entityIn -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Uses X Drive's motion range and transitions but has no tick action and no hit effect, so
     * this state by itself spawns nothing and stuns nothing.
     */
    public static final RegistryObject<ComboState> X_DRIVE_EX = COMBO_STATES.register("x_drive_ex", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Short 700-720 clip whose click action calls XDriveExArt.begin; input and timeout both return
     * to none.
     */
    public static final RegistryObject<ComboState> X_DRIVE_EX_COMBO_B = COMBO_STATES.register("x_drive_ex_combo_b", () -> ComboState.Builder.newInstance()
            .startAndEnd(700, 720)
            .priority(50)
            .clickAction(XDriveExArt::begin)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entity -> SlashBlade.prefix("none"))
            .build());

    /**
     * Vertical Sector Slash Drive spawns on tick 2 over frames 1600-1659, then hands off to its
     * end state rather than none, so the sheath part follows whether the state leaves by input or
     * by timeout.
     */
    public static final RegistryObject<ComboState> SECTOR_SLASH_DRIVE_VERTICAL = COMBO_STATES.register("sector_slash_drive_vertical", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> id("sector_slash_drive_vertical_end")))
            .nextOfTimeout(entityIn -> id("sector_slash_drive_vertical_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, SectorSlashDriveArt::spawnSectorSlashDrive)
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Starts at frame 1659, where the vertical state stops, and continues the same Ex clip to
     * 1693. It plays the quick-sheath sound on its first tick before returning to none.
     */
    public static final RegistryObject<ComboState> SECTOR_SLASH_DRIVE_VERTICAL_END = COMBO_STATES.register("sector_slash_drive_vertical_end", () -> ComboState.Builder.newInstance()
            .startAndEnd(1659, 1693)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(0, AttackManager::playQuickSheathSoundAction)
                    .build())
            .build());

    /**
     * Horizontal counterpart that calls the same spawn on tick 2 but over frames 400-459, followed
     * by its own end state.
     */
    public static final RegistryObject<ComboState> SECTOR_SLASH_DRIVE_HORIZONTAL = COMBO_STATES.register("sector_slash_drive_horizontal", () -> ComboState.Builder.newInstance()
            .startAndEnd(400, 459)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> id("sector_slash_drive_horizontal_end")))
            .nextOfTimeout(entityIn -> id("sector_slash_drive_horizontal_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, SectorSlashDriveArt::spawnSectorSlashDrive)
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Continues 459-488 right after the horizontal state, with the sheath sound on tick 0.
     */
    public static final RegistryObject<ComboState> SECTOR_SLASH_DRIVE_HORIZONTAL_END = COMBO_STATES.register("sector_slash_drive_horizontal_end", () -> ComboState.Builder.newInstance()
            .startAndEnd(459, 488)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(0, AttackManager::playQuickSheathSoundAction)
                    .build())
            .build());

    /**
     * First of three contiguous stages (725-743, 743-764, 764-787) that go from stage 1 to 2 to 3
     * to none on input and on timeout alike. Ticks 4 through 9 each call UserPoseOverrider.setRot
     * with 72 and true, six calls in a row.
     */
    public static final RegistryObject<ComboState> CIRCLE_SLASH_STAGE_1 = COMBO_STATES.register("circle_slash_stage_1", () -> ComboState.Builder.newInstance()
            .startAndEnd(725, 743)
            .priority(50)
            .next(entity -> id("circle_slash_stage_2"))
            .nextOfTimeout(entityIn -> id("circle_slash_stage_2"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(4, living -> UserPoseOverrider.setRot(living, 72, true))
                    .put(5, living -> UserPoseOverrider.setRot(living, 72, true))
                    .put(6, living -> UserPoseOverrider.setRot(living, 72, true))
                    .put(7, living -> UserPoseOverrider.setRot(living, 72, true))
                    .put(8, living -> UserPoseOverrider.setRot(living, 72, true))
                    .put(9, living -> UserPoseOverrider.setRot(living, 72, true))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    /**
     * Has no actions of its own and raises priority to 100, against stage 1's 50.
     */
    public static final RegistryObject<ComboState> CIRCLE_SLASH_STAGE_2 = COMBO_STATES.register("circle_slash_stage_2", () -> ComboState.Builder.newInstance()
            .startAndEnd(743, 764)
            .priority(100)
            .next(entity -> id("circle_slash_stage_3"))
            .nextOfTimeout(entityIn -> id("circle_slash_stage_3"))
            .build());

    public static final RegistryObject<ComboState> CIRCLE_SLASH_STAGE_3 = COMBO_STATES.register("circle_slash_stage_3", () -> ComboState.Builder.newInstance()
            .startAndEnd(764, 787)
            .priority(100)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Sakura Start opener: frames 1-10 are fitted into 4 ticks (9 / 1.5 / 4 = speed 1.5). It
     * spawns the left slash on its first tick and always moves to stage 2.
     */
    public static final RegistryObject<ComboState> SAKURA_START_STAGE_1 = COMBO_STATES.register("sakura_start_stage_1", () ->
            buildSakuraStage(1, 10, 4, id("sakura_start_stage_2"), SakuraEndArt::spawnSakuraStartLeft));

    /**
     * Branch point: stage 3 is reached only when SakuraEndArt.isSakuraStartSuper holds for the
     * entity when the target is resolved; otherwise the chain ends here. The range 100-115 gives
     * speed 15 / 1.5 / 4 = 2.5.
     */
    public static final RegistryObject<ComboState> SAKURA_START_STAGE_2 = COMBO_STATES.register("sakura_start_stage_2", () ->
            buildSakuraStage(100, 115, 4, living -> SakuraEndArt.isSakuraStartSuper(living)
                    ? id("sakura_start_stage_3")
                    : SlashBlade.prefix("none"), SakuraEndArt::spawnSakuraStartRight));

    /**
     * Finisher reached only through the super branch, on frames 400-459 at speed 59 / 1.5 / 4,
     * about 9.83, ending at none.
     */
    public static final RegistryObject<ComboState> SAKURA_START_STAGE_3 = COMBO_STATES.register("sakura_start_stage_3", () ->
            buildSakuraStage(400, 459, 4, SlashBlade.prefix("none"), SakuraEndArt::spawnSakuraStartAlf));

    // Sakura End stages each play their frame range over 4 ticks.
    public static final RegistryObject<ComboState> SAKURA_END_STAGE_1 = COMBO_STATES.register("sakura_end_stage_1", () ->
            buildSakuraStage(SAKURA_END_LEFT_START, SAKURA_END_LEFT_END, 4, id("sakura_end_stage_2"), SakuraEndArt::spawnSakuraEndLeft));

    /**
     * Branch: when isSakuraEndSuper holds, the two cross stages run first and then lead to stage
     * 3; otherwise the chain goes straight to stage 3, so both paths end on the same finisher. The
     * speed is 14 / 1.5 / 4, about 2.33.
     */
    public static final RegistryObject<ComboState> SAKURA_END_STAGE_2 = COMBO_STATES.register("sakura_end_stage_2", () ->
            buildSakuraStage(SAKURA_END_RIGHT_START, SAKURA_END_RIGHT_END, 4, living -> SakuraEndArt.isSakuraEndSuper(living)
                    ? id("sakura_end_super_stage_3")
                    : id("sakura_end_stage_3"), SakuraEndArt::spawnSakuraEndRight));

    /**
     * Super cross stages on 218-236 and then 236-254; 18 frames over 4 ticks gives speed 3 for
     * each.
     */
    public static final RegistryObject<ComboState> SAKURA_END_SUPER_STAGE_3 = COMBO_STATES.register("sakura_end_super_stage_3", () ->
            buildSakuraStage(218, 236, 4, id("sakura_end_super_stage_4"), SakuraEndArt::spawnSakuraEndSuperCrossHorizontal));

    public static final RegistryObject<ComboState> SAKURA_END_SUPER_STAGE_4 = COMBO_STATES.register("sakura_end_super_stage_4", () ->
            buildSakuraStage(236, 254, 4, id("sakura_end_stage_3"), SakuraEndArt::spawnSakuraEndSuperCrossVertical));

    /**
     * Shared finisher of both Sakura End paths: 33 frames over 4 ticks gives speed 5.5.
     */
    public static final RegistryObject<ComboState> SAKURA_END_STAGE_3 = COMBO_STATES.register("sakura_end_stage_3", () ->
            buildSakuraStage(SAKURA_END_FINISH2_START, SAKURA_END_FINISH2_END, 4, SlashBlade.prefix("none"), SakuraEndArt::spawnSakuraEndAlf));

    // Ex timing: each stage plays its frame range over 2 ticks.
    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_1 = COMBO_STATES.register("sakura_end_ex_stage_1", () ->
            buildSakuraStage(SAKURA_END_LEFT_START, SAKURA_END_LEFT_END, 2, id("sakura_end_ex_stage_2"), SakuraEndArt::spawnSakuraEndExLeft));

    /**
     * The Ex chain runs its six stages in a fixed order with no super branch. Halving the ticks
     * doubles each speed, so this right stage runs at 14 / 1.5 / 2, about 4.67, against 2.33 in
     * the normal chain.
     */
    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_2 = COMBO_STATES.register("sakura_end_ex_stage_2", () ->
            buildSakuraStage(SAKURA_END_RIGHT_START, SAKURA_END_RIGHT_END, 2, id("sakura_end_ex_stage_3"), SakuraEndArt::spawnSakuraEndExRight));

    /**
     * Same frame ranges as the super cross stages, at speed 6 instead of 3.
     */
    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_3 = COMBO_STATES.register("sakura_end_ex_stage_3", () ->
            buildSakuraStage(218, 236, 2, id("sakura_end_ex_stage_4"), SakuraEndArt::spawnSakuraEndExCrossHorizontal));

    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_4 = COMBO_STATES.register("sakura_end_ex_stage_4", () ->
            buildSakuraStage(236, 254, 2, id("sakura_end_ex_stage_5"), SakuraEndArt::spawnSakuraEndExCrossVertical));

    /**
     * The 254-272 range has no counterpart in the normal chain; 18 frames over 2 ticks gives speed
     * 6.
     */
    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_5 = COMBO_STATES.register("sakura_end_ex_stage_5", () ->
            buildSakuraStage(254, 272, 2, id("sakura_end_ex_stage_6"), SakuraEndArt::spawnSakuraEndExAlfFirst));

    /**
     * Ends the Ex chain on 281-299, a shorter slice than the normal finisher's 281-314, which is
     * why it uses literals instead of the finishing constants.
     */
    public static final RegistryObject<ComboState> SAKURA_END_EX_STAGE_6 = COMBO_STATES.register("sakura_end_ex_stage_6", () ->
            buildSakuraStage(281, 299, 2, SlashBlade.prefix("none"), SakuraEndArt::spawnSakuraEndExAlfSecond));

    /**
     * Runs on Ex motion frames 400-459. Ticks 1 through 20 alternate a main spawn on odd ticks
     * with an extra spawn on even ticks, both given the index (tick - 1) / 2, so the index climbs
     * from 0 to 9; tick 7 calls spawnSakuraEndFinal with 3 and tick 8 calls
     * spawnSakuraEndFinalExtra with 3. Adding a pair means extending both the tick and the index.
     */
    public static final RegistryObject<ComboState> SAKURA_END_FINAL = COMBO_STATES.register("sakura_end_final", () -> ComboState.Builder.newInstance()
            .startAndEnd(400, 459)
            .priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 0))
                    .put(2, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 0))
                    .put(3, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 1))
                    .put(4, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 1))
                    .put(5, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 2))
                    .put(6, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 2))
                    .put(7, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 3))
                    .put(8, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 3))
                    .put(9, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 4))
                    .put(10, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 4))
                    .put(11, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 5))
                    .put(12, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 5))
                    .put(13, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 6))
                    .put(14, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 6))
                    .put(15, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 7))
                    .put(16, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 7))
                    .put(17, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 8))
                    .put(18, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 8))
                    .put(19, entity -> SakuraEndArt.spawnSakuraEndFinal(entity, 9))
                    .put(20, entity -> SakuraEndArt.spawnSakuraEndFinalExtra(entity, 9))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());

    // Sword Attack entry (2100-2101) and end (2137-2147) states.
    public static final RegistryObject<ComboState> SWORD_ATTACK = COMBO_STATES.register("sword_attack", () -> ComboState.Builder.newInstance()
            .startAndEnd(2100, 2101)
            .priority(1000)
            .clickAction(SwordAttackArt::beginSwordAttackEntry)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Follows Sword Attack and calls SwordAttackArt.tickSwordAttackEnd on every tick instead of on
     * a timeline. Its priority of 70 sits below the entry's 1000, and input or timeout both end at
     * none.
     */
    public static final RegistryObject<ComboState> SWORD_ATTACK_END = COMBO_STATES.register("sword_attack_end", () -> ComboState.Builder.newInstance()
            .startAndEnd(2137, 2147)
            .priority(70)
            .next(entity -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .addTickAction(SwordAttackArt::tickSwordAttackEnd)
            .build());

    /**
     * Heavenfall starts through HeavenfallArt.begin as its click action and calls tickSlashPose on
     * every tick. Input resolves back to this same state, so clicking does not advance it; only
     * the timeout moves on, through pause and sheath to none.
     */
    public static final RegistryObject<ComboState> HEAVENFALL_SLASH = COMBO_STATES.register("heavenfall_slash", () -> ComboState.Builder.newInstance()
            .startAndEnd(720, 743)
            .priority(50)
            .timeout(0)
            .clickAction(HeavenfallArt::begin)
            .addTickAction(HeavenfallArt::tickSlashPose)
            .next(entityIn -> id("heavenfall_slash"))
            .nextOfTimeout(entityIn -> id("heavenfall_pause"))
            .build());

    /**
     * Continues the clip at 743-764; like the slash, input loops to itself and timeout goes on to
     * the sheath. Its click action clears the pose rotation override through
     * UserPoseOverrider.resetRot.
     */
    public static final RegistryObject<ComboState> HEAVENFALL_PAUSE = COMBO_STATES.register("heavenfall_pause", () -> ComboState.Builder.newInstance()
            .startAndEnd(743, 764)
            .priority(100)
            .timeout(0)
            .clickAction(UserPoseOverrider::resetRot)
            .next(entityIn -> id("heavenfall_pause"))
            .nextOfTimeout(entityIn -> id("heavenfall_sheath"))
            .build());

    /**
     * Last Heavenfall stage, on 764-787; it loops on input, ends at none on timeout, and resets
     * the rotation override just as the pause does.
     */
    public static final RegistryObject<ComboState> HEAVENFALL_SHEATH = COMBO_STATES.register("heavenfall_sheath", () -> ComboState.Builder.newInstance()
            .startAndEnd(764, 787)
            .priority(100)
            .timeout(0)
            .clickAction(UserPoseOverrider::resetRot)
            .next(entityIn -> id("heavenfall_sheath"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    // Placeholder state with no actions.
    public static final RegistryObject<ComboState> SAKURA_END_SUPER = COMBO_STATES.register("sakura_end_super", () -> ComboState.Builder.newInstance()
            .startAndEnd(0, 1)
            .priority(0)
            .next(entityIn -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Heavenfall Super runs on frames 2200-2277 and calls HeavenfallSuperArt.tickPose on every
     * tick. Input loops back here, and only the timeout advances to the sheath state;
     * X_DRIVE_FINAL_SUPER_ENTRY and BEAR_ENTRY reuse this frame range.
     */
    public static final RegistryObject<ComboState> HEAVENFALL_SUPER = COMBO_STATES.register("heavenfall_super", () -> ComboState.Builder.newInstance()
            .startAndEnd(2200, 2277)
            .priority(50)
            .timeout(0)
            .clickAction(HeavenfallSuperArt::begin)
            .addTickAction(HeavenfallSuperArt::tickPose)
            .next(entityIn -> id("heavenfall_super"))
            .nextOfTimeout(entityIn -> id("heavenfall_super_sheath"))
            .build());

    /**
     * Picks up at 2278, right after the super ends at 2277. It keeps the same per-tick pose call,
     * plays the quick-sheath sound as its click action and ends at none either way.
     */
    public static final RegistryObject<ComboState> HEAVENFALL_SUPER_SHEATH = COMBO_STATES.register("heavenfall_super_sheath", () -> ComboState.Builder.newInstance()
            .startAndEnd(2278, 2299)
            .priority(100)
            .timeout(0)
            .clickAction(AttackManager::playQuickSheathSoundAction)
            .addTickAction(HeavenfallSuperArt::tickPose)
            .next(entityIn -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * Entry of Bear Their Names, built like X_DRIVE_FINAL_SUPER_ENTRY. The cast started on click
     * plays its own clip from the next tick.
     */
    public static final RegistryObject<ComboState> BEAR_ENTRY = COMBO_STATES.register("bear_entry", () -> ComboState.Builder.newInstance()
            .startAndEnd(2200, 2277)
            .priority(50)
            .timeout(0)
            .clickAction(BearTheirNames::begin)
            .next(entityIn -> SlashBlade.prefix("none"))
            .nextOfTimeout(entityIn -> SlashBlade.prefix("none"))
            .build());

    /**
     * The class holds only static registrations, so it is never instantiated.
     */
    private CSAComboRegistry() {
    }

    /**
     * Overload for stages with a fixed successor: it wraps the location in a function that ignores
     * the entity, so both overloads build the same kind of state.
     */
    private static ComboState buildSakuraStage(int from, int to, int durationTicks, ResourceLocation next, Consumer<LivingEntity> action) {
        return buildSakuraStage(from, to, durationTicks, living -> next, action);
    }

    /**
     * Builds one Sakura stage. The derived speed fits the range from-to into durationTicks, the
     * action runs once on tick 0 of the state and hits are stunned. The same next function serves
     * both input and timeout, so a stage leaves to one target per entity however it ends.
     */
    private static ComboState buildSakuraStage(int from, int to, int durationTicks, Function<LivingEntity, ResourceLocation> next, Consumer<LivingEntity> action) {
        return ComboState.Builder.newInstance()
                .startAndEnd(from, to)
                .speed(calculateSpeed(from, to, durationTicks))
                .priority(50)
                .next(next::apply)
                .nextOfTimeout(next::apply)
                .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                        .put(0, action)
                        .build())
                .addHitEffect(StunManager::setStun)
                .build();
    }

    // Speed that plays the frame range (at 1.5 frames per tick) within the given tick count.
    private static float calculateSpeed(int from, int to, int durationTicks) {
        // Clamped to 1 so that an empty range (from == to) or a reversed one (to < from) still
        // gives a positive speed; 5 to 5 counts as 1 frame.
        double durationFrames = Math.max(1, to - from);
        // Clamped so that a zero or negative tick count cannot divide by zero; 0 is treated as 1
        // tick.
        double timeoutTicks = Math.max(1, durationTicks);
        // Dividing the frame count by 1.5 gives the ticks needed at speed 1, and dividing that by
        // the wanted ticks gives the speed. For the left Sakura End clip, 43 / 1.5 = 28.67, which
        // is about 7.17 over 4 ticks and 14.33 over 2 ticks.
        return (float) ((durationFrames / 1.5d) / timeoutTicks);
    }

    /**
     * Shorthand for VelleVoSlashArtMod.id, used for every transition target that names a state in
     * this class. A renamed state must also be renamed in each id call that points to it, because
     * the compiler cannot check these strings.
     */
    private static ResourceLocation id(String path) {
        return VelleVoSlashArtMod.id(path);
    }
}
