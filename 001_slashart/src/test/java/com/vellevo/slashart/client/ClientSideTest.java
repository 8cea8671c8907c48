/*
 * Exercises the client side with the host in its client mode. It covers entity renderers, the key
 * mapping, particle providers and shaders, switch-blade tooltips, and screen-shake values traced
 * frame by frame. It also covers client config toggles, Light Wings input, entity spawn sync,
 * particles, player animation layers and third-person drawing. ClientHost records what a frame
 * produced: the camera yaw, pitch and roll, vertex counts by render type in VERTICES, tooltip
 * lines and a printed report. Many tests call TestHost.freshWorld with the commands that set up
 * and perform a cast, then advance ticks and read these records. The client config file is
 * restored in a finally block so later tests see the defaults.
 */
package com.vellevo.slashart.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.client.particle.SwordExplosionParticle;
import com.vellevo.slashart.client.particle.YellowRingParticle;
import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.entity.SakuraCageEntity;
import com.vellevo.slashart.mechanic.LightWingsFlight;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ClientHost;
import standin.Launcher;

class ClientSideTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
    }

    @Test
    void clientRegistrationBuildsEveryRendererKeyParticleProviderAndShader() {
        for (RegistryObject<EntityType<?>> type : CSAEntityRegistry.ENTITIES.getEntries()) {
            // Every entity type in the addon's registry must have a renderer, plus SlashBlade's
            // own slash effect and drive.
            assertNotNull(ClientHost.RENDERERS.get(type.get()), "no renderer for " + type.getId());
        }
        assertNotNull(ClientHost.RENDERERS.get(SlashBlade.RegistryEvents.SlashEffect));
        assertNotNull(ClientHost.RENDERERS.get(SlashBlade.RegistryEvents.Drive));
        assertTrue(ClientHost.KEYS.contains(CSAKeyMappings.KEY_SWITCH_BLADE));
        Minecraft mc = Minecraft.m_91087_();
        assertInstanceOf(SwordExplosionParticle.class,
                mc.f_91061_.m_107370_(CSAParticleRegistry.SWORD_EXPLOSION.get(), mc.f_91073_, 0, 0, 0, 1, 0, 0));
        assertInstanceOf(YellowRingParticle.class,
                mc.f_91061_.m_107370_(CSAParticleRegistry.YELLOW_RING.get(), mc.f_91073_, 0, 0, 0, 0, 0, 0));
        // Exactly nine shaders are registered.
        assertEquals(9, ClientHost.shaders.getShaders().size());
    }

    @Test
    void aDefinedPairedBladesTooltipNamesTheSwitchKeyAndTheOtherForm() {
        // Both forms are defined, so the tooltip can name the blade to switch to.
        TestHost.run("define march7th_4", "define march7th_4_ex", "blade march7th_4", "tick");
        List<Component> lines = ClientHost.tooltip();
        // The switch line is expected to be the last tooltip line. Its first argument is the bound
        // key and its second the other form's item name.
        MutableComponent line = (MutableComponent) lines.get(lines.size() - 1);
        assertEquals("tooltip.star_fantasy.switch_blade_to", line.getKey());
        MutableComponent key = (MutableComponent) line.getArgs()[0];
        assertEquals("Z", key.getString());
        assertEquals("item.slashblade.march7th_4_ex", ((MutableComponent) line.getArgs()[1]).getKey());

        // A pair whose other form is not defined names just the key.
        TestHost.run("define fire_fly_4", "blade fire_fly_4", "tick");
        lines = ClientHost.tooltip();
        assertEquals("tooltip.star_fantasy.switch_blade", ((MutableComponent) lines.get(lines.size() - 1)).getKey());

        // An unpaired blade gets no switch line.
        TestHost.run("give x_drive", "tick");
        assertTrue(ClientHost.tooltip().stream().noneMatch(l -> String.valueOf(((MutableComponent) l).getKey())
                .startsWith("tooltip.star_fantasy.switch_blade")));
    }

    @Test
    void sectorSlashDriveFinalsBurstShakesTheCamera() {
        // The shake's wave runs on the game time % 20 plus the frame's partial tick: perform at a multiple of 20.
        TestHost.freshWorld(100);
        while (host.level.m_46467_() % 20 != 0) TestHost.run("tick");
        TestHost.run("give sector_slash_drive_final", "rank 7", "summon 0 0 3", "perform normal", "tick 70");
        // The burst's shake message and the void emitter's release each shake 10 ticks at 0.5. The tick's last frame,
        // at t = 10.5, is 1.5 into the fade: strength 5 x 1.0 x 0.85 = 4.25; yaw sin(29.4) x 4.25, pitch cos(37.8) x
        // 4.25 x 0.65, roll sin(44.1) x 4.25 x 0.45.
        assertEquals(-3.83586F, ClientHost.yaw, 1.0E-4F);
        assertEquals(2.74845F, ClientHost.pitch, 1.0E-4F);
        assertEquals(0.22458F, ClientHost.roll, 1.0E-4F);
        // At t = 14.5, 5.5 into the fade: strength 2.25, yaw sin(40.6) x 2.25.
        TestHost.run("tick 4");
        assertEquals(0.53637F, ClientHost.yaw, 1.0E-4F);
    }

    @Test
    void respawnClearsTheScreenShake() {
        // Sword Attack super's burst shakes the screen for 40 ticks from its 40th.
        TestHost.freshWorld(100, "give sword_attack_super", "rank 6", "summon 0 0 15", "perform normal", "tick 45");
        assertTrue(ClientHost.yaw != 0.0F);
        TestHost.run("die", "respawn", "tick");
        // Respawning resets the shake, so the camera yaw goes back to 0.
        assertEquals(0.0F, ClientHost.yaw);
    }

    @Test
    void clientConfigTurnsScreenEffectsAndShakeOff() throws Exception {
        Path file = TestHost.gameDir().resolve("config/vellevo_slashblade/client.toml");
        String defaults = Files.readString(file);
        TestHost.freshWorld(100, "give sector_slash_drive_final", "rank 7", "summon 0 0 3");
        // The defaults must have shake enabled, or turning it off would prove nothing.
        assertTrue(defaults.contains("screen_shake = true"));
        try {
            Files.writeString(file, defaults.replace("chromatic = true", "chromatic = false")
                    .replace("screen_shake = true", "screen_shake = false"));
            // The test pauses for a little over a second after writing before it relies on the new
            // values. The finally block restores the defaults and waits the same way.
            Thread.sleep(1100L);
            ScreenEffectHandler.reset();
            // Both handlers are reset so their logs only hold what this cast sends under the
            // changed config.
            ScreenShakeHandler.reset();
            // Sector Slash Drive Final's shatter and flashes stay; its chromatic, impact shake and burst shake are dropped.
            TestHost.run("perform normal", "tick 70");
            assertTrue(ScreenEffectHandler.received().stream().anyMatch(m -> m.kind() == 2));
            assertTrue(ScreenEffectHandler.received().stream().noneMatch(m -> m.kind() == 1));
            assertTrue(ScreenShakeHandler.triggered().isEmpty());
            assertEquals(0.0F, ClientHost.yaw);
        } finally {
            Files.writeString(file, defaults);
            Thread.sleep(1100L);
        }
    }

    @Test
    void lightWingsStartFromSlashBladesSpecialMoveKeyAndUseIsHeldBackOnTheClientWhileFlying() {
        TestHost.run("give x_drive light_wings", "xp " + DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get(), "tp 0 10 0",
                "key special_move", "tick");
        assertTrue(LightWingsFlight.active(host.player));
        // While the wings fly, the client holds back the use key; after a second special_move
        // press it works again.
        assertFalse(ClientHost.useItem(), "LightWingsClient cancels the use key while the wings fly");
        TestHost.run("key special_move", "tick");
        assertTrue(ClientHost.useItem());
        // Back to the ground so later tests do not start in the air.
        TestHost.run("tp 0 0 0");
    }

    private static long drawn(String type) {
        // Returns 0 for a render type that drew nothing since the last clear.
        return ClientHost.VERTICES.getOrDefault(type, 0L);
    }

    @Test
    void serverEntitiesAreMadeOnTheClientWithTheirSpawnDataDrawnAndRemoved() {
        TestHost.freshWorld(100, "give sakura_end_super", "rank 7", "summon 0 0 3", "perform normal");
        // Clears the vertex counts so the cage check only sees drawing from the ticks that follow.
        ClientHost.VERTICES.clear();
        TestHost.run("tick 10");
        SakuraCageEntity cage = TestHost.all(SakuraCageEntity.class).get(0);
        // The client copy is found by the server entity's id. Matching UUID, position and visual
        // age show that the spawn data arrived.
        SakuraCageEntity copy = assertInstanceOf(SakuraCageEntity.class, Minecraft.m_91087_().f_91073_.m_6815_(cage.m_19879_()));
        assertEquals(cage.m_20148_(), copy.m_20148_());
        assertEquals(cage.m_20182_(), copy.m_20182_());
        assertEquals(cage.visualAge(0.0F), copy.visualAge(0.0F));
        assertTrue(drawn("star_fantasy:sakura_cage") > 0);
        TestHost.run("tick 60");
        assertTrue(cage.m_213877_());
        // After 60 ticks the cage is removed on the server and the client no longer has it.
        assertNull(Minecraft.m_91087_().f_91073_.m_6815_(cage.m_19879_()));
    }

    @Test
    void fireBladeMarkIsDrawnAndItsExplosionMakesParticlesOnTheClient() {
        TestHost.freshWorld(100, "give x_drive fire_blade", "xp 30", "summon 0 0 3", "attack");
        ClientHost.VERTICES.clear();
        TestHost.run("tick 25");
        assertTrue(drawn("star_fantasy:fire_blade_mark") > 0);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Clears the particle log so only calls made by the mark's explosion are checked.
        level.particleCalls.clear();
        TestHost.run("tick 100");
        assertTrue(level.particleCalls.stream().anyMatch(call -> call.particle() instanceof SwordExplosionParticle));
        assertTrue(level.particleCalls.stream().anyMatch(call -> call.particle() instanceof YellowRingParticle));
    }

    @Test
    void aSprintDodgeEndsTheBearSpin() {
        // Holding and releasing sprint mid-spin dodges and ends the spin, leaving the combo at
        // none.
        TestHost.freshWorld(250, "give bear_their_names", "perform normal", "tick 2", "key sprint hold", "tick 2", "key sprint release");
        assertEquals(new ResourceLocation("slashblade", "none"), TestHost.combo());
    }

    @Test
    void xDriveExHoldsTheClientJumpAndItsSuperEndClearsThePlayerAnimationLayer() {
        TestHost.freshWorld(100, "give x_drive_ex", "summon 0 0 3", "key jump");
        // Before the cast a jump lifts the player, so the zero heights after the casts show that
        // the limit and the lock are in effect.
        assertTrue(host.player.m_20186_() > 0.0, "a free jump lifts the player");
        TestHost.run("tick 20", "perform normal", "tick 2", "key jump");
        assertEquals(0.0, host.player.m_20186_(), 1.0E-9, "the server's movement limit reaches the client player");
        TestHost.run("tick 100", "give x_drive_ex", "rank 7");
        AnimationStack layers = PlayerAnimationAccess.getPlayerAnimLayer(Minecraft.m_91087_().f_91074_);
        TestHost.run("perform normal", "tick 2", "key jump");
        assertEquals(0.0, host.player.m_20186_(), 1.0E-9, "the super's movement lock holds the client player");
        // A single layer is playing during the super; it is removed when the motion ends.
        assertEquals(1, layers.layers().size(), "SlashBlade's overrider plays the super's motion on layer 0");
        TestHost.run("tick 100");
        assertTrue(layers.layers().isEmpty(), "with playeranimator loaded, the cinematic motion's end removes layer 0");
    }

    @Test
    void everbrightPolestarAndDefierThornModelledBladesDrawTheirOverlays() {
        TestHost.run("give x_drive");
        ClientHost.VERTICES.clear();
        TestHost.run("tick");
        // A plain x_drive blade draws nothing under "held blade"; the two blades defined next must
        // draw something.
        assertEquals(0L, drawn("held blade"));
        TestHost.run("define everbright_polestar", "blade everbright_polestar", "tick");
        assertTrue(drawn("held blade") > 0);
        ClientHost.VERTICES.clear();
        TestHost.run("define thorn model=slashblade:model/defier_thorn.obj texture=slashblade:model/defier_thorn.png", "blade thorn", "tick");
        assertTrue(drawn("held blade") > 0);
    }

    private static String printed() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures ClientHost's report as UTF-8 text so tests can search it for lines.
        ClientHost.print(new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void sakuraEntryPutsItsAnimationOnTheClientPlayersLayer0() {
        TestHost.freshWorld(100, "give sakura_end", "summon 0 0 3", "perform normal", "tick");
        assertTrue(printed().contains("Client animation layer 0: VmdAnimation slashblade:model/pa/player_motion.vmd frames 200.0-306.0"));
    }

    @Test
    void dayBreakWaveAndDimensionalSlashEmitterParticlesAreMadeAndCountedOnTheClient() {
        TestHost.freshWorld(100, "give x_drive day_break", "xp " + DayBreakConfig.REQUIRED_LEVEL.get(), "summon 0 0 3", "attack");
        printed(); // from here on
        TestHost.run("tick 20");
        String printed = printed();
        assertTrue(printed.contains("Client particles: vellevo_library:sword_explosion 1"), printed);
        // Sector Slash Drive Final's void stage opens a dimensional slash.
        TestHost.freshWorld(100, "give sector_slash_drive_final", "rank 7", "summon 0 0 3", "perform normal", "tick 40");
        printed = printed();
        assertTrue(printed.contains("Client particles: DimensionSlashEmitterParticle 1"), printed);
        // The emitter lives at least 48 ticks and shakes the screen for 10 from its release.
        TestHost.run("tick 100");
    }

    @Test
    void inThirdPersonThePlayerIsDrawnInTheXDriveExSuperPoseAndRolledByLightWings() {
        // One press switches to third person, where ClientHost reports how the player is drawn.
        TestHost.run("key togglePerspective");
        try {
            TestHost.freshWorld(100, "give x_drive_ex", "rank 7", "summon 0 0 3", "perform normal", "tick 27");
            // The tick's last frame is at age 26.5 of the cast: the body turned 180 from the cast yaw 0, pushed
            // 10 x sin(0.65 pi) along it.
            assertTrue(printed().contains("Client player drawn at (0.00, 0.00, 8.91), body yaw -180.00, up (0.00, 1.00, 0.00)"));
            TestHost.run("tick 100", "give x_drive light_wings", "xp " + DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get(), "tp 0 10 0",
                    "key special_move", "tick");
            // Take-off counts as a dash: 1.5 ticks into it the roll is r = 360 x 0.15^2 x (3 - 0.3) = 21.87 degrees,
            // about the player's middle: drawn at P + 0.9 x (sin r, 1 - cos r, 0).
            String printed = printed();
            // Worked with r = 21.87 degrees: x = 0.9 x sin r = 0.9 x 0.3725 = 0.34, y = 10 + 0.9 x
            // (1 - 0.928) = 10.06, and the up vector tilts to (-sin r, cos r, 0) = (-0.37, 0.93,
            // 0).
            assertTrue(printed.contains("Client player drawn at (0.34, 10.06, 3.90), body yaw 0.00, up (-0.37, 0.93, 0.00)"), printed);
            TestHost.run("key special_move", "tick", "tp 0 0 0");
        } finally {
            // Third person in front, then first person again.
            TestHost.run("key togglePerspective", "key togglePerspective");
        }
    }
}
