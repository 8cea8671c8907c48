// Stand-in for SlashBlade's ComboStateRegistry (mods.flammpfeil.slashblade.registry.ComboStateRegistry), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Consumer;
import java.util.function.Supplier;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.CircleSlash;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.slasharts.JudgementCut;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.InputCommand;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

/**
 * SlashBlade's own combo states (namespace slashblade). Priorities: lower wins; plain attacks 100,
 * slash-art states 50, none/standby 1000. A click from none starts at standby's next: combo_a1 on the ground, in the
 * air aerial_cleave while sneaking, else combo_c.
 */
public final class ComboStateRegistry {
    public static final DeferredRegister<ComboState> COMBO_STATE = DeferredRegister.create(ComboState.REGISTRY_KEY, SlashBlade.MODID);
    public static final Supplier<IForgeRegistry<ComboState>> REGISTRY = () -> RegistryManager.ACTIVE.getRegistry(ComboState.REGISTRY_KEY);

    private static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    public static final RegistryObject<ComboState> NONE = COMBO_STATE.register("none", () -> ComboState.Builder.newInstance()
            .startAndEnd(400, 459).priority(1000)
            .next(e -> SlashBlade.prefix("none"))
            .nextOfTimeout(e -> SlashBlade.prefix("none"))
            .build());
    public static final RegistryObject<ComboState> STANDBY = COMBO_STATE.register("standby", () -> ComboState.Builder.newInstance()
            .startAndEnd(400, 459).priority(1000)
            .next(e -> SlashBlade.prefix(e.m_20096_() ? "combo_a1" : holds(e, InputCommand.SNEAK) ? "aerial_cleave" : "combo_c"))
            .nextOfTimeout(e -> SlashBlade.prefix("none"))
            .build());

    // Plain ground combo A: three swings, then the finisher chain.
    public static final RegistryObject<ComboState> COMBO_A1 = attack("combo_a1", 1, 41, -30.0F, 3, "combo_a2", "combo_a1_end");
    public static final RegistryObject<ComboState> COMBO_A1_END = end("combo_a1_end", 41, 60, "none");
    public static final RegistryObject<ComboState> COMBO_A2 = attack("combo_a2", 100, 151, 180.0F - 42.0F, 3, "combo_a3", "combo_a2_end");
    public static final RegistryObject<ComboState> COMBO_A2_END = end("combo_a2_end", 151, 160, "none");
    public static final RegistryObject<ComboState> COMBO_A3 = attack("combo_a3", 200, 218, -61.0F, 3, "combo_a4", "combo_a3_end");
    public static final RegistryObject<ComboState> COMBO_A3_END = end("combo_a3_end", 218, 281, "combo_a3_end2");
    public static final RegistryObject<ComboState> COMBO_A3_END2 = end("combo_a3_end2", 281, 314, "combo_a3_end3");
    public static final RegistryObject<ComboState> COMBO_A3_END3 = end("combo_a3_end3", 314, 330, "none");
    public static final RegistryObject<ComboState> COMBO_A4 = attack("combo_a4", 500, 576, 45.0F, 3, "none", "combo_a4_end");
    public static final RegistryObject<ComboState> COMBO_A4_END = end("combo_a4_end", 576, 608, "none");
    public static final RegistryObject<ComboState> COMBO_A4_EX = attack("combo_a4_ex", 800, 839, -90.0F, 3, "combo_a5ex", "combo_a4_ex_end");
    public static final RegistryObject<ComboState> COMBO_A4_EX_END = end("combo_a4_ex_end", 839, 860, "combo_a4_ex_end2");
    public static final RegistryObject<ComboState> COMBO_A4_EX_END2 = end("combo_a4_ex_end2", 860, 880, "none");
    public static final RegistryObject<ComboState> COMBO_A5EX = attack("combo_a5ex", 900, 1000, 0.0F, 3, "none", "combo_a5ex_end");
    public static final RegistryObject<ComboState> COMBO_A5EX_END = end("combo_a5ex_end", 1000, 1030, "none");

    // Rapid combo B (b1..b6 loop on click), then its finisher chain.
    public static final RegistryObject<ComboState> COMBO_B1 = attack("combo_b1", 700, 720, -30.0F, 2, "combo_b2", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B2 = attack("combo_b2", 720, 740, 30.0F, 2, "combo_b3", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B3 = attack("combo_b3", 740, 760, -60.0F, 2, "combo_b4", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B4 = attack("combo_b4", 760, 780, 60.0F, 2, "combo_b5", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B5 = attack("combo_b5", 780, 800, -90.0F, 2, "combo_b6", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B6 = attack("combo_b6", 800, 820, 90.0F, 2, "combo_b2", "combo_b_end");
    public static final RegistryObject<ComboState> COMBO_B_END = end("combo_b_end", 820, 840, "combo_b_end2");
    public static final RegistryObject<ComboState> COMBO_B_END2 = end("combo_b_end2", 840, 860, "combo_b_end3");
    public static final RegistryObject<ComboState> COMBO_B_END3 = end("combo_b_end3", 860, 880, "none");

    // Aerial combo C.
    public static final RegistryObject<ComboState> COMBO_C = attack("combo_c", 1100, 1122, -30.0F, 3, "none", "combo_c_end");
    public static final RegistryObject<ComboState> COMBO_C_END = end("combo_c_end", 1122, 1150, "none");

    // The plunge (its motion only): a sneaking click in the air cleaves, falls in the loop until the user lands, then lands.
    public static final RegistryObject<ComboState> AERIAL_CLEAVE = COMBO_STATE.register("aerial_cleave", () -> ComboState.Builder.newInstance()
            .startAndEnd(1200, 1206).priority(100)
            .next(e -> SlashBlade.prefix("aerial_cleave"))
            .nextOfTimeout(e -> SlashBlade.prefix("aerial_cleave_loop"))
            .build());
    public static final RegistryObject<ComboState> AERIAL_CLEAVE_LOOP = COMBO_STATE.register("aerial_cleave_loop", () -> ComboState.Builder.newInstance()
            .startAndEnd(1206, 1209).priority(100)
            .next(e -> SlashBlade.prefix("aerial_cleave_loop"))
            .nextOfTimeout(e -> SlashBlade.prefix(e.m_20096_() ? "aerial_cleave_landing" : "aerial_cleave_loop"))
            .build());
    public static final RegistryObject<ComboState> AERIAL_CLEAVE_LANDING = end("aerial_cleave_landing", 1209, 1240, "none");

    // Slash-art states.
    public static final RegistryObject<ComboState> DRIVE_HORIZONTAL = COMBO_STATE.register("drive_horizontal", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659).priority(50).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("drive_horizontal_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> AttackManager.doSlash(e, 0.0F, ZERO, false, false, 0.1))
                    .put(3, e -> Drive.doSlash(e, 0.0F, 10, ZERO, false, 1.0, 2.0F))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> DRIVE_HORIZONTAL_END = end("drive_horizontal_end", 1659, 1693, "none");
    public static final RegistryObject<ComboState> DRIVE_VERTICAL = COMBO_STATE.register("drive_vertical", () -> ComboState.Builder.newInstance()
            .startAndEnd(1600, 1659).priority(50).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("drive_vertical_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> AttackManager.doSlash(e, -80.0F, ZERO, false, false, 0.1))
                    .put(3, e -> Drive.doSlash(e, -80.0F, 10, ZERO, false, 1.0, 3.0F))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> DRIVE_VERTICALL_END = end("drive_vertical_end", 1659, 1693, "none");

    public static final RegistryObject<ComboState> JUDGEMENT_CUT = COMBO_STATE.register("judgement_cut", () -> ComboState.Builder.newInstance()
            .startAndEnd(1923, 1963).priority(50).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("judgement_cut_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> AttackManager.doSlash(e, -30.0F, ZERO, false, false, 0.1))
                    .put(3, e -> JudgementCut.doJudgementCut(e))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> JUDGEMENT_CUT_SLASH_AIR = COMBO_STATE.register("judgement_cut_slash_air", () -> ComboState.Builder.newInstance()
            .startAndEnd(1923, 1963).priority(50).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("judgement_cut_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(3, e -> JudgementCut.doJudgementCut(e))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> JUDGEMENT_CUT_SLASH_JUST = COMBO_STATE.register("judgement_cut_slash_just", () -> ComboState.Builder.newInstance()
            .startAndEnd(1923, 1963).priority(45).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("judgement_cut_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> JudgementCut.doJudgementCutJust(e))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> JUDGEMENT_CUT_END = end("judgement_cut_end", 1963, 2000, "none");

    public static final RegistryObject<ComboState> RISING_STAR = COMBO_STATE.register("rising_star", () -> ComboState.Builder.newInstance()
            .startAndEnd(1700, 1713).priority(50).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("rising_star_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1, e -> AttackManager.doSlash(e, -57.0F, ZERO, false, false, 1.0, KnockBacks.toss))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> RISING_STAR_END = end("rising_star_end", 1713, 1758, "none");

    public static final RegistryObject<ComboState> CIRCLE_SLASH = COMBO_STATE.register("circle_slash", () -> ComboState.Builder.newInstance()
            .startAndEnd(725, 743).priority(50)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("none")))
            .nextOfTimeout(e -> SlashBlade.prefix("circle_slash_end"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1, e -> CircleSlash.doCircleSlashAttack(e, 180.0F))
                    .put(2, e -> CircleSlash.doCircleSlashAttack(e, 90.0F))
                    .put(3, e -> CircleSlash.doCircleSlashAttack(e, 0.0F))
                    .put(4, e -> CircleSlash.doCircleSlashAttack(e, -90.0F))
                    .build())
            .addHitEffect(StunManager::setStun)
            .build());
    public static final RegistryObject<ComboState> CIRCLE_SLASH_END = end("circle_slash_end", 743, 764, "none");

    private ComboStateRegistry() {
    }

    /** Whether the user's client holds the command (SlashBlade's input state). */
    private static boolean holds(LivingEntity e, InputCommand command) {
        return e.getCapability(CapabilityInputState.INPUT_STATE).map(input -> input.getCommands().contains(command)).orElse(false);
    }

    /** A plain swing: one slash at the given roll on the given tick; click → next, timeout → end. */
    private static RegistryObject<ComboState> attack(String name, int start, int end, float roll, int tick, String next, String timeoutNext) {
        Consumer<LivingEntity> swing = e -> AttackManager.doSlash(e, roll, ZERO, false, false, 1.0);
        return COMBO_STATE.register(name, () -> ComboState.Builder.newInstance()
                .startAndEnd(start, end).priority(100)
                .next(e -> SlashBlade.prefix(next))
                .nextOfTimeout(e -> SlashBlade.prefix(timeoutNext))
                .addTickAction(ComboState.TimeLineTickAction.getBuilder().put(tick, swing).build())
                .build());
    }

    /** An end state with no attack: the blade is sheathed as it starts (as the add-on's own end states do); a click restarts from none. */
    private static RegistryObject<ComboState> end(String name, int start, int end, String timeoutNext) {
        return COMBO_STATE.register(name, () -> ComboState.Builder.newInstance()
                .startAndEnd(start, end).priority(100)
                .next(e -> SlashBlade.prefix("none"))
                .nextOfTimeout(e -> SlashBlade.prefix(timeoutNext))
                .addTickAction(ComboState.TimeLineTickAction.getBuilder().put(0, AttackManager::playQuickSheathSoundAction).build())
                .build());
    }
}
