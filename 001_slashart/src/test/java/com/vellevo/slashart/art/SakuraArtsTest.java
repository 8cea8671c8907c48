/*
 * Tests the Sakura arts through the shared host. After each cast, Chain ticks until the blade
 * returns to none, recording the states passed and the new slash entities, so stage order and
 * slash counts can be checked alongside the target's health. The tests cover plain casts, rank-6
 * casts that spend rank for super stages, the Sakura End Super cage with its burst and rank reset,
 * and refusals below the required rank or in the air. Each test starts in a fresh world.
 */
package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.all;
import static com.vellevo.slashart.TestHost.combo;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.hasCooldown;
import static com.vellevo.slashart.TestHost.rank;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.SakuraCageEntity;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Sakura Start / End / EX / Final combo chains and the Sakura End Super cage, through the launcher. */
class SakuraArtsTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void freshWorld() {
        TestHost.freshWorld(100);
    }

    /** Ticks until the blade is back in none; records the states passed and the slashes spawned. */
    private static final class Chain {
        /**
         * A state is added only when it differs from the last one recorded, so each stage appears
         * once, in order.
         */
        final List<ResourceLocation> states = new ArrayList<>();
        final Set<Integer> slashes = new HashSet<>();
        // Slashes of an earlier chain still in flight are not counted.
        final Set<Integer> earlier = new HashSet<>(slashIds());

        Chain run() {
            // The loop runs while no state is recorded yet or the blade is not back in none,
            // capped at 100 ticks so that a chain that never ends fails instead of hanging; the
            // first pass always records and ticks once, even if the state is already none.
            for (int i = 0; i < 100 && (states.isEmpty() || !combo().equals(ComboStateRegistry.NONE.getId())); i++) {
                if (states.isEmpty() || !states.get(states.size() - 1).equals(combo())) states.add(combo());
                TestHost.run("tick 1");
                // slashes is a set, so a slash seen over several ticks is counted once.
                slashIds().stream().filter(id -> !earlier.contains(id)).forEach(slashes::add);
            }
            return this;
        }

        static List<Integer> slashIds() {
            return TestHost.entities().stream().filter(EntitySlashEffect.class::isInstance).map(Entity::m_19879_).toList();
        }
    }

    /**
     * Turns a configured multiplier into damage; for example, multiplier 1.5 with attack damage 4
     * gives 6.0.
     */
    private static float slash(double configured) {
        return (float) (configured * AttackManager.getAttackDamage(host.player));
    }

    private static List<ResourceLocation> ids(String... paths) {
        List<ResourceLocation> out = new ArrayList<>();
        // Every state id lives in the star_fantasy namespace.
        for (String path : paths) out.add(new ResourceLocation("star_fantasy", path));
        return out;
    }

    @Test
    void sakuraEndRunsItsThreeStagesAndSetsTheCooldown() {
        TestHost.run("give sakura_end");
        LivingEntity target = summonTarget();
        long now = host.level.m_46467_();
        assertEquals(CSAComboRegistry.SAKURA_END_STAGE_1.getId(), host.perform("normal"));
        // ReadyAt is 100 ticks after the cast tick.
        assertEquals(now + 100L, cooldown().m_128454_("ReadyAt"));
        Chain chain = new Chain().run();
        // At rank 0 no super stages appear.
        assertEquals(ids("sakura_end_stage_1", "sakura_end_stage_2", "sakura_end_stage_3"), chain.states);
        // Left, right, then the two critical Alf slashes, each slash_damage x attack.
        assertEquals(4, chain.slashes.size());
        // For example, slash damage 1.0 with attack 3 makes four slashes leave 20 - 12 = 8 health.
        assertEquals(20.0F - 4 * slash(AddonConfig.sakuraEndSlashDamage()), target.m_21223_(), 1.0E-4F);
        // Stage 1 stunned the target, so it stayed in reach of every stage.
        assertEquals(3.0, target.m_20189_(), 1.0E-6);
    }

    @Test
    void sakuraEndWithRankSpendsItAndTakesTheSuperCrossStages() {
        TestHost.run("give sakura_end", "rank 6");
        LivingEntity target = summonTarget();
        host.perform("normal");
        // Rank is spent at the cast, before any stage runs.
        assertEquals(6.0 - AddonConfig.sakuraEndSuperRankCost(), rank(), 1.0E-3);
        Chain chain = new Chain().run();
        // The two super stages come between stage 2 and the normal stage 3.
        assertEquals(ids("sakura_end_stage_1", "sakura_end_stage_2", "sakura_end_super_stage_3", "sakura_end_super_stage_4",
                "sakura_end_stage_3"), chain.states);
        assertEquals(6, chain.slashes.size());
        // Four normal slashes plus two super cross slashes, matching the six counted above.
        float expected = 20.0F - 4 * slash(AddonConfig.sakuraEndSlashDamage()) - 2 * slash(AddonConfig.sakuraEndSuperSlashDamage());
        assertEquals(expected, target.m_21223_(), 1.0E-4F);
    }

    @Test
    void sakuraStartStopsAfterTwoStagesUnlessSuper() {
        TestHost.run("give sakura_start");
        LivingEntity target = summonTarget();
        host.perform("normal");
        Chain plain = new Chain().run();
        assertEquals(ids("sakura_start_stage_1", "sakura_start_stage_2"), plain.states);
        assertEquals(20.0F - 2 * slash(AddonConfig.sakuraStartSlashDamage()), target.m_21223_(), 1.0E-4F);

        // The second cast reuses the world and target; only stages, slash count and rank are
        // checked.
        TestHost.run("give sakura_start", "rank 6");
        host.perform("normal");
        Chain superChain = new Chain().run();
        assertEquals(ids("sakura_start_stage_1", "sakura_start_stage_2", "sakura_start_stage_3"), superChain.states);
        // With the third stage, the slash count reaches 4.
        assertEquals(4, superChain.slashes.size());
        assertEquals(6.0 - AddonConfig.sakuraStartSuperRankCost(), rank(), 1.0E-3);
    }

    @Test
    void sakuraEndExPlaysSixStagesWhoseCrossSlashesNeedSuper() {
        TestHost.run("give sakura_end_ex");
        summonTarget();
        host.perform("normal");
        Chain plain = new Chain().run();
        assertEquals(ids("sakura_end_ex_stage_1", "sakura_end_ex_stage_2", "sakura_end_ex_stage_3", "sakura_end_ex_stage_4",
                "sakura_end_ex_stage_5", "sakura_end_ex_stage_6"), plain.states);
        // Without rank, all six stages run but only four slashes spawn.
        assertEquals(4, plain.slashes.size());
        assertEquals(20.0F - 4 * slash(AddonConfig.sakuraEndExSlashDamage()), TestHost.target().m_21223_(), 1.0E-4F);

        TestHost.run("give sakura_end_ex", "rank 6");
        host.perform("normal");
        // With rank 6, the cross slashes bring the count to six.
        assertEquals(6, new Chain().run().slashes.size());
    }

    @Test
    void sakuraEndFinalSlashesTenTimesAndTwentyWithSuper() {
        TestHost.run("give sakura_end_final");
        LivingEntity target = summonTarget();
        assertEquals(CSAComboRegistry.SAKURA_END_FINAL.getId(), host.perform("normal"));
        // Four ticks let the slashes on ticks 1 and 3 land.
        TestHost.run("tick 4");
        // Main slashes land on ticks 1 and 3 (extras on the even ticks only come with super).
        assertEquals(20.0F - 2 * slash(AddonConfig.sakuraEndFinalSlashDamage()), target.m_21223_(), 1.0E-4F);
        // The other eight of the ten main slashes follow.
        assertEquals(8, new Chain().run().slashes.size());

        TestHost.run("give sakura_end_final", "rank 6");
        host.perform("normal");
        // With super, the extra slashes on the even ticks double the count to 20.
        assertEquals(20, new Chain().run().slashes.size());
        assertEquals(6.0 - AddonConfig.sakuraEndFinalSuperRankCost(), rank(), 1.0E-3);
    }

    @Test
    void sakuraEndSuperCageHoldsTheTargetBurstsAndResetsRank() {
        var tuning = AddonConfig.sakuraEndSuper();
        TestHost.run("give sakura_end_super", "rank " + tuning.superRequiredRank());
        LivingEntity target = summonTarget();
        // The placeholder combo is answered, and its motion is vetoed, so the blade stays in none.
        assertEquals(CSAComboRegistry.SAKURA_END_SUPER.getId(), host.perform("normal"));
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
        assertTrue(SakuraEndSuperArt.isActive(host.player));
        // orElseThrow fails the test if no cage was spawned.
        SakuraCageEntity cage = TestHost.entities().stream().filter(SakuraCageEntity.class::isInstance)
                .map(SakuraCageEntity.class::cast).findFirst().orElseThrow();
        // The cage sits at z 10, not at the target's z 3.
        assertEquals(10.0, cage.m_20189_(), 1.0E-6);
        assertTrue(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        // The caster is made untouchable while the cage holds.
        assertTrue(Untouchable.isUntouchable(host.player));

        // The burst total is attack times the burst multiplier, split evenly; for example, attack
        // 8 with multiplier 30 over 12 hits gives 240, or 20 per hit.
        float total = (float) (host.player.m_21133_(Attributes.f_22281_) * tuning.superBurstDamageMultiplier());
        float perHit = total / tuning.superBurstHitCount();
        // By tick 21 exactly one burst hit has landed.
        TestHost.run("tick 21");
        assertEquals(20.0F - perHit, target.m_21223_(), 1.0E-3F);
        TestHost.run("tick 30");
        // Five timed bursts and the remaining hits at the end deal the whole total.
        assertEquals(Math.max(0.0F, 20.0F - total), target.m_21223_(), 1.0E-3F);
        assertFalse(SakuraEndSuperArt.isActive(host.player));
        assertFalse(target.m_21023_(CSAMobEffectRegistry.IMMOBILIZE.get()));
        assertEquals(tuning.postBurstRank(), rank(), 1.0E-3);
        // The cage lingers after the art ends and is removed within 20 more ticks.
        TestHost.run("tick 20");
        assertTrue(cage.m_213877_());
    }

    @Test
    void sakuraEndSuperIsRefusedBelowItsRank() {
        TestHost.run("give sakura_end_super", "rank 1");
        summonTarget();
        // Rank 1 is below the required rank, so no combo starts and no cage spawns.
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        assertFalse(SakuraEndSuperArt.isActive(host.player));
        assertTrue(all(SakuraCageEntity.class).isEmpty());
    }

    @Test
    void everySakuraArtIsRefusedInTheAirWithoutSpendingRank() {
        // Each art is tried at rank 6 three blocks up, through both the normal and the super
        // input; none may start, spend rank or set a cooldown.
        for (String art : List.of("sakura_start", "sakura_end", "sakura_end_ex", "sakura_end_final", "sakura_end_super")) {
            TestHost.run("give " + art, "rank 6", "tp 0 3 0");
            assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"), art);
            assertEquals(ComboStateRegistry.NONE.getId(), host.perform("super"), art);
            assertEquals(ComboStateRegistry.NONE.getId(), combo(), art);
            assertEquals(6.0, rank(), 1.0E-3, art);
            assertFalse(hasCooldown(), art);
            TestHost.run("tp 0 0 0");
        }
        // No cage appears from any of the refused casts.
        assertTrue(all(SakuraCageEntity.class).isEmpty());
    }
}
