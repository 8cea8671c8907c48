package com.vellevo.slashart.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.SharedBladeVisual;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/**
 * Circle Slash, EX and Final: activation, the waves, rank, repeat scheduling and cooldown. 002 CircleSlashMixin
 * cancels SlashBlade's own circle slash; each wave is a slash with the library visual (SlashEffectVisualMixin).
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
        assertEquals(tuning.cooldownTicks(), TestHost.cooldown().m_128451_("Duration"));
        TestHost.run("tick 8");
        // Four waves, each a slash with the library visual and its cross drive; SlashBlade's own slash never comes.
        List<EntitySlashEffect> slashes = TestHost.all(EntitySlashEffect.class);
        assertEquals(4, slashes.size());
        assertTrue(slashes.stream().allMatch(slash -> ((SharedBladeVisual) slash).velleVo$usesLibraryVisual()));
        assertEquals(4, TestHost.count(CrossDriveEntity.class));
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
    void reloadKeepsTheSavedStateAndTheLibraryVisualOfSlashAndDrive() {
        // The swing leaves a slash drive with the library visual (DriveVisualMixin) and a fire blade mark, then the
        // wave adds its slash (SlashEffectVisualMixin) and cross drive.
        TestHost.run("give circle_slash slash_drive fire_blade", "xp 40", "summon 0 0 3", "attack", "tick 4", "perform", "tick 1");
        List<Entity> before = TestHost.entities();
        Map<Integer, String> saved = saved();
        TestHost.run("reload");
        assertTrue(TestHost.entities().stream().noneMatch(e -> e != host.player && before.contains(e)), "made anew");
        assertEquals(saved, saved());
        assertTrue(TestHost.all(EntityDrive.class).stream().anyMatch(d -> !(d instanceof CrossDriveEntity)
                && ((SharedBladeVisual) d).velleVo$usesLibraryVisual()));
        assertTrue(TestHost.all(EntitySlashEffect.class).stream().anyMatch(s -> ((SharedBladeVisual) s).velleVo$usesLibraryVisual()));
    }

    /** What each entity but the player saves, by id. */
    private static Map<Integer, String> saved() {
        return TestHost.entities().stream().filter(e -> e != host.player)
                .collect(Collectors.toMap(Entity::m_19879_, e -> e.saveWithoutId(new CompoundTag()).toString()));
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
