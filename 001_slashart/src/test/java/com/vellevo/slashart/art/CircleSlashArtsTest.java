package com.vellevo.slashart.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Circle Slash, EX and Final: activation, rank, repeat scheduling and cooldown. The waves themselves do not run on
 * the stand-in: CircleSlashArt.spawnScaledCircleSlash casts SlashBlade's EntitySlashEffect to SharedBladeVisual,
 * an interface only 002 SlashEffectVisualMixin adds, so the first wave tick throws ClassCastException.
 */
class CircleSlashArtsTest {
    private static final String PREFIX = "star_fantasy.circle_slash.";
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void reset() {
        TestHost.clearWorld();
        for (String key : new String[] {"start_tick", "until_tick", "triggered_count", "variant", "direction", "repeat_pending",
                "repeat_ready_tick", "repeat_blade_enabled"}) {
            host.player.getPersistentData().m_128473_(PREFIX + key);
        }
        TestHost.run("tp 0 0 0 0 0", "rank 0");
    }

    private static CompoundTag data() {
        return host.player.getPersistentData();
    }

    @Test
    void circleSlashStartsItsWaveAndSetsCooldown() {
        AddonConfig.CircleSlashTuning tuning = AddonConfig.circleSlash();
        TestHost.run("give circle_slash", "summon 0 0 3");
        assertEquals("slashblade:circle_slash", host.perform("normal").toString());
        long now = host.level.m_46467_();
        assertEquals("circle_slash", data().m_128461_(PREFIX + "variant"));
        assertEquals(now + tuning.attackDurationTicks(), data().m_128454_(PREFIX + "until_tick"));
        assertFalse(data().m_128441_(PREFIX + "repeat_pending"));
        assertTrue(CircleSlashArt.shouldReplaceVanillaCircleSlash(host.player), "CircleSlashMixin would cancel SlashBlade's circle slash");
        assertEquals(tuning.cooldownTicks(), TestHost.cooldown().m_128451_("Duration"));
    }

    @Test
    void circleSlashExSuperSpendsRankAndSchedulesTheReversedRepeat() {
        TestHost.run("give circle_slash_ex", "rank 7");
        host.perform("normal");
        assertEquals(7.0 - AddonConfig.circleSlashExSuperRankCost(), SlashArtRankHelper.getDisplayedRankLevel(host.player), 1.0E-3);
        assertTrue(data().m_128471_(PREFIX + "repeat_pending"));
        assertFalse(data().m_128471_(PREFIX + "repeat_blade_enabled"), "only Final keeps blades on the repeat");
    }

    @Test
    void circleSlashFinalSuperKeepsBladesOnTheRepeat() {
        TestHost.run("give circle_slash_final", "rank 7");
        host.perform("normal");
        assertEquals("circle_slash_final", data().m_128461_(PREFIX + "variant"));
        assertTrue(data().m_128471_(PREFIX + "repeat_pending"));
        assertTrue(data().m_128471_(PREFIX + "repeat_blade_enabled"));
        assertEquals(host.level.m_46467_() + AddonConfig.circleSlashFinal().attackDurationTicks() + 10,
                data().m_128454_(PREFIX + "repeat_ready_tick"));
    }

    @Test
    void activeCooldownRefusesTheNextCast() {
        TestHost.run("give circle_slash");
        host.perform("normal");
        data().m_128473_(PREFIX + "until_tick");
        assertEquals("slashblade:none", host.perform("normal").toString());
        assertFalse(data().m_128441_(PREFIX + "until_tick"));
    }
}
