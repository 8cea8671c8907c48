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
import com.vellevo.slashart.entity.BlackHoleRiftEntity;
import com.vellevo.slashart.entity.FinalCurtainRiftEntity;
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
 * Dimensional Slash and EX. The normal cut and the EX rift are spawned only by 002 JudgementCutMixin (HEAD of
 * SlashBlade's JudgementCut.doJudgementCut), which the stand-in does not apply: these tests call the mixin's
 * target, DimensionalSlashArt.spawnNormalDimensionalSlash. The EX super runs without the mixin.
 */
class DimensionalSlashArtsTest {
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
        DimensionalSlashArt.clearRuntimeState();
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
    void dimensionalSlashPerformsTheCutComboWithoutCooldown() {
        TestHost.run("give dimensional_slash");
        assertEquals("slashblade:judgement_cut", host.perform("normal").toString());
        assertTrue(DimensionalSlashArt.isConfiguredDimensionalSlash(host.player), "JudgementCutMixin would replace SlashBlade's cut");
        assertFalse(host.player.m_21205_().m_41783_().m_128441_("VelleVoSlashArtCooldown"), "cooldown waits for the recast chain");
    }

    @Test
    void dimensionalSlashCutHitsThenTheChainEndsWithCooldown() {
        AddonConfig.DimensionalSlashTuning tuning = AddonConfig.dimensionalSlash();
        TestHost.run("give dimensional_slash");
        LivingEntity target = summonTarget();
        assertNotNull(DimensionalSlashArt.spawnNormalDimensionalSlash(host.player, false));
        TestHost.run("tick 5");
        assertFalse(host.player.m_21205_().m_41783_().m_128441_("VelleVoSlashArtCooldown"));
        assertEquals(scaled(tuning.totalDamage()), damageTo(target), 1.0E-3);
        TestHost.run("tick " + tuning.recastGraceTicks());
        assertEquals(tuning.cooldownTicks(), cooldownDuration());
        assertEquals(0, count(ConfigurableJudgementCutEntity.class));
    }

    @Test
    void dimensionalSlashExOpensARiftThatPullsAndExplodes() {
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        TestHost.run("give dimensional_slash_ex");
        LivingEntity target = summonTarget();
        assertEquals("slashblade:judgement_cut", host.perform("normal").toString());
        DimensionalSlashArt.spawnNormalDimensionalSlash(host.player, false);
        assertEquals(1, count(FinalCurtainRiftEntity.class));
        DAMAGE.clear();
        TestHost.run("tick " + (FinalCurtainRiftEntity.ACTIVE_DURATION_TICKS + 40));
        double riftDamage = DAMAGE.stream().filter(e -> e.getEntity() == target && e.getSource().m_7640_() instanceof FinalCurtainRiftEntity)
                .mapToDouble(LivingDamageEvent::getAmount).sum();
        assertEquals(4 * scaled(tuning.pullDamageMultiplier()) + scaled(tuning.explosionDamageMultiplier()), riftDamage, 1.0E-3);
        assertEquals(0, count(FinalCurtainRiftEntity.class));
        assertEquals(tuning.cooldownTicks(), cooldownDuration());
    }

    @Test
    void dimensionalSlashExSuperBurstsAndResetsRank() {
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        TestHost.run("give dimensional_slash_ex", "rank 7");
        LivingEntity target = summonTarget();
        assertEquals("star_fantasy:cinematic_curtain", host.perform("normal").toString());
        assertTrue(DimensionalSlashArt.isSuperActive(host.player));
        assertEquals(tuning.superCooldownTicks(), cooldownDuration());
        TestHost.run("tick 5");
        assertEquals(1, count(BlackHoleRiftEntity.class));
        DAMAGE.clear();
        TestHost.run("tick 60");
        assertEquals(scaled(tuning.superTotalDamage()), damageTo(target), 1.0E-3);
        assertEquals(0, count(BlackHoleRiftEntity.class));
        assertEquals(tuning.postBurstRank(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
    }

    @Test
    void dimensionalSlashExIsRefusedInTheAir() {
        TestHost.run("give dimensional_slash_ex", "tp 0 3 0");
        assertEquals("slashblade:none", host.perform("normal").toString());
        assertFalse(host.player.m_21205_().m_41783_().m_128441_("VelleVoSlashArtCooldown"));
    }

    @Test
    void activeCooldownRefusesTheNextCast() {
        TestHost.run("give dimensional_slash_ex", "perform", "tick 40");
        assertEquals("slashblade:none", host.perform("normal").toString());
    }
}
