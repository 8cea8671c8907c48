/*
 * Drives the plain, EX and Final Sector Slash Drive arts through the shared test host and checks
 * what they leave behind: combo state, blade counts, damage, cooldown, rank and sent packets. A
 * lowest-priority Forge listener records every entity that joins a level into JOINED. This lets a
 * test count blades that have already expired. TestHost.recordDamage collects damage events, which
 * damageBy sums by the class of the source's entity. Before each test the world is reset and
 * damage, joins and sent packets are cleared. Each test then gives an art, summons a target,
 * performs it and advances ticks before asserting.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.damage;
import static com.vellevo.slashart.TestHost.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.ExplosionSwordEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.DimensionalSlashVfxMessage;
import com.vellevo.slashart.network.ScreenShakeMessage;
import com.vellevo.slashart.network.SectorSlashDriveSoundMessage;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Sector Slash Drive, EX and Final from the launcher; 001 DriveMixin cancels SlashBlade's own drive for their fans. */
class SectorSlashDriveArtsTest {
    /**
     * One host is started for the whole class; every test reuses it, and reset() restores the
     * world between tests.
     */
    private static Launcher host;
    /**
     * Static and shared by all tests, so reset() must clear it. It keeps entities that have
     * already been removed again, which the chained-fan tests need: they count both fans after the
     * first has expired.
     */
    private static final List<Entity> JOINED = new ArrayList<>();

    @BeforeAll
    static void start() {
        host = TestHost.start();
        TestHost.recordDamage();
        // The false argument means cancelled joins are not recorded. The check that no EntityDrive
        // joined therefore holds whether SlashBlade's drive is never spawned or its join is
        // cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, e -> JOINED.add(e.getEntity()));
    }

    @BeforeEach
    void reset() {
        TestHost.freshWorld(200, "tick 1");
        damage().clear();
        JOINED.clear();
        // sent(...) checks only packets recorded after this point, so one test's messages never
        // satisfy another's assertion.
        SimpleChannel.clearSent();
    }

    /**
     * Adds up the amounts of recorded damage events whose source's m_7640_ entity is an instance
     * of direct. Hits from other sources, such as a forced contact slash, are left out of the sum.
     */
    private static double damageBy(Class<?> direct) {
        return damage().stream().filter(e -> direct.isInstance(e.getSource().m_7640_())).mapToDouble(LivingDamageEvent::getAmount).sum();
    }

    @Test
    void sectorSlashDriveFansBladesHitsAndSetsCooldown() {
        // Expectations come from the live tuning rather than fixed numbers, so changing the config
        // does not break the test.
        AddonConfig.SectorSlashDriveTuning tuning = AddonConfig.sectorSlashDrive();
        TestHost.run("give sector_slash_drive", "summon 0 0 3");
        host.perform("normal");
        assertEquals("slashblade:drive_vertical", host.player.m_21205_().m_41783_().m_128469_("bladeState").m_128461_("currentCombo"));
        TestHost.run("tick 3");
        assertEquals(tuning.bladeCount(), count(CrossDriveEntity.class));
        assertEquals(0, JOINED.stream().filter(e -> e.getClass() == EntityDrive.class).count(), "SlashBlade's own drive");
        // Every blade of the 45 degree fan crosses the target's box grown by the blades' 0.9 trace radius, and each
        // drive hit clears the hurt cooldown, so all three land in full.
        assertEquals(tuning.bladeCount() * tuning.bladeDamageMultiplier() * AttackManager.getAttackDamage(host.player), damageBy(CrossDriveEntity.class), 1.0E-4);
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
        // The blades live for the tuning's lifetime; two extra ticks make sure every one has been
        // removed.
        TestHost.run("tick " + (tuning.lifetime() + 2));
        assertEquals(0, count(CrossDriveEntity.class));
    }

    @Test
    void sectorSlashDriveExSuperSpendsRankAndChainsASecondFan() {
        AddonConfig.SectorSlashDriveTuning tuning = AddonConfig.sectorSlashDriveEx();
        TestHost.run("give sector_slash_drive_ex", "summon 0 0 3 500", "rank 7");
        host.perform("normal");
        // Spending happens when the art is performed, before any tick runs: from rank 7 the EX
        // super cost is taken at once.
        assertEquals(7.0 - AddonConfig.sectorSlashDriveExSuperRankCost(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        TestHost.run("tick 3");
        assertEquals(tuning.bladeCount(), count(CrossDriveEntity.class));
        // The wait uses the Final tuning's chain interval plus 4 ticks. By then the second stage
        // has started and spawned its fan.
        TestHost.run("tick " + (AddonConfig.sectorSlashDriveFinal().chainIntervalTicks() + 4));
        // The second stage runs the opposite drive combo and spawns its own fan.
        assertEquals("slashblade:drive_vertical", host.player.m_21205_().m_41783_().m_128469_("bladeState").m_128461_("currentCombo"));
        // JOINED is counted rather than live entities, because some of the first fan's blades may
        // already be gone.
        assertEquals(2 * tuning.bladeCount(), JOINED.stream().filter(CrossDriveEntity.class::isInstance).count());
        // All five blades of each 75 degree fan cross the grown box (the outer ones 1.15 to the side, of its 1.2), both fans in full.
        assertEquals(2 * tuning.bladeCount() * tuning.bladeDamageMultiplier() * AttackManager.getAttackDamage(host.player), damageBy(CrossDriveEntity.class), 1.0E-4);
    }

    @Test
    void sectorSlashDriveFinalVoidStageControlsAndBursts() {
        AddonConfig.SectorSlashDriveFinalTuning tuning = AddonConfig.sectorSlashDriveFinal();
        TestHost.run("give sector_slash_drive_final", "summon 0 0 3", "rank 7");
        LivingEntity target = TestHost.target();
        // Raises both the maximum health and the current health to 500, so the target survives the
        // control phase and can still be checked for the immobilize effect and the burst's damage.
        target.m_21051_(Attributes.f_22276_).m_22100_(500.0);
        target.m_21153_(500.0F);
        host.perform("normal");
        // After 40 ticks the Final has reached its void stage, with the control swords placed
        // around the target.
        TestHost.run("tick 40");
        assertEquals("star_fantasy:cinematic_void", host.player.m_21205_().m_41783_().m_128469_("bladeState").m_128461_("currentCombo"));
        assertTrue(sent(DimensionalSlashVfxMessage.class), "control phase sends DimensionalSlashVfxMessage");
        assertTrue(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        assertEquals(tuning.controlSwordCount(), count(ExplosionSwordEntity.class));
        // Clearing here means the burst check that follows only sees damage dealt in the next 40
        // ticks.
        damage().clear();
        TestHost.run("tick 40");
        assertTrue(sent(ScreenShakeMessage.class) && sent(SectorSlashDriveSoundMessage.class));
        assertTrue(damage().stream().anyMatch(e -> e.getEntity() == target), "burst detonates the swords on the target");
        assertFalse(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        assertEquals(0, count(ExplosionSwordEntity.class));
        // The burst sets the rank to postBurstRank rather than subtracting a cost, so the
        // expectation does not depend on the starting rank of 7.
        assertEquals(tuning.postBurstRank(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
    }

    @Test
    void sectorSlashDriveFinalBelowRankStopsAfterTheHorizontalFan() {
        // There is no rank command, so the Final runs below the rank its void stage needs. It
        // stops after the two fans.
        TestHost.run("give sector_slash_drive_final", "summon 0 0 3");
        host.perform("normal");
        TestHost.run("tick 100");
        assertFalse(sent(DimensionalSlashVfxMessage.class));
        assertEquals(AddonConfig.sectorSlashDriveFinal().stageOne().bladeCount() + AddonConfig.sectorSlashDriveFinal().stageTwo().bladeCount(),
                JOINED.stream().filter(CrossDriveEntity.class::isInstance).count(), "stage one and stage two fans");
        // The active flag in persistent data is gone, so a later cast starts clean.
        assertFalse(host.player.getPersistentData().m_128441_("star_fantasy.sector_slash_drive_final.active"));
    }
}
