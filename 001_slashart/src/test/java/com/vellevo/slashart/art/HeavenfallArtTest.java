/*
 * Tests Heavenfall and its super on a host started with a true flag; the super test also reads the
 * client's screen-effect handlers and played sounds. Before each test the world is fresh and the
 * player holds Heavenfall. The normal cast anchors an effect 4 blocks ahead, pulls and roots the
 * target, deals slash plus cut damage, and then ends. The super locks movement, immobilizes the
 * target, summons the Exostrider, bursts and resets rank. Further tests cover the input lock, the
 * caster's protection and the refused casts.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.combo;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.rank;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.entity.HeavenfallExostriderEntity;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.List;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Heavenfall, normal and super, and the casts it refuses. */
class HeavenfallArtTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
    }

    @BeforeEach
    void freshWorld() {
        // Every test starts holding Heavenfall, so the refusal test can cast repeatedly without
        // giving the art again.
        TestHost.freshWorld(250, "give heavenfall");
    }

    @Test
    void normalCastPullsAndCutsTheTargetThenEnds() {
        // The target is summoned with 100 health, which is the base of the damage check below.
        TestHost.run("summon 0 0 3 100");
        LivingEntity target = TestHost.target();
        assertEquals(CSAComboRegistry.HEAVENFALL_SLASH.getId(), host.perform("normal"));
        assertTrue(HeavenfallArt.isActive(host.player));
        HeavenfallEffectEntity effect = HeavenfallArt.activeEffect(host.player);
        // The effect anchors at z 4, one block beyond the target.
        assertEquals(4.0, effect.m_20189_(), 1.0E-6);
        // The normal cast sets its cooldown at the moment of casting.
        assertEquals(HeavenfallConfig.snapshot().cooldownTicks(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 5");
        // Pulled onto the anchor 4 ahead and rooted.
        assertEquals(4.0, target.m_20189_(), 0.05);
        assertTrue(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        TestHost.run("tick 40");
        // The horizontal slash (attack x slash multiplier) and every cut (attack x damage multiplier in all).
        double attack = host.player.m_21133_(Attributes.f_22281_);
        HeavenfallConfig.Tuning tuning = HeavenfallConfig.snapshot();
        // For example, attack 10 with a slash multiplier of 2 and a damage multiplier of 3 leaves
        // 100 - 10 × 5 = 50 health.
        assertEquals(100.0 - attack * (tuning.slashDamageMultiplier() + tuning.damageMultiplier()), target.m_21223_(), 1.0E-3);
        // By 75 ticks after the cast the art is over, its effect is gone and the blade is back in
        // none.
        TestHost.run("tick 30");
        assertFalse(HeavenfallArt.isActive(host.player));
        assertEquals(0, count(HeavenfallEffectEntity.class));
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }

    @Test
    void superCastSummonsBurstsAndResetsRank() {
        HeavenfallConfig.SuperTuning tuning = HeavenfallConfig.superSnapshot();
        // The rank is set to exactly the configured required rank.
        TestHost.run("rank " + tuning.superRequiredRank());
        LivingEntity target = summonTarget();
        // The handlers and the played-sound list are emptied before the cast, so the checks below
        // see only what the super sends.
        ScreenEffectHandler.reset();
        ScreenShakeHandler.reset();
        List<SoundInstance> sounds = Minecraft.m_91087_().m_91106_().played;
        sounds.clear();
        assertEquals(CSAComboRegistry.HEAVENFALL_SUPER.getId(), host.perform("normal"));
        assertTrue(HeavenfallSuperArt.isActive(host.player));
        assertTrue(HeavenfallSuperArt.isMovementLocked(host.player));
        assertEquals(tuning.superCooldownTicks(), cooldown().m_128451_("Duration"));
        // At 13 ticks the target is immobilized; at 23 the Exostrider is out and the target still
        // has 20 health, so the burst has not landed yet.
        TestHost.run("tick 13");
        assertTrue(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        TestHost.run("tick 10");
        assertEquals(1, count(HeavenfallExostriderEntity.class));
        assertEquals(20.0F, target.m_21223_());
        // By tick 53 the burst has landed.
        TestHost.run("tick 30");
        // Attack x 30 split into 12 hits kills the 20-health target.
        assertTrue(target.m_21223_() <= 0.0F);
        // Its flash, radial time stop and shakes reach the client's screen effects through the add-on's messages.
        assertFalse(ScreenEffectHandler.received().isEmpty());
        assertFalse(ScreenEffectHandler.timeStops().isEmpty());
        assertFalse(ScreenShakeHandler.triggered().isEmpty());
        // So do the Exostrider's cast and summon sounds.
        assertTrue(sounds.stream().anyMatch(s -> s.m_7904_().equals(CSASoundRegistry.EXOSTRIDER_CAST.getId())));
        assertTrue(sounds.stream().anyMatch(s -> s.m_7904_().equals(CSASoundRegistry.EXOSTRIDER_SUMMON.getId())));
        // The burst resets rank and releases the movement lock, but the art stays active for 30
        // more ticks until the Exostrider leaves.
        assertEquals(tuning.postBurstRank(), rank(), 1.0E-3);
        assertFalse(HeavenfallSuperArt.isMovementLocked(host.player));
        TestHost.run("tick 30");
        assertFalse(HeavenfallSuperArt.isActive(host.player));
        assertEquals(0, count(HeavenfallExostriderEntity.class));
    }

    @Test
    void superCastLocksOutSlashBladesInputCommands() {
        TestHost.run("rank " + HeavenfallConfig.superSnapshot().superRequiredRank());
        summonTarget();
        host.perform("normal");
        // The client holds sprint (its input message fills SlashBlade's input state): SlashBlade dodges on it each tick.
        TestHost.run("key sprint hold", "tick 5");
        // The finally block releases sprint even if an assertion fails, so the held key never
        // leaks into later tests on the shared host.
        try {
            assertFalse(Untouchable.isUntouchable(host.player), "the action lock refuses the dodge");
            // Together with the 5 ticks before, this runs to BURST_TICK + 3, past the lock.
            TestHost.run("tick " + (HeavenfallSuperArt.BURST_TICK - 2));
            assertTrue(Untouchable.isUntouchable(host.player), "the dodge once the lock is gone");
            assertEquals(ComboStateRegistry.NONE.getId(), combo(), "the dodge ends the motion before MOTION_END_TICK");
            assertTrue(host.player.m_20189_() > 1.0, "the dodge moves the player");
        } finally {
            TestHost.run("key sprint release");
        }
    }

    @Test
    void theSuperCasterIsProtectedThroughTheMotionAndItsDeathAfterwardsEndsTheCast() {
        TestHost.run("rank " + HeavenfallConfig.superSnapshot().superRequiredRank());
        summonTarget();
        assertEquals(CSAComboRegistry.HEAVENFALL_SUPER.getId(), host.perform("normal"));
        // A death one tick before MOTION_END_TICK leaves the player alive, because the motion
        // still protects it.
        TestHost.run("tick " + (HeavenfallSuperArt.MOTION_END_TICK - 1), "die");
        assertTrue(host.player.m_6084_());
        // Two ticks later the motion is over, so the next death kills the player and the following
        // tick ends the cast.
        TestHost.run("tick 2", "die", "tick");
        assertFalse(host.player.m_6084_());
        assertFalse(HeavenfallSuperArt.isActive(host.player));
        // Respawning restores the player, since later tests share the same host.
        TestHost.run("respawn");
    }

    @Test
    void refusedInTheAirWhileActiveAndOnCooldown() {
        // The sequence checks a refusal in the air, a cast on the ground, a refusal while active 2
        // ticks later, a refusal on cooldown after the art ends, and a new cast once 122 ticks
        // have passed since the first.
        TestHost.run("tp 0 3 0");
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        TestHost.run("tp 0 0 0");
        assertEquals(CSAComboRegistry.HEAVENFALL_SLASH.getId(), host.perform("normal"));
        TestHost.run("tick 2");
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        TestHost.run("tick 60");
        assertFalse(HeavenfallArt.isActive(host.player));
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        TestHost.run("tick 60");
        assertEquals(CSAComboRegistry.HEAVENFALL_SLASH.getId(), host.perform("normal"));
    }
}
