/*
 * Tests Dimensional Slash and its EX form on a host that records every damage event. The normal
 * cut lands where the entity reach finds the target, and its cooldown waits until the recast grace
 * ends. The EX rift pulls and explodes across two reloads. The EX super at rank 7 bursts and then
 * resets rank. A cast in the air is refused. Each test gets a fresh world, cleared art runtime
 * state and an empty damage record, so each damage sum covers only that test.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.all;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.damage;
import static com.vellevo.slashart.TestHost.damageTo;
import static com.vellevo.slashart.TestHost.hasCooldown;
import static com.vellevo.slashart.TestHost.performCut;
import static com.vellevo.slashart.TestHost.scaled;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.BlackHoleRiftEntity;
import com.vellevo.slashart.entity.FinalCurtainRiftEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Dimensional Slash and EX. 002 JudgementCutMixin (HEAD of SlashBlade's JudgementCut.doJudgementCut) spawns the
 * normal cut and the EX rift in place of SlashBlade's cut; the EX super runs its own cinematic.
 */
class DimensionalSlashArtsTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
        // Recording is switched on once for the class; each reset only empties the record.
        TestHost.recordDamage();
    }

    @BeforeEach
    void reset() {
        TestHost.freshWorld(200, "tick 1");
        // The art keeps its runtime state outside the world, so a fresh world alone would not
        // clear it.
        DimensionalSlashArt.clearRuntimeState();
        damage().clear();
    }

    @Test
    void dimensionalSlashCutHitsThenTheChainEndsWithCooldown() {
        AddonConfig.DimensionalSlashTuning tuning = AddonConfig.dimensionalSlash();
        // Stepped back, the target is 6 ahead: past the 5-block air reach, within the 7-block entity reach, so the cut
        // lands on it (z 3), not at the 5-block point.
        TestHost.run("give dimensional_slash", "tp 0 0 -3");
        LivingEntity target = performCut();
        assertEquals("slashblade:judgement_cut", TestHost.combo().toString());
        assertEquals(1, count(ConfigurableJudgementCutEntity.class));
        assertEquals(3.0, all(ConfigurableJudgementCutEntity.class).get(0).m_20189_(), 1.0E-3);
        TestHost.run("tick 5");
        // After 5 ticks the cut has dealt its damage, but the chain can still recast, so no
        // cooldown has been set yet.
        assertFalse(hasCooldown(), "cooldown waits for the recast chain");
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        // Running out the full grace closes the chain, which both sets the cooldown and removes
        // the cut.
        TestHost.run("tick " + tuning.recastGraceTicks());
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
        assertEquals(0, count(ConfigurableJudgementCutEntity.class));
    }

    @Test
    void dimensionalSlashExOpensARiftThatPullsAndExplodes() {
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        TestHost.run("give dimensional_slash_ex");
        LivingEntity target = performCut();
        assertEquals(1, count(FinalCurtainRiftEntity.class));
        // Cleared after the cast so that only the rift's own hits are summed below.
        damage().clear();
        // A save and reload mid-pull, and another while the rift fades, change neither its damage nor its end.
        TestHost.run("tick 100", "reload", "tick " + (FinalCurtainRiftEntity.ACTIVE_DURATION_TICKS - 76), "reload", "tick 16");
        // Only hits on the target whose direct source is the rift are counted, so the cut's own
        // damage is left out.
        double riftDamage = damage().stream().filter(e -> e.getEntity().m_20148_().equals(target.m_20148_())
                        && e.getSource().m_7640_() instanceof FinalCurtainRiftEntity)
                .mapToDouble(LivingDamageEvent::getAmount).sum();
        // The expected total is four pull hits plus one explosion, each scaled by the host's
        // helper.
        assertEquals(4 * scaled(tuning.pullDamageMultiplier()) + scaled(tuning.explosionDamageMultiplier()), riftDamage, 1.0E-3);
        assertEquals(0, count(FinalCurtainRiftEntity.class));
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
    }

    @Test
    void dimensionalSlashExSuperBurstsAndResetsRank() {
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        TestHost.run("give dimensional_slash_ex", "rank 7");
        // The target is summoned with 500.0, so the sum below is not cut short by its death.
        LivingEntity target = summonTarget(500.0);
        assertEquals("star_fantasy:cinematic_curtain", host.perform("normal").toString());
        assertTrue(DimensionalSlashArt.isSuperActive(host.player));
        // The super cooldown is set at the cast, not when the burst ends.
        assertEquals(tuning.superCooldownTicks(), cooldown().m_128451_("Duration"));
        // After 5 ticks the black hole rift exists; damage is cleared at that point so the sum
        // counts only the super.
        TestHost.run("tick 5");
        assertEquals(1, count(BlackHoleRiftEntity.class));
        damage().clear();
        TestHost.run("tick 60");
        assertEquals(scaled(tuning.superTotalDamage()), damageTo(target), 1.0E-3);
        assertEquals(0, count(BlackHoleRiftEntity.class));
        // Rank ends at the configured post-burst level, not at 7 minus a cost.
        assertEquals(tuning.postBurstRank(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
    }

    @Test
    void dimensionalSlashExIsRefusedInTheAir() {
        TestHost.run("give dimensional_slash_ex", "tp 0 3 0");
        // Three blocks up, the cast yields no combo and sets no cooldown.
        assertEquals("slashblade:none", host.perform("normal").toString());
        assertFalse(hasCooldown());
    }
}
