package com.vellevo.slashart.mechanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the rank and cooldown helpers the arts rest on, called directly on the started host's player. */
class RankAndCooldownRulesTest {
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        TestHost.start();
        player = TestHost.player();
    }

    private static long points() {
        return player.getCapability(CapabilityConcentrationRank.RANK_POINT).map(r -> r.getRankPoint(now())).orElseThrow();
    }

    private static long now() {
        return player.m_9236_().m_46467_();
    }

    @Test
    void rankSpendIsRefusedBelowTheRequiredRankOrAboveThePointsAndNothingIsSpent() {
        TestHost.run("rank 3");
        long before = points();
        assertFalse(SlashArtRankHelper.tryConsumeDisplayedRankUnits(player, 3.5D, 0.25D));
        assertEquals(before, points());
        // The rank is met, but the cost is more than the player has.
        assertFalse(SlashArtRankHelper.tryConsumeDisplayedRankUnits(player, 1.0D, 3.5D));
        assertEquals(before, points());
    }

    @Test
    void rankSpendAtExactlyTheRequiredRankTakesTheCost() {
        TestHost.run("rank 3");
        long before = points();
        assertTrue(SlashArtRankHelper.tryConsumeDisplayedRankUnits(player, 3.0D, 0.5D));
        assertEquals(2.5D, SlashArtRankHelper.getDisplayedRankLevel(player), 1.0E-6);
        assertEquals(before - before / 6, points());
        // A free art with no requirement passes without an entity; one with a requirement does not.
        assertTrue(SlashArtRankHelper.tryConsumeDisplayedRankUnits(null, 0.0D, 0.0D));
        assertFalse(SlashArtRankHelper.tryConsumeDisplayedRankUnits(null, 1.0D, 0.0D));
    }
}
