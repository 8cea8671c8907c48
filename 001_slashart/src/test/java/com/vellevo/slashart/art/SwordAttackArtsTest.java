/*
 * Runs the plain, EX, Final and Super Sword Attack arts through the test host. It checks the combo
 * state they enter, the cooldown, the phantom-sword formation and its scale, rank spending, and
 * the Super's star-arrow rain with its final burst. The tests run in the order given by their
 * @Order values on one shared host. Each starts from a cleared world after 100 ticks, with the
 * player teleported to the origin, rank 0 and recorded packets cleared. Constants on StarArrowRain
 * and StarBurstRibbonEntity set the timing, so the tick counts follow them.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.all;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.rank;
import static com.vellevo.slashart.TestHost.sent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.entity.StarArrowEntity;
import com.vellevo.slashart.entity.StarBurstRibbonEntity;
import com.vellevo.slashart.network.SwordAttackSoundMessage;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Launcher;

/**
 * Sword Attack, EX, Final and Super through the launcher. Where a test does not follow the phantom swords, they are
 * removed before they fire.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SwordAttackArtsTest {
    /**
     * Persistent-data key holding the active variant's name while a Sword Attack activation lasts.
     * The per-tick check removes it once the activation ends.
     */
    private static final String ACTIVE_VARIANT = "star_fantasy.sword_attack.variant";
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void freshWorld() {
        TestHost.clearWorld();
        // Every test starts at the origin, facing the same way at rank 0, so sword positions and
        // rank costs are predictable.
        TestHost.run("tick 100", "tp 0 0 0 0 0", "rank 0");
        SimpleChannel.clearSent();
    }

    /**
     * Sword counts are read again on each call, so each assertion sees the current set.
     */
    private static List<SomanySwordEntity> swords() {
        return all(SomanySwordEntity.class);
    }

    @Test
    @Order(1)
    void swordAttackEntersRisingStarWithItsFormationAndCooldown() {
        TestHost.run("give sword_attack", "summon 0 0 3 100");
        LivingEntity target = TestHost.target();
        // perform returns the combo the art entered; every Sword Attack variant enters
        // rising_star.
        assertEquals(ComboStateRegistry.RISING_STAR.getId(), host.perform("normal"));
        assertEquals(AddonConfig.swordAttack().cooldownTicks(), cooldown().m_128451_("Duration"));
        // Without rank the plain formation has the configured sword count at normal visual scale
        // (1.0); the super formations below use scale 2.0.
        assertEquals(AddonConfig.swordAttack().swordCount(), swords().size());
        assertTrue(swords().stream().allMatch(s -> s.getVisualScale() == 1.0F));
        assertTrue(Untouchable.isUntouchable(host.player));
        assertEquals("sword_attack", host.player.getPersistentData().m_128461_(ACTIVE_VARIANT));
        // rising_star's slash deals slash_damage x attack 5 (001 AttackManagerMixin on its doSlash), then the sword hits.
        TestHost.run("tick 2");
        // The summon's fourth argument gave the target 100 health, the base for this expectation.
        // Only the slash has landed after 2 ticks; the phantom sword has not yet hit.
        assertEquals(100.0F - AddonConfig.swordAttack().slashDamage() * 5.0F, target.m_21223_(), 1.0E-4);
        TestHost.run("tick 20");
        assertTrue(target.m_21223_() < 100.0F - AddonConfig.swordAttack().slashDamage() * 5.0F, "the phantom sword hits");
        // The activation lasts 32 ticks, then the per-tick check clears it and slashes keep their damage.
        TestHost.run("tick 12");
        assertFalse(host.player.getPersistentData().m_128441_(ACTIVE_VARIANT));
        assertNull(SwordAttackArt.getOverrideSlashDamage(host.player));
    }

    @Test
    @Order(2)
    void withRankEachVariantPaysForItsSuperFormation() {
        // One row per variant: the art to give, the rank cost its super spends, and the sword
        // count its super formation should have. For the Final this is twice its normal count.
        record Case(String art, double cost, int swords) {
        }
        int finalCount = AddonConfig.swordAttackFinal().swordCount();
        for (Case c : List.of(new Case("sword_attack", AddonConfig.swordAttackSuperRankCost(), 2),
                new Case("sword_attack_ex", AddonConfig.swordAttackExSuperRankCost(), 5),
                new Case("sword_attack_final", AddonConfig.swordAttackFinalSuperRankCost(), 2 * finalCount))) {
            // Rank is set back to 6 on each pass, so each variant's cost is measured from the same
            // base rather than accumulating.
            TestHost.run("give " + c.art(), "rank 6");
            assertEquals(ComboStateRegistry.RISING_STAR.getId(), host.perform("normal"), c.art());
            assertEquals(6.0 - c.cost(), rank(), 1.0E-3, c.art());
            assertEquals(c.swords(), swords().size(), c.art());
            assertTrue(swords().stream().allMatch(s -> s.getVisualScale() == 2.0F), c.art());
            // Removes this variant's swords so the next pass counts only its own.
            swords().forEach(Entity::m_146870_);
        }
    }

    @Test
    @Order(4)
    void swordAttackSuperBelowItsRankSpawnsSwordsButNoStarArrows() {
        // Rank 5 is below the Super's requirement: it falls back to a five-sword formation and
        // spawns no star arrows.
        TestHost.run("give sword_attack_super", "rank 5");
        assertEquals(ComboStateRegistry.RISING_STAR.getId(), host.perform("normal"));
        assertTrue(all(StarArrowEntity.class).isEmpty());
        assertEquals(5, swords().size());
        // Super only checks the rank; it spends none.
        assertEquals(5.0, rank(), 1.0E-3);
        swords().forEach(Entity::m_146870_);
    }

    @Test
    @Order(5)
    void swordAttackSuperRainsStarArrowsThatExplodeDamageAndLeaveNothingBehind() {
        var tuning = AddonConfig.swordAttackSuper();
        TestHost.run("give sword_attack_super", "rank 6", "summon 0 0 15", "summon 3 0 14");
        // The targets are captured before the cast as every living entity other than the player.
        List<LivingEntity> targets = TestHost.entities().stream()
                .filter(e -> e != host.player && e instanceof LivingEntity).map(LivingEntity.class::cast).toList();
        assertEquals(ComboStateRegistry.RISING_STAR.getId(), host.perform("normal"));
        assertEquals(tuning.cooldownTicks(), cooldown().m_128451_("Duration"));
        // Only star arrows: no phantom-sword formation.
        assertEquals(StarArrowRain.ARROW_COUNT, all(StarArrowEntity.class).size());
        assertTrue(swords().isEmpty());

        // Game time advances at the start of a tick, so the 30th tick is elapsed 30: the first impact.
        TestHost.run("tick " + (StarArrowRain.FIRST_IMPACT_TICK - 1));
        // One tick before the first impact, no arrow has exploded yet.
        assertTrue(all(StarArrowEntity.class).stream().noneMatch(StarArrowEntity::isExploded));
        TestHost.run("tick " + StarArrowRain.IMPACT_COUNT);
        // One arrow a tick lands on the line 15 blocks ahead, at -9, -7, ..., 9 across it.
        List<StarArrowEntity> landed = all(StarArrowEntity.class).stream().filter(StarArrowEntity::isExploded).toList();
        assertEquals(StarArrowRain.IMPACT_COUNT, landed.size());
        // Each landed arrow's x is rounded to a whole number and collected into a set. The ten
        // distinct values show that every impact slot was hit once.
        Set<Long> across = landed.stream().map(a -> Math.round(a.m_20185_())).collect(Collectors.toSet());
        assertEquals(Set.of(-9L, -7L, -5L, -3L, -1L, 1L, 3L, 5L, 7L, 9L), across);
        assertTrue(landed.stream().allMatch(a -> Math.abs(a.m_20189_() - 15.0) < 1.0E-6 && Math.abs(a.m_20186_()) < 1.0E-6));
        // Between impacts and burst, every target has been hurt below its default 20 health but is
        // still alive.
        assertTrue(targets.stream().allMatch(t -> t.m_21223_() < 20.0F && t.m_6084_()));
        assertTrue(all(StarBurstRibbonEntity.class).isEmpty());

        TestHost.run("tick 1");
        // The final burst: every arrow has exploded, the ribbon sits at the centre, the targets take
        // attack x super_burst_damage_multiplier, and the rank drops to post_burst_rank.
        assertTrue(all(StarArrowEntity.class).stream().allMatch(StarArrowEntity::isExploded));
        StarBurstRibbonEntity ribbon = all(StarBurstRibbonEntity.class).get(0);
        assertEquals(15.0, ribbon.m_20189_(), 1.0E-6);
        // The burst leaves every target at exactly 0 health.
        assertTrue(targets.stream().allMatch(t -> t.m_21223_() == 0.0F));
        assertEquals(tuning.postBurstRank(), rank(), 1.0E-3);
        assertTrue(sent(SwordAttackSoundMessage.class));

        // Waiting one tick past the ribbon's lifetime removes the ribbon and every arrow.
        TestHost.run("tick " + (StarBurstRibbonEntity.LIFETIME + 1));
        assertTrue(all(StarArrowEntity.class).isEmpty());
        assertTrue(all(StarBurstRibbonEntity.class).isEmpty());
    }

    @Test
    @Order(6)
    void superSwordsThatMissBurstWhereTheyMeetTheFloor() {
        // Looking 30 degrees down with nothing to aim at, the two super swords fly at the floor 2.8 ahead and burst on
        // it, the explosion 2 back along their flight: about 1 above the floor.
        TestHost.run("give sword_attack", "rank 6", "tp 0 0 0 0 30");
        // The sound log is cleared so only this cast's sounds are counted.
        host.level.playedSounds.clear();
        host.perform("normal");
        TestHost.run("tick 30");
        assertTrue(swords().isEmpty());
        // There are two sounds of this event at height 1 within 0.01, one for each super sword's
        // burst.
        assertEquals(2, host.level.playedSounds.stream().filter(s -> s.sound() == SoundEvents.f_11913_ && Math.abs(s.y() - 1.0) < 0.01).count());
    }

    @Test
    @Order(7)
    void serverStopClearsARainingCast() {
        // The target stands 15 ahead, on the rain's impact line.
        TestHost.run("give sword_attack_super", "rank 6", "summon 0 0 15");
        LivingEntity target = TestHost.target();
        host.perform("normal");
        TestHost.run("tick 5");
        List<StarArrowEntity> arrows = all(StarArrowEntity.class);
        assertEquals(StarArrowRain.ARROW_COUNT, arrows.size());
        // Stopping the server five ticks into the rain must clear the cast. Its arrows are
        // flagged, and after 60 more ticks the target still has its full 20 health and no ribbon
        // exists.
        host.stop();
        assertTrue(arrows.stream().allMatch(Entity::m_213877_));
        TestHost.run("tick 60");
        assertEquals(20.0F, target.m_21223_(), 1.0E-4F);
        assertTrue(all(StarBurstRibbonEntity.class).isEmpty());
    }
}
