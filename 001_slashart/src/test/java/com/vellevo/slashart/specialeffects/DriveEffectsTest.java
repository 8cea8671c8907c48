package com.vellevo.slashart.specialeffects;

import static com.vellevo.slashart.TestHost.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.entity.CrossDriveEntity;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Slash, wither and blade drives: a drive flies ahead of the swing and hits for
 * slash damage x damage_scale + offset (x the player's attack 5). A target 5 ahead stands out of the swing's reach.
 */
class DriveEffectsTest {
    @BeforeAll
    static void start() {
        EffectsTestSupport.start();
    }

    @BeforeEach
    void reset() {
        EffectsTestSupport.reset();
    }

    private static float swing(String effect, int xp) {
        TestHost.run("give x_drive " + effect, "xp " + xp, "summon 0 0 5", "attack", "tick 20");
        return TestHost.target().m_21223_();
    }

    @Test
    void slashDriveFliesThroughBothTargetsBesideTheSwing() {
        TestHost.run("give x_drive slash_drive", "xp 40", "summon 0 0 2", "summon 0 0 6", "attack", "tick 4");
        assertEquals(1, all(EntityDrive.class).size());
        TestHost.run("tick 16");
        List<LivingEntity> targets = all(LivingEntity.class).stream().filter(e -> e != TestHost.player()).toList();
        // The near one takes the swing (attack 5) and the drive (slash damage ratio 1 x damage_scale 0.25 x attack 5),
        // the far one the drive alone.
        assertEquals(20.0F - 5.0F - 1.25F, targets.get(0).m_21223_(), 1e-4);
        assertEquals(20.0F - 1.25F, targets.get(1).m_21223_(), 1e-4);
        assertTrue(EffectsTestSupport.errors().isEmpty(), EffectsTestSupport.errors().toString());
    }

    @Test
    void witherDriveExHitsWithAWitherCrossDriveAndItsOffset() {
        TestHost.run("give x_drive wither_drive_ex", "xp 37", "summon 0 0 5", "attack", "tick 5");
        assertEquals(CrossDriveEntity.DamageKind.WITHER, all(CrossDriveEntity.class).get(0).getDamageKind());
        TestHost.run("tick 15");
        assertEquals(20.0F - (0.5F + 0.2F) * 5.0F, TestHost.target().m_21223_(), 1e-4);
    }

    @Test
    void bladeDriveExHitsWithAWiderPhysicalCrossDrive() {
        TestHost.run("give x_drive blade_drive_ex", "xp 40", "summon 0 0 5", "attack", "tick 5");
        CrossDriveEntity drive = all(CrossDriveEntity.class).get(0);
        assertEquals(CrossDriveEntity.DamageKind.PHYSICAL, drive.getDamageKind());
        assertEquals(1.5F, drive.getHitboxScale(), 1e-6);
        TestHost.run("tick 15");
        assertEquals(20.0F - 0.18F * 5.0F, TestHost.target().m_21223_(), 1e-4);
    }

    @Test
    void belowTheRequiredLevelNoDrive() {
        assertEquals(20.0F, swing("slash_drive_ex wither_drive_ex blade_drive_ex", 36), 1e-4);
        assertTrue(all(EntityDrive.class).isEmpty());
    }
}
