package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.damage;
import static com.vellevo.slashart.TestHost.damageTo;
import static com.vellevo.slashart.TestHost.hasCooldown;
import static com.vellevo.slashart.TestHost.scaled;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Judgement Cut, EX and Final. The cut itself is spawned only by 002 JudgementCutMixin (HEAD of SlashBlade's
 * JudgementCut.doJudgementCut[Just]), which the stand-in does not apply: these tests call the mixin's target,
 * JudgementCutArt.spawnConfiguredJudgementCut, where the combo's tick would call doJudgementCut.
 */
class JudgementCutArtsTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
        TestHost.recordDamage();
    }

    @BeforeEach
    void reset() {
        TestHost.freshWorld(200, "tick 1");
        JudgementCutArt.clearRuntimeState();
        damage().clear();
    }

    @Test
    void judgementCutPerformsTheCutComboAndSetsCooldown() {
        TestHost.run("give judgement_cut");
        summonTarget(500.0);
        assertEquals("slashblade:judgement_cut", host.perform("normal").toString());
        assertTrue(JudgementCutArt.isConfiguredJudgementCut(host.player), "JudgementCutMixin would replace SlashBlade's cut");
        assertEquals(AddonConfig.judgementCut().cooldownTicks(), cooldown().m_128451_("Duration"));
    }

    @Test
    void judgementCutLightningSlashDealsItsTotalDamageOverItsHits() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCut();
        TestHost.run("give judgement_cut");
        LivingEntity target = summonTarget(500.0);
        assertNull(JudgementCutArt.spawnConfiguredJudgementCut(host.player, false));
        assertEquals(1, count(LightningSlashEntity.class));
        TestHost.run("tick 10");
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        assertEquals(0, count(LightningSlashEntity.class));
    }

    @Test
    void judgementCutExRecastChainDefersCooldownAndRewardsRank() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCutEx();
        TestHost.run("give judgement_cut_ex");
        summonTarget(500.0);
        host.perform("normal");
        assertFalse(hasCooldown(), "cooldown waits for the chain");
        JudgementCutArt.spawnConfiguredJudgementCut(host.player, false);
        TestHost.run("tick 5");
        JudgementCutArt.spawnConfiguredJudgementCut(host.player, false);
        assertEquals(tuning.recastRankRewardBase(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        TestHost.run("tick " + (tuning.recastGraceTicks() + 2));
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
    }

    @Test
    void judgementCutFinalSpawnsTheConfigurableCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCutFinal();
        TestHost.run("give judgement_cut_final");
        LivingEntity target = summonTarget(500.0);
        ConfigurableJudgementCutEntity cut = JudgementCutArt.spawnConfiguredJudgementCut(host.player, false);
        assertNotNull(cut);
        TestHost.run("tick " + (tuning.hitCount() + 15));
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        assertTrue(cut.m_213877_());
    }

    @Test
    void judgementCutSuperSpendsRankForTheConfigurableCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCut();
        TestHost.run("give judgement_cut", "rank 7");
        LivingEntity target = summonTarget(500.0);
        assertNotNull(JudgementCutArt.spawnConfiguredJudgementCut(host.player, false));
        assertEquals(7.0 - tuning.superRankCost(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        assertTrue(host.level.playedSounds.stream().anyMatch(s -> s.sound().toString().contains("dimensionalslash_2")));
        TestHost.run("tick " + (tuning.superHitCount() + 15));
        assertEquals(scaled(tuning.superTotalDamage()), damageTo(target), 1.0E-3);
    }

    @Test
    void activeCooldownRefusesTheNextCast() {
        TestHost.run("give judgement_cut", "perform", "tick 40");
        assertEquals("slashblade:none", host.perform("normal").toString());
    }
}
