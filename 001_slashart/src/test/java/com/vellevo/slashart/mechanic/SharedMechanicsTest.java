/*
 * Drives a started host through commands and checks the rules shared by all arts: a cast stamps a
 * cooldown that refuses the next cast until the last tick, a refused cast changes no stored time,
 * and a cinematic clip locks and protects the player until it ends or one of several session
 * endings releases it. Each test starts from a cleared world with the player at the origin, and
 * summons are placed relative to that spot. Firefly blades are checked to be recoloured once and
 * then left alone.
 */
package com.vellevo.slashart.mechanic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.network.CinematicMotionMessage;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Cooldown through the charge/perform events, cinematic motion and action lock, and the cleanup that releases them. */
class SharedMechanicsTest {
    /**
     * One host is shared by every test; freshWorld resets what lies between them.
     */
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void freshWorld() {
        TestHost.clearWorld();
        TestHost.run("tp 0 0 0 0 0", "tick 300");
        // Sent packets are recorded, so this keeps later assertions on SimpleChannel.sent()
        // limited to the current test.
        SimpleChannel.clearSent();
    }

    private static ISlashBladeState blade() {
        return ItemSlashBlade.heldState(host.player);
    }

    @Test
    void slashArtCooldownRefusesTheNextCastUntilItEnds() {
        // The expected length is read from the config, not hard-coded, so this test holds for any
        // configured cooldown.
        int cooldown = AddonConfig.findSlashArtCooldownTicks(new ResourceLocation("star_fantasy", "x_drive")).getAsInt();
        TestHost.run("give x_drive", "summon 0 0 3", "perform");
        // No tick has passed since the cast, so the full configured length still remains.
        assertEquals(cooldown, SlashArtCooldownHelper.getRemainingTicks(host.player.m_21205_(), host.level.m_46467_()));
        long cast = blade().getLastActionTime();

        // One tick short of the cooldown the charge is refused, and the unchanged last action time
        // shows the refusal recorded nothing.
        TestHost.run("tick " + (cooldown - 1));
        assertEquals(ComboStateRegistry.NONE.getId(), ItemSlashBlade.releaseCharge(host.player, false));
        assertEquals(cast, blade().getLastActionTime());

        // The final tick ends the cooldown exactly at its length, and the same art can be charged
        // again.
        TestHost.run("tick 1");
        assertEquals(new ResourceLocation("star_fantasy", "x_drive"), ItemSlashBlade.releaseCharge(host.player, false));
    }

    @Test
    void aSuperPerformOnCooldownIsRefusedThroughTheChargeAction() {
        TestHost.run("give judgement_cut", "summon 0 0 3 100", "perform super", "tick 5");
        assertTrue(TestHost.hasCooldown());
        // The ReadyAt stored by the first cast must be the same after the refused second one, so a
        // refused super does not push the cooldown further out.
        long readyAt = TestHost.cooldown().m_128454_("ReadyAt");
        assertEquals(ComboStateRegistry.NONE.getId(), host.perform("super"));
        assertEquals(readyAt, TestHost.cooldown().m_128454_("ReadyAt"));
    }

    /** Dimensional Slash EX at full rank opens with the curtain clip. */
    private static LivingEntity castCinematic() {
        // The commands give the art, set the rank and cast at a summoned target; the returned
        // entity is the attacker used in the damage checks.
        TestHost.run("give dimensional_slash_ex", "rank 7", "summon 0 0 3", "perform");
        assertNotNull(CinematicArtMotion.clip(blade().getComboSeq()), "a cinematic clip plays");
        return TestHost.target();
    }

    @Test
    void cinematicClipLocksProtectsAndThenReleasesThePlayer() {
        LivingEntity mob = castCinematic();
        assertTrue(CinematicArtMotion.isMovementLocked(host.player));
        assertTrue(SlashArtActionLock.isActionLocked(host.player));
        // Clients are told which entity plays which clip: the message must carry the player's own
        // id and the curtain clip's id.
        assertTrue(SimpleChannel.sent().stream().anyMatch(s -> s.message instanceof CinematicMotionMessage m
                && m.entityId() == host.player.m_19879_() && m.combo().equals(CinematicArtMotion.CURTAIN.id())));
        assertFalse(host.player.m_6469_(host.player.m_269291_().m_269333_(mob), 5.0F), "invulnerable while the clip plays");

        // Another combo is vetoed before the clip's cancel tick, and the position stays at the anchor.
        ResourceLocation clip = blade().getComboSeq();
        TestHost.run("attack");
        assertEquals(clip, blade().getComboSeq());
        Vec3 anchor = host.player.m_20182_();
        // The 1e-6 bound below only holds if the anchor keeps the player in place despite the
        // length-1 vector set here.
        host.player.m_20256_(new Vec3(1.0, 0.0, 0.0));
        TestHost.run("tick 1");
        assertTrue(host.player.m_20182_().m_82554_(anchor) < 1.0E-6);

        // 300 ticks outlast the clip, after which every lock and the protection must be gone and
        // the same attacker's hit lands.
        TestHost.run("tick 300");
        assertTrue(CinematicArtMotion.clip(blade().getComboSeq()) == null);
        assertFalse(CinematicArtMotion.isMovementLocked(host.player));
        assertFalse(SlashArtActionLock.isActionLocked(host.player));
        assertTrue(host.player.m_6469_(host.player.m_269291_().m_269333_(mob), 1.0F));
        host.player.m_21153_(host.player.m_21233_());
    }

    @Test
    void logoutDimensionChangeServerStopAndDeathReleaseTheCinematicLock() {
        // Insertion order keeps the endings in a fixed sequence, and each key is passed as the
        // failure message so a failure names the ending that left a lock behind.
        Map<String, Runnable> ends = new LinkedHashMap<>();
        ends.put("logout", () -> TestHost.run("logout", "login"));
        ends.put("dimension change", () -> TestHost.run("dimension the_nether", "dimension overworld"));
        ends.put("server stop", host::stop);
        for (Map.Entry<String, Runnable> end : ends.entrySet()) {
            // Each ending gets its own fresh cast, so one ending's cleanup cannot hide another's.
            castCinematic();
            end.getValue().run();
            String name = end.getKey();
            assertFalse(CinematicArtMotion.isMovementLocked(host.player), name);
            assertFalse(SlashArtActionLock.isActionLocked(host.player), name);
            assertTrue(CinematicArtMotion.clip(blade().getComboSeq()) == null, name);
            TestHost.target().m_146870_();
        }
        // The curtain clip protects the player from a kill; Bear's spin leaves its caster open to one.
        TestHost.run("login", "give bear_their_names", "perform normal", "tick 2");
        assertEquals(CinematicArtMotion.BEAR_SPIN.id(), blade().getComboSeq());
        TestHost.run("die");
        assertTrue(CinematicArtMotion.clip(blade().getComboSeq()) == null, "death");
        TestHost.run("respawn");
    }

    @Test
    void fireflyBladesAreRecolouredOnce() {
        TestHost.run("define fire_fly_4 color=00FFDC", "blade fire_fly_4", "tick 20");
        ItemStack stack = host.player.m_21205_();
        // The mask drops the top byte, so only the RGB part is compared.
        assertEquals(0x34EDC5, blade().getColorCode() & 0xFFFFFF);
        assertTrue(stack.m_41783_().m_128471_("VelleVoFireflyNova"));

        // Marked stacks are not examined again.
        blade().setColorCode(0x00FFDC);
        TestHost.run("tick 20");
        assertEquals(0x00FFDC, blade().getColorCode() & 0xFFFFFF);
    }
}
