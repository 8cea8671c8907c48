package com.vellevo.slashart.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.client.particle.DimensionSlashEmitterParticle;
import com.vellevo.slashart.registry.CSASoundRegistry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class NetworkMessagesTest {
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
    }

    /** Sends one server-to-client message to the player and checks it arrived decoded and handled. */
    private static void sendToPlayer(int id, Object message) {
        SimpleChannel.clearSent();
        ServerPlayer player = host.player;
        CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
        SimpleChannel.Sent sent = SimpleChannel.sent().get(0);
        assertEquals(id, sent.id);
        assertNull(sent.error);
        assertEquals(message, sent.decoded);
        assertEquals(0, sent.unreadBytes);
        assertTrue(sent.handled);
    }

    private static void assertPlayed(SoundEvent sound, double x, double y, double z) {
        List<SoundInstance> played = Minecraft.m_91087_().m_91106_().played;
        SoundInstance last = played.get(played.size() - 1);
        assertEquals(sound.m_11660_(), last.m_7904_());
        assertEquals(x, last.m_7772_());
        assertEquals(y, last.m_7780_());
        assertEquals(z, last.m_7778_());
    }

    @Test
    void soundMessagesPlayTheirSoundAtThePosition() {
        sendToPlayer(5, new XDriveFinalSuperSoundMessage(1.5D, 2.25D, -3.0D));
        assertPlayed(CSASoundRegistry.X_DRIVE_FINAL_SUPER_3.get(), 1.5D, 2.25D, -3.0D);
        sendToPlayer(7, new SectorSlashDriveSoundMessage(4.0D, 0.9D, 5.5D));
        assertPlayed(CSASoundRegistry.SECTOR_SLASH_DRIVE.get(), 4.0D, 0.9D, 5.5D);
        sendToPlayer(8, new SwordAttackSoundMessage(-7.0D, 1.0D, 8.125D));
        assertPlayed(CSASoundRegistry.SWORD_ATTACK_2.get(), -7.0D, 1.0D, 8.125D);
        sendToPlayer(9, new LightningSlashSoundMessage(2.0D, 3.0D, 4.0D, 1.25F));
        assertPlayed(CSASoundRegistry.LIGHTNING_SLASH.get(), 2.0D, 3.0D, 4.0D);
        List<SoundInstance> played = Minecraft.m_91087_().m_91106_().played;
        assertEquals(1.25F, played.get(played.size() - 1).m_7783_());
    }

    @Test
    void dimensionalSlashVfxSpawnsTheEmitter() {
        sendToPlayer(3, new DimensionalSlashVfxMessage(3.0D, 1.5D, 6.0D, 90.0F, 61, 0x44AAFF));
        List<Particle> added = Minecraft.m_91087_().f_91061_.added;
        Particle emitter = assertInstanceOf(DimensionSlashEmitterParticle.class, added.get(added.size() - 1));
        assertEquals(3.0D, emitter.x());
        assertEquals(1.5D, emitter.y());
        assertEquals(6.0D, emitter.z());
    }

    @Test
    void screenEffectMessagesReachTheClientScreenEffects() {
        ResourceLocation overworld = new ResourceLocation("minecraft", "overworld");
        ScreenEffectMessage flash = new ScreenEffectMessage(overworld, UUID.randomUUID(), 2, 40L, 7, 1.0F, ImpactAlgorithm.HIGHLIGHT);
        sendToPlayer(12, new SlashArtScreenEffectMessage(flash));
        assertTrue(ScreenEffectHandler.received().contains(flash));

        com.vellevo.library.network.ScreenShakeMessage shake = new com.vellevo.library.network.ScreenShakeMessage(2, 3, 10, 0.75F, true);
        sendToPlayer(13, new SlashArtImpactShakeMessage(shake));
        assertTrue(ScreenShakeHandler.triggered().contains(new ScreenShakeHandler.Shake(2, 3, 10, 0.75F, true)));

        TimeStopMessage radial = new TimeStopMessage(overworld, UUID.randomUUID(), new Vec3(1.0D, 2.0D, 3.0D), 50L,
                new TimeStopOptions(0, 20, 0, 0.3136F, 0.025F, 0.0F, 4));
        sendToPlayer(14, new SlashArtRadialMessage(radial));
        assertTrue(ScreenEffectHandler.timeStops().contains(radial));
    }

    @Test
    void switchKeySwapsAPairedBladeOnTheServer() {
        SlashBladeDefinition march = SlashBlade.registerBlade(new SlashBladeDefinition(
                new ResourceLocation("slashblade", "march7th_4"), "item.slashblade.march7th_4"));
        SlashBlade.registerBlade(new SlashBladeDefinition(
                new ResourceLocation("slashblade", "march7th_4_ex"), "item.slashblade.march7th_4_ex"));
        host.player.m_21008_(InteractionHand.MAIN_HAND, march.getBlade());
        SimpleChannel.clearSent();

        TestHost.run("key switch_blade");

        SimpleChannel.Sent sent = SimpleChannel.sent().get(0);
        assertEquals(0, sent.id);
        assertEquals(NetworkDirection.PLAY_TO_SERVER, sent.direction);
        assertTrue(sent.handled);
        ItemStack held = host.player.m_21205_();
        assertEquals(new ResourceLocation("slashblade", "march7th_4_ex"), ((ItemSlashBlade) held.m_41720_()).getBladeId(held));
    }
}
