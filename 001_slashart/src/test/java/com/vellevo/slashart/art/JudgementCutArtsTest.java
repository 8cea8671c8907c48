package com.vellevo.slashart.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.util.DamageScalingHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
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
    private static final List<LivingDamageEvent> DAMAGE = new ArrayList<>();

    @BeforeAll
    static void start() {
        host = TestHost.start();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, DAMAGE::add);
    }

    @BeforeEach
    void reset() {
        TestHost.run("tick 200");
        TestHost.entities().stream().filter(e -> e != host.player).forEach(Entity::m_146870_);
        TestHost.run("tp 0 0 0 0 0", "rank 0", "tick 1");
        JudgementCutArt.clearRuntimeState();
        DAMAGE.clear();
    }

    private static LivingEntity summonTarget() {
        TestHost.run("summon 0 0 3");
        LivingEntity target = TestHost.target();
        target.m_21051_(Attributes.f_22276_).m_22100_(500.0);
        target.m_21153_(500.0F);
        return target;
    }

    private static double damageTo(LivingEntity target) {
        return DAMAGE.stream().filter(e -> e.getEntity() == target).mapToDouble(LivingDamageEvent::getAmount).sum();
    }

    private static double scaled(double multiplier) {
        return DamageScalingHelper.applyGlobalDamageMultipliers(host.player, host.player.m_21133_(Attributes.f_22281_) * multiplier);
    }

    private static long count(Class<?> type) {
        return TestHost.entities().stream().filter(type::isInstance).count();
    }

    private static int cooldownDuration() {
        return host.player.m_21205_().m_41783_().m_128469_("VelleVoSlashArtCooldown").m_128451_("Duration");
    }

    @Test
    void judgementCutPerformsTheCutComboAndSetsCooldown() {
        TestHost.run("give judgement_cut");
        summonTarget();
        assertEquals("slashblade:judgement_cut", host.perform("normal").toString());
        assertTrue(JudgementCutArt.isConfiguredJudgementCut(host.player), "JudgementCutMixin would replace SlashBlade's cut");
        assertEquals(AddonConfig.judgementCut().cooldownTicks(), cooldownDuration());
    }

    @Test
    void judgementCutLightningSlashDealsItsTotalDamageOverItsHits() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCut();
        TestHost.run("give judgement_cut");
        LivingEntity target = summonTarget();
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
        summonTarget();
        host.perform("normal");
        assertFalse(host.player.m_21205_().m_41783_().m_128441_("VelleVoSlashArtCooldown"), "cooldown waits for the chain");
        JudgementCutArt.spawnConfiguredJudgementCut(host.player, false);
        TestHost.run("tick 5");
        JudgementCutArt.spawnConfiguredJudgementCut(host.player, false);
        assertEquals(tuning.recastRankRewardBase(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        TestHost.run("tick " + (tuning.recastGraceTicks() + 2));
        assertEquals(tuning.cooldownTicks(), cooldownDuration());
    }

    @Test
    void judgementCutFinalSpawnsTheConfigurableCut() {
        AddonConfig.JudgementCutTuning tuning = AddonConfig.judgementCutFinal();
        TestHost.run("give judgement_cut_final");
        LivingEntity target = summonTarget();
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
        LivingEntity target = summonTarget();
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
