/*
 * Covers X Drive, One Drive, X Drive Final (plain, enhanced and super) and X Drive EX with its
 * super, all performed through the test host. Tests check the combo each cast returns, its
 * cooldown, the number and size of CrossDriveEntity blades, exact health values, rank spending or
 * reset, and the flags for active, movement lock and movement limit. Each test starts from
 * TestHost.freshWorld(200), with recorded packets cleared. Most tests use summonTarget, whose
 * default target has 20 health; summonTarget(500.0) raises it when several slashes must land.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.all;
import static com.vellevo.slashart.TestHost.combo;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.rank;
import static com.vellevo.slashart.TestHost.sent;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.network.XDriveFinalSuperSoundMessage;
import com.vellevo.slashart.registry.CSAComboRegistry;

import java.util.List;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** X Drive, One Drive, X Drive Final (plain, enhanced, super) and X Drive EX through the launcher. */
class XDriveArtsTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void freshWorld() {
        // Let casts of an earlier test run out, then clear the field and stand on the ground again.
        TestHost.freshWorld(200);
        SimpleChannel.clearSent();
    }

    /**
     * Returns all blades alive at that moment; expired ones are no longer counted.
     */
    private static List<CrossDriveEntity> drives() {
        return all(CrossDriveEntity.class);
    }

    @Test
    void xDriveSlashesTwiceAndLaunchesTwoBlades() {
        TestHost.run("give x_drive");
        LivingEntity target = summonTarget();
        // Game time is read before the cast, so ReadyAt can be checked as this time plus the
        // 30-tick duration.
        long now = host.level.m_46467_();
        assertEquals(CSAComboRegistry.X_DRIVE.getId(), host.perform("normal"));
        assertEquals(30, cooldown().m_128451_("Duration"));
        assertEquals(now + 30L, cooldown().m_128454_("ReadyAt"));
        TestHost.run("tick 4");
        assertEquals(2, drives().size());
        // Without rank, both blades share the same hitbox scale; the super test below expects
        // twice the configured value.
        assertTrue(drives().stream().allMatch(d -> d.getHitboxScale() == drives().get(0).getHitboxScale()));
        // Two forced contact slashes of 0.4 x 5 attack = 2 each, then each blade's 1.2 x 5 = 6 (a drive
        // hit clears the hurt cooldown, so both land in full): 20 - 2 - 2 - 6 - 6.
        assertEquals(4.0F, target.m_21223_(), 1.0E-4F);
        // After 40 more ticks the blades have expired and the combo is back at NONE.
        TestHost.run("tick 40");
        assertTrue(drives().isEmpty());
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }

    @Test
    void xDriveSuperSpendsRankForFourDoubleSizeBlades() {
        // Rank 5.5 is enough for X Drive's super: four blades at double hitbox scale, with the
        // super cost taken from 5.5.
        TestHost.run("give x_drive", "rank 5.5");
        summonTarget();
        host.perform("normal");
        TestHost.run("tick 4");
        assertEquals(4, drives().size());
        float single = (float) AddonConfig.xDrive().hitboxScale();
        assertTrue(drives().stream().allMatch(d -> Math.abs(d.getHitboxScale() - 2.0F * single) < 1.0E-4F));
        assertEquals(5.5 - AddonConfig.xDriveSuperRankCost(), rank(), 1.0E-3);
    }

    @Test
    void oneDriveLaunchesOneBladeAndASecondCrossingOneWithRank() {
        TestHost.run("give one_drive");
        LivingEntity target = summonTarget();
        assertEquals(CSAComboRegistry.ONE_DRIVE.getId(), host.perform("normal"));
        TestHost.run("tick 4");
        assertEquals(1, drives().size());
        assertTrue(target.m_21223_() < 20.0F);
        // Forty ticks outlast the 30-tick cooldown and the first blade. The art is given again
        // with rank 5 for the second, crossing cast.
        TestHost.run("tick 40", "give one_drive", "rank 5");
        host.perform("normal");
        TestHost.run("tick 4");
        assertEquals(2, drives().size());
        // The two blades' rolls differ by 90 degrees, so they cross at right angles.
        assertEquals(90.0F, Math.abs(drives().get(0).getRotationRoll() - drives().get(1).getRotationRoll()), 1.0E-4F);
        assertEquals(5.0 - AddonConfig.oneDriveSuperRankCost(), rank(), 1.0E-3);
    }

    @Test
    void xDriveFinalWithoutSuperRankRunsThePlainState() {
        TestHost.run("give x_drive_final");
        LivingEntity target = summonTarget();
        assertEquals(CSAComboRegistry.X_DRIVE_FINAL.getId(), host.perform("normal"));
        // Without rank, X Drive Final never enters the super sequence.
        assertFalse(XDriveFinalSuperArt.isSuperActive(host.player));
        TestHost.run("tick 4");
        assertEquals(2, drives().size());
        assertTrue(target.m_21223_() < 20.0F);
        assertEquals(30, cooldown().m_128451_("Duration"));
        // Enhanced rank (5) but below the super rank (5.5): a second pair and the cost spent.
        TestHost.run("tick 40", "give x_drive_final", "rank 5");
        assertEquals(CSAComboRegistry.X_DRIVE_FINAL.getId(), host.perform("normal"));
        TestHost.run("tick 4");
        assertEquals(4, drives().size());
        assertEquals(5.0 - AddonConfig.xDriveFinalEnhancedRankCost(), rank(), 1.0E-3);
    }

    @Test
    void xDriveFinalSuperRunsItsSequenceAndResetsRank() {
        AddonConfig.XDriveFinalSuperTuning tuning = AddonConfig.xDriveFinalSuper();
        // The rank is set exactly to superRequiredRank. The super starting here shows that
        // reaching the threshold is enough.
        TestHost.run("give x_drive_final", "rank " + tuning.superRequiredRank());
        LivingEntity target = summonTarget();
        assertEquals(CSAComboRegistry.X_DRIVE_FINAL_SUPER_ENTRY.getId(), host.perform("normal"));
        assertTrue(XDriveFinalSuperArt.isSuperActive(host.player));
        // The super locks the player's movement; the lock and the active flag both clear once the
        // sequence ends.
        assertTrue(CinematicArtMotion.isMovementLocked(host.player));
        assertEquals(tuning.superCooldownTicks(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 20");
        // Twenty ticks in, the sequence is on CinematicArtMotion.A5 with its two blades.
        assertEquals(CinematicArtMotion.A5.id(), combo());
        assertEquals(2, drives().size());
        TestHost.run("tick 60");
        assertTrue(drives().isEmpty());
        assertTrue(target.m_21223_() <= 0.0F);
        // After the burst, the rank becomes postBurstRank instead of having a cost subtracted.
        assertEquals(tuning.postBurstRank(), rank(), 1.0E-3);
        assertTrue(sent(XDriveFinalSuperSoundMessage.class));
        TestHost.run("tick 100");
        assertFalse(XDriveFinalSuperArt.isSuperActive(host.player));
        assertFalse(CinematicArtMotion.isMovementLocked(host.player));
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }

    @Test
    void xDriveFinalInTheAirWithSuperRankRunsThePlainState() {
        // In the air (teleported 3 up), even rank 7 gives the plain state rather than the super.
        TestHost.run("give x_drive_final", "rank 7", "tp 0 3 0");
        assertEquals(CSAComboRegistry.X_DRIVE_FINAL.getId(), host.perform("normal"));
        assertFalse(XDriveFinalSuperArt.isSuperActive(host.player));
    }

    @Test
    void xDriveExLoopsComboBAndIsRefusedInTheAirOrWhileActive() {
        TestHost.run("give x_drive_ex", "tp 0 3 0");
        // In the air, X Drive EX is refused outright: perform returns NONE.
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        TestHost.run("tp 0 0 0");
        LivingEntity target = summonTarget(500.0);
        assertEquals(CSAComboRegistry.X_DRIVE_EX_COMBO_B.getId(), host.perform("normal"));
        assertEquals(new ResourceLocation("slashblade", "combo_b1"), combo());
        assertTrue(XDriveExArt.isActive(host.player));
        // The movement limit is the attribute CSAAttributeRegistry adds to players through Forge's event.
        assertTrue(XDriveExArt.isMovementLimited(host.player));
        assertEquals(AddonConfig.xDriveEx().cooldownTicks(), cooldown().m_128451_("Duration"));
        // A second perform while the EX is active is refused and returns NONE.
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        // Three rounds (minimum_rounds) of combo_b, each hit window (002 XDriveExComboMixin) gaining rank, then the
        // three finisher states and the finisher's two hits.
        TestHost.run("tick 45");
        AddonConfig.XDriveExTuning tuning = AddonConfig.xDriveEx();
        // The rank starts at zero here, so after the minimum rounds it equals minimumRounds times
        // the gain for one round.
        assertEquals(tuning.minimumRounds() * tuning.roundRankGain(), rank(), 1.0E-3);
        // Each slash is a forced hit (through the hurt cooldown), so all land in full: a round's nine of 0.7 x 5 / 9
        // make 3.5, and the finisher's two of 2.0 x 5 / 2 make 10.
        float rounds = (float) (tuning.minimumRounds() * tuning.slashDamageMultiplier() * 5.0);
        // With the three rounds of 3.5 given in the comment above, the target is at 500 - 10.5 =
        // 489.5 before the finisher. The finisher's 10 then leaves 479.5.
        assertEquals(500.0F - rounds, target.m_21223_(), 1.0E-3F);
        TestHost.run("tick 55");
        assertEquals(500.0F - rounds - (float) (tuning.finisherDamageMultiplier() * 5.0), target.m_21223_(), 1.0E-3F);
        assertFalse(XDriveExArt.isActive(host.player));
        assertFalse(XDriveExArt.isMovementLimited(host.player));
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }

    @Test
    void xDriveExSuperBurstsAndResetsRank() {
        var tuning = AddonConfig.xDriveExSuper();
        // The rank is set exactly to the EX super's required rank, so the windup motion replaces
        // combo_b.
        TestHost.run("give x_drive_ex", "rank " + tuning.superRequiredRank());
        LivingEntity target = summonTarget();
        assertEquals(CinematicArtMotion.X_DRIVE_WINDUP.id(), host.perform("normal"));
        TestHost.run("tick 2");
        // The super's cooldown is checked two ticks after the cast rather than right at perform.
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 70");
        assertTrue(target.m_21223_() <= 0.0F);
        assertEquals(tuning.postBurstRank(), rank(), 1.0E-3);
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }
}
