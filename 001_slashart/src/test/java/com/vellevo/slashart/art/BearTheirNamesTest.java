package com.vellevo.slashart.art;

import static com.vellevo.slashart.TestHost.combo;
import static com.vellevo.slashart.TestHost.cooldown;
import static com.vellevo.slashart.TestHost.count;
import static com.vellevo.slashart.TestHost.rank;
import static com.vellevo.slashart.TestHost.summonTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.BearTheirNamesConfig;
import com.vellevo.slashart.entity.BearSpinEffectEntity;
import com.vellevo.slashart.entity.bear.BearBladeEntity;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.specialeffects.CarveMyForms;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.ClientHost;
import standin.Launcher;

/** Bear Their Names: the normal spin, the super cast with three recalled Carve swords, and refusals. */
class BearTheirNamesTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
    }

    @BeforeEach
    void freshWorld() {
        TestHost.freshWorld(250);
    }

    @Test
    void normalCastSpinsHitsTheTargetAndEnds() {
        TestHost.run("give bear_their_names");
        LivingEntity target = summonTarget();
        assertEquals(CSAComboRegistry.BEAR_ENTRY.getId(), host.perform("normal"));
        assertTrue(BearTheirNames.isActive(host.player));
        assertEquals(BearTheirNamesConfig.COOLDOWN.get(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 2");
        assertEquals(CinematicArtMotion.BEAR_SPIN.id(), combo());
        assertEquals(1, count(BearSpinEffectEntity.class));
        TestHost.run("tick 12");
        // Each spin hit is forced and deals an eighth of attack 5 x damage_multiplier 3; the target 3 ahead takes
        // the first three before their knockback carries it out of the 6-wide square.
        double perHit = host.player.m_21133_(Attributes.f_22281_) * BearTheirNamesConfig.DAMAGE.get() / 8.0;
        assertEquals(20.0 - 3 * perHit, target.m_21223_(), 1.0E-4);
        TestHost.run("tick 40");
        assertFalse(BearTheirNames.isActive(host.player));
        assertEquals(ComboStateRegistry.NONE.getId(), combo());
    }

    @Test
    void refusedInTheAirAndWhileCasting() {
        TestHost.run("give bear_their_names", "tp 0 3 0");
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
        TestHost.run("tp 0 0 0");
        assertEquals(CSAComboRegistry.BEAR_ENTRY.getId(), host.perform("normal"));
        TestHost.run("tick 3");
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("normal"));
    }

    @Test
    void superCastWithThreeRecalledSwordsBurstsTheBearBlade() {
        // Carve at level 52: a ground combo's finisher, an air attack and the normal spin each carve a sword of their
        // kind into a target; a sneaking air attack plunges and recalls the three.
        TestHost.run("give bear_their_names carve_my_forms", "xp 52", "attack", "tick 6", "attack", "tick 6", "attack",
                "tick 6", "summon 0 0 1 500", "attack", "tick 30", "summon 0 0 1 500", "key jump", "tick 1", "attack",
                "tick 30", "perform normal", "tick 3", "key sprint hold", "tick 2", "key sprint release", "tick 160",
                "key jump", "key sneak hold", "tick 2", "attack", "key sneak release", "tick 18");
        assertEquals(3, CarveMyForms.recalledCount(host.player));
        assertTrue(ClientHost.VERTICES.getOrDefault("star_fantasy:carved_sword", 0L) > 0);
        TestHost.run("rank " + BearTheirNamesConfig.SUPER_REQUIRED_RANK.get(), "summon 0 0 8");
        List<LivingEntity> living = TestHost.all(LivingEntity.class);
        LivingEntity target = living.get(living.size() - 1);
        assertEquals(CSAComboRegistry.BEAR_ENTRY.getId(), host.perform("normal"));
        assertTrue(BearTheirNames.isSuperActive(host.player));
        assertEquals(BearTheirNamesConfig.SUPER_COOLDOWN.get(), cooldown().m_128451_("Duration"));
        TestHost.run("tick 2");
        assertEquals(CinematicArtMotion.BEAR_SLOW.id(), combo());
        assertEquals(1, count(BearBladeEntity.class));
        TestHost.run("tick 18");
        // The super frames the camera in third person; BearSuperCameraMixin hands Camera.getMaxZoom 14 blocks for its 4.
        Options options = Minecraft.m_91087_().f_91066_;
        assertEquals(CameraType.THIRD_PERSON_BACK, options.m_92176_());
        Vec3 eye = Minecraft.m_91087_().f_91074_.m_146892_();
        assertEquals(14.0, Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82554_(eye), 1.0E-6);
        TestHost.run("tick 22");
        assertEquals(0, CarveMyForms.recalledCount(host.player));
        TestHost.run("tick 60");
        assertTrue(target.m_21223_() < 20.0F);
        assertEquals(BearTheirNamesConfig.POST_BURST_RANK.get(), rank(), 1.0E-3);
        TestHost.run("tick 70");
        assertFalse(BearTheirNames.isActive(host.player));
        assertEquals(CameraType.FIRST_PERSON, options.m_92176_());
    }
}
