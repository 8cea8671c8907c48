/*
 * Tests four signature blade effects (banquet hand, Day Break wave, Carve My Forms sword and
 * plunge recall, Light Wings flight) by sending text commands to one shared host and inspecting
 * its world, player, recorded sounds, particles and network messages. The host starts once per
 * class; each test then clears the world and the records, so every assertion sees only what that
 * test caused. Required levels come from the live config rather than fixed numbers, and the last
 * test lowers one of them temporarily and restores it in a finally block.
 */
package com.vellevo.slashart.specialeffects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.CarveMyFormsConfig;
import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.BanquetHandEntity;
import com.vellevo.slashart.entity.CarvePlungeEffectEntity;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.entity.DayBreakArrowEntity;
import com.vellevo.slashart.entity.DayBreakWaveEntity;
import com.vellevo.slashart.mechanic.LightWingsFlight;
import com.vellevo.slashart.network.LightWingsStateMessage;
import com.vellevo.slashart.registry.CSASoundRegistry;

import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Banquet, Day Break, Carve My Forms and Light Wings, each started from a blade that carries it. */
class SignatureEffectsTest {
    /**
     * Set once in start and read by every test for its level records and its player.
     */
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
    }

    @BeforeEach
    void freshWorld() {
        TestHost.clearWorld();
        // Lets the per-player cooldowns of an earlier test run out.
        TestHost.run("tp 0 0 0 0 0", "xp 0", "tick 100");
        // The records are cleared after the 100 ticks, so sounds and particles from the previous
        // test's leftovers are not counted.
        host.level.playedSounds.clear();
        host.level.sentParticles.clear();
        SimpleChannel.clearSent();
    }

    /**
     * Skips removed entities, so counts cover only entities still present in the world.
     */
    private static <T extends Entity> List<T> all(Class<T> type) {
        return TestHost.all(type).stream().filter(e -> !e.m_213877_()).toList();
    }

    /**
     * Matches a recorded sound by its event id, so any position or volume passes.
     */
    private static boolean played(ResourceLocation sound) {
        return host.level.playedSounds.stream().anyMatch(s -> sound.equals(s.sound().m_11660_()));
    }

    @Test
    void banquetHandStrikesSlowsAndPullsTheTarget() {
        // XP equal to the configured requirement is the lowest level that still triggers the
        // effect.
        TestHost.run("give x_drive banquet", "xp " + SpecialEffectConfig.banquet().requiredLevel(), "summon 0 0 3 100", "attack", "tick 10");
        List<BanquetHandEntity> hands = all(BanquetHandEntity.class);
        assertEquals(1, hands.size());
        assertEquals(1, hands.get(0).mode());
        assertTrue(hands.get(0).hasStruck());
        LivingEntity target = TestHost.target();
        assertNotNull(target.m_21124_(MobEffects.MOVEMENT_SLOWDOWN), "hit_effects default: slowness");
        // The target is summoned at x 0, so an x above 1 means it moved more than a block sideways
        // toward the pull point.
        assertTrue(target.m_20182_().f_82479_ > 1.0, "pulled toward the mode-1 pull point");
        assertTrue(played(CSASoundRegistry.BANQUET_CLAW.getId()));

        // Within cooldown_ticks a second hit spawns no second hand.
        TestHost.run("attack", "tick 10");
        // The first hand has struck by now, so any hand that has not struck would be a second one
        // spawned inside the cooldown.
        assertEquals(0, all(BanquetHandEntity.class).stream().filter(h -> !h.hasStruck()).count());
    }

    @Test
    void dayBreakWaveLandsNineArrowsAndExplodes() {
        TestHost.run("give x_drive day_break", "xp " + DayBreakConfig.REQUIRED_LEVEL.get(), "summon 0 0 3", "attack", "tick 4");
        List<DayBreakWaveEntity> waves = all(DayBreakWaveEntity.class);
        assertEquals(1, waves.size());
        assertEquals(DayBreakWaveEntity.ARROWS, all(DayBreakArrowEntity.class).size());
        LivingEntity target = TestHost.target();
        float before = target.m_21223_();
        TestHost.run("tick 10");
        assertTrue(waves.get(0).exploded());
        assertTrue(target.m_21223_() < before, "the explosion hurts the target");
        assertTrue(host.level.sentParticles.stream().anyMatch(p -> p.type() == VelleVoLibraryParticleRegistry.SWORD_EXPLOSION.get()));
    }

    @Test
    void carveMyFormsSummonsASwordAndThePlungeRecallsIt() {
        TestHost.run("give x_drive carve_my_forms", "xp " + CarveMyFormsConfig.REQUIRED_LEVEL.get(), "summon 0 0 1 200");
        LivingEntity target = TestHost.target();
        // combo_a1 to combo_a4, stepping up to the knocked-back target; combo_a4's hit carves a blue sword.
        for (int i = 0; i < 4; i++) {
            // Puts the player one block behind the target on z before each swing, since every hit
            // knocks it farther away.
            host.player.m_7678_(0.0, 0.0, target.m_20189_() - 1.0, 0.0F, 0.0F);
            TestHost.run("attack", "tick 6");
        }
        List<CarvedSwordEntity> swords = all(CarvedSwordEntity.class);
        assertEquals(1, swords.size());
        assertEquals(CarveMyForms.BLUE, swords.get(0).kind());
        assertTrue(played(CSASoundRegistry.DEFIER_THORN_SWORD_FALL.getId()));

        // SlashBlade's plunge: a click in the air while sneaking, then the fall to the landing.
        float before = target.m_21223_();
        // Half a block behind the target, which still drifts from combo_a4's knockback, keeps it inside the landing square.
        host.player.m_7678_(0.0, 0.0, target.m_20189_() - 0.5, 0.0F, 0.0F);
        // Jump, hold sneak for one tick, click while airborne, then release; this order enters the
        // aerial cleave combo that the next line checks.
        TestHost.run("key jump", "key sneak hold", "tick", "attack", "key sneak release");
        assertEquals(new ResourceLocation("slashblade", "aerial_cleave"), TestHost.combo());
        TestHost.run("tick 15");
        assertEquals(new ResourceLocation("slashblade", "aerial_cleave_landing"), TestHost.combo());
        assertEquals(1, CarveMyForms.recalledCount(host.player));
        assertEquals(1, all(CarvePlungeEffectEntity.class).size());
        assertTrue(target.m_21223_() < before, "the landing square hurts the target");
    }

    @Test
    void lightWingsFlightStartsPaysAndStops() {
        TestHost.run("give x_drive light_wings", "xp " + DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get(), "tp 0 10 0",
                "key special_move", "tick");
        assertTrue(LightWingsFlight.active(host.player));
        // Take-off pays one second of durability.
        assertEquals((int) Math.floor(DayBreakConfig.DURABILITY_PER_SECOND.get()), ItemSlashBlade.heldState(host.player).getDamage());
        // The client is told of the flight through a state message whose active flag is true.
        assertTrue(SimpleChannel.sent().stream().anyMatch(s -> s.message instanceof LightWingsStateMessage m && m.state().active()));

        // A second press stops; a press within the next 20 ticks starts nothing.
        TestHost.run("key special_move", "tick");
        assertFalse(LightWingsFlight.active(host.player));
        // This press falls within 20 ticks of the stop, so flight stays off.
        TestHost.run("key special_move", "tick");
        assertFalse(LightWingsFlight.active(host.player));
    }

    @Test
    void effectsStayOffBelowTheLevelReadLiveFromConfig() {
        int banquet = SpecialEffectConfig.banquet().requiredLevel();
        TestHost.run("give x_drive banquet", "xp " + (banquet - 1), "summon 0 0 3", "attack", "tick 10");
        assertTrue(all(BanquetHandEntity.class).isEmpty());

        int dayBreak = DayBreakConfig.REQUIRED_LEVEL.get();
        // Discards the earlier target before a new one is summoned for the next effect.
        TestHost.target().m_146870_();
        TestHost.run("give x_drive day_break", "xp " + (dayBreak - 1), "summon 0 0 3", "tick 30", "attack", "tick 4");
        assertTrue(all(DayBreakWaveEntity.class).isEmpty());
        // The registry's required level follows the config value as it is now.
        DayBreakConfig.REQUIRED_LEVEL.set(dayBreak - 1);
        try {
            // Waits before attacking again so the earlier swing's cooldown can run out.
            TestHost.run("tick 30");
            TestHost.target().m_146870_();
            TestHost.run("summon 0 0 3", "attack", "tick 4");
            assertEquals(1, all(DayBreakWaveEntity.class).size());
        } finally {
            DayBreakConfig.REQUIRED_LEVEL.set(dayBreak);
        }

        TestHost.target().m_146870_();
        TestHost.run("give x_drive carve_my_forms", "xp " + (CarveMyFormsConfig.REQUIRED_LEVEL.get() - 1), "summon 0 0 1 200");
        LivingEntity target = TestHost.target();
        for (int i = 0; i < 4; i++) {
            host.player.m_7678_(0.0, 0.0, target.m_20189_() - 1.0, 0.0F, 0.0F);
            TestHost.run("attack", "tick 6");
        }
        assertTrue(all(CarvedSwordEntity.class).isEmpty());

        TestHost.run("give x_drive light_wings", "xp " + (DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get() - 1), "tp 0 10 0",
                "key special_move", "tick");
        assertFalse(LightWingsFlight.active(host.player));
        // Zero damage on the held blade shows that a refused take-off costs no durability.
        assertEquals(0, ItemSlashBlade.heldState(host.player).getDamage());
    }
}
