/*
 * Tests Judgement Cut, EX and Final with every damage event recorded. The plain cut spawns one
 * lightning slash and no SlashBlade cut. The EX chain defers its cooldown until the recast grace
 * ends and grants a rank reward for the just recast. Final spawns the configurable cut. A plain
 * cast at rank 7 spends rank on the configurable super cut. Each test resets the world, the art's
 * runtime state and the damage record.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.damage;
import static com.vellevo.slashart.TestHost.damageTo;
import static com.vellevo.slashart.TestHost.hasCooldown;
import static com.vellevo.slashart.TestHost.performCut;
import static com.vellevo.slashart.TestHost.scaled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import mods.flammpfeil.slashblade.entity.EntityJudgementCut;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Judgement Cut, EX and Final. The combo's tick calls SlashBlade's JudgementCut.doJudgementCut, which 002
 * JudgementCutMixin replaces with the add-on's lightning slash or configurable cut. The combo's own swing hits
 * the target before the cut comes (tick 3), so the cut's damage is counted from there.
 */
class JudgementCutArtsTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
        // Recording is switched on once; each reset only clears what was recorded.
        TestHost.recordDamage();
    }

    @BeforeEach
    void reset() {
        TestHost.freshWorld(200, "tick 1");
        // The art holds runtime state outside the world, so it is cleared by hand.
        JudgementCutArt.clearRuntimeState();
        // Emptied after the fresh world's tick, so that tick's damage is not counted against the
        // cut.
        damage().clear();
    }

    @Test
    void judgementCutStrikesWithItsLightningSlashInPlaceOfSlashBladesCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCut();
        TestHost.run("give judgement_cut");
        LivingEntity target = performCut();
        assertEquals("slashblade:judgement_cut", TestHost.combo().toString());
        assertEquals(1, count(LightningSlashEntity.class));
        assertEquals(0, count(EntityJudgementCut.class));
        // The plain cut sets its cooldown at once, unlike the EX chain.
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 10");
        // Ten ticks cover the whole slash: its damage equals the scaled total, and the slash
        // entity is gone.
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        assertEquals(0, count(LightningSlashEntity.class));
    }

    @Test
    void judgementCutExRecastChainDefersCooldownAndRewardsRank() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCutEx();
        TestHost.run("give judgement_cut_ex");
        performCut();
        assertEquals(1, count(LightningSlashEntity.class));
        assertFalse(hasCooldown(), "cooldown waits for the chain");
        // The just form recasts once the cut's combo accepts the next input.
        TestHost.run("tick 6");
        assertEquals("slashblade:judgement_cut_slash_just", host.perform("just").toString());
        TestHost.run("tick 4");
        // Starting from rank 0, the single recast raises rank to exactly the reward base.
        assertEquals(tuning.recastRankRewardBase(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        // The grace plus 2 ticks closes the chain, and only then is the cooldown set.
        TestHost.run("tick " + (tuning.recastGraceTicks() + 2));
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
    }

    @Test
    void judgementCutFinalSpawnsTheConfigurableCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCutFinal();
        TestHost.run("give judgement_cut_final");
        LivingEntity target = performCut();
        // The cut is kept so that the same object can be checked after its hits end.
        ConfigurableJudgementCutEntity cut = TestHost.all(ConfigurableJudgementCutEntity.class).get(0);
        // The wait scales with the configured hit count, with 15 ticks beyond it.
        TestHost.run("tick " + (tuning.hitCount() + 15));
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        assertTrue(cut.m_213877_());
    }

    @Test
    void judgementCutSuperSpendsRankForTheConfigurableCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCut();
        TestHost.run("give judgement_cut", "rank 7");
        LivingEntity target = performCut();
        assertEquals(1, count(ConfigurableJudgementCutEntity.class));
        // Rank 7 turns the plain cast into the super, and the super cost comes off the displayed
        // rank.
        assertEquals(7.0 - tuning.superRankCost(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        // The sound check matches a name fragment against the host level's record of played
        // sounds.
        assertTrue(host.level.playedSounds.stream().anyMatch(s -> s.sound().toString().contains("dimensionalslash_2")));
        TestHost.run("tick " + (tuning.superHitCount() + 15));
        // The super's damage is the scaled super total, not the plain cut's total.
        assertEquals(scaled(tuning.superTotalDamage()), damageTo(target), 1.0E-3);
    }
}
