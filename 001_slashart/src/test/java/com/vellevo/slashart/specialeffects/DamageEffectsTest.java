package com.vellevo.slashart.specialeffects;

import static com.vellevo.slashart.TestHost.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.entity.ExplosionSwordEntity;
import com.vellevo.slashart.entity.FireBladeMarkEntity;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.network.LightningSlashSoundMessage;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Percent HP damage, explosion sword, fire blade and somany sword. The swing hits the target 3 ahead
 * for 5 (the player's attack: 1 + the held blade's 4); the effects add to it, scaled by that attack.
 */
class DamageEffectsTest {
    @BeforeAll
    static void start() {
        EffectsTestSupport.start();
    }

    @BeforeEach
    void reset() {
        EffectsTestSupport.reset();
    }

    private static LivingEntity swing(String effect, int xp, int ticks) {
        TestHost.run("give x_drive " + effect, "xp " + xp, "summon 0 0 3", "attack", "tick " + ticks);
        return TestHost.target();
    }

    @Test
    void percentHpDamageAddsToTheSwing() {
        // 20 current health x 0.002 + 2 flat, added into the same hit.
        assertEquals(20.0F - 5.0F - (20.0F * 0.002F + 2.0F), swing("percent_hp_damage", 37, 10).m_21223_(), 1e-4);
    }

    @Test
    void percentHpDamageExAddsToDriveHitsOnly() {
        // Not player-attack-only: the swing gets nothing, the blade drive's hit (0.18 x 5) gets 20 x 0.001 + 1.
        assertEquals(15.0F, swing("percent_hp_damage_ex", 37, 10).m_21223_(), 1e-4);
        EffectsTestSupport.reset();
        TestHost.run("give x_drive blade_drive_ex percent_hp_damage_ex", "xp 40", "summon 0 0 5", "attack", "tick 20");
        assertEquals(20.0F - 0.9F - (20.0F * 0.001F + 1.0F), TestHost.target().m_21223_(), 1e-4);
    }

    @Test
    void explosionSwordSticksAndDetonatesOnQuickSheath() {
        TestHost.run("give sector_slash_drive explosion_sword", "xp 40", "summon 0 0 3", "attack", "tick 20");
        LivingEntity target = TestHost.target();
        List<ExplosionSwordEntity> swords = all(ExplosionSwordEntity.class);
        assertEquals(1, swords.size());
        assertEquals(target, swords.get(0).getTrackedTarget());
        assertEquals(20.0F - 5.0F - 0.5F * 5.0F, target.m_21223_(), 1e-4); // impact 0.5 x attack 5
        // Sector Slash Drive ends in SlashBlade's drive end state, whose quick sheath (001 AttackManagerMixin) detonates.
        TestHost.run("perform", "tick 60");
        assertTrue(all(ExplosionSwordEntity.class).isEmpty());
        assertEquals(0.0F, target.m_21223_(), 1e-4); // explosion 3 x attack 5 = 15 > 12.5 left
    }

    @ParameterizedTest
    @ValueSource(strings = {"explosion_sword", "explosion_sword_ex"})
    void explosionSwordsDetonateWhenTheComboLeavesTheA3Chain(String effect) {
        // The first swing sticks a sword in each zombie; a3 starts the chain, a click on into a4 leaves it.
        TestHost.run("give x_drive " + effect, "xp 40", "summon 0 0 3", "summon 1 0 3",
                "attack", "tick 5", "attack", "tick 5", "attack", "tick 5");
        assertEquals(2, all(ExplosionSwordEntity.class).size());
        SimpleChannel.clearSent();
        TestHost.run("attack", "tick 1");
        assertTrue(all(ExplosionSwordEntity.class).isEmpty());
        assertTrue(TestHost.sent(LightningSlashSoundMessage.class));
        assertEquals(2, all(LivingEntity.class).stream().filter(e -> e.m_21223_() == 0.0F).count());
    }

    @Test
    void fireBladeStacksAMarkThatExplodesAtFuseEnd() {
        LivingEntity target = swing("fire_blade", 30, 25);
        FireBladeMarkEntity mark = all(FireBladeMarkEntity.class).get(0);
        assertEquals(1, mark.getStacks());
        // 20 ticks later a second hit adds a stack (the first knocked the target back: step up to it).
        TestHost.player().m_7678_(0.0, 0.0, target.m_20189_() - 3.0, 0.0F, 0.0F);
        TestHost.run("attack", "tick 10");
        assertEquals(2, mark.getStacks());
        assertEquals(10.0F, target.m_21223_(), 1e-4);
        TestHost.run("tick 100");
        assertTrue(mark.m_213877_());
        assertEquals(10.0F - 2 * 0.5F * 5.0F, target.m_21223_(), 1e-4); // 0.5 per stack x attack 5
    }

    @Test
    void somanySwordFormsThreeSwordsThatFireAndHitTheTarget() {
        TestHost.run("give x_drive somany_sword", "xp 30", "summon 0 0 3", "attack");
        LivingEntity target = TestHost.target();
        List<SomanySwordEntity> swords = List.of();
        int formedAt = -1;
        int firedAt = -1;
        for (int t = 1; firedAt < 0 && t <= 30; t++) {
            TestHost.run("tick 1");
            swords = all(SomanySwordEntity.class);
            if (formedAt < 0 && !swords.isEmpty()) formedAt = t;
            if (swords.stream().anyMatch(SomanySwordEntity::hasFired)) firedAt = t;
        }
        assertEquals(3, swords.size());
        assertTrue(swords.stream().allMatch(s -> s.getShooter() == TestHost.player()));
        // Warmup 10 + 0..9 ticks; the swords form in the player's tick and count down in that same tick.
        assertTrue(firedAt - formedAt >= 9 && firedAt - formedAt <= 18, "fired after " + (firedAt - formedAt));
        for (SomanySwordEntity sword : swords.stream().filter(SomanySwordEntity::hasFired).toList()) {
            Vec3 aim = target.m_20182_().m_82520_(0.0, target.m_20192_() * 0.5, 0.0).m_82546_(sword.m_20182_()).m_82541_();
            assertEquals(2.0, sword.m_20184_().m_82553_(), 1e-6);
            assertTrue(sword.m_20184_().m_82541_().m_82526_(aim) > 0.99, "flies at the target");
        }
        // The swing took 5; the fired swords' hit search (EntityAbstractSummonedSwordAccessor) finds the target.
        TestHost.run("tick 10");
        assertTrue(target.m_21223_() < 15.0F, "the swords hit");
        assertEquals(List.of(), EffectsTestSupport.errors());
    }

    @Test
    void belowTheRequiredLevelNothingIsAdded() {
        LivingEntity target = swing("percent_hp_damage explosion_sword fire_blade somany_sword", 29, 20);
        assertEquals(15.0F, target.m_21223_(), 1e-4);
        assertTrue(all(ExplosionSwordEntity.class).isEmpty() && all(FireBladeMarkEntity.class).isEmpty()
                && all(SomanySwordEntity.class).isEmpty());
    }
}
