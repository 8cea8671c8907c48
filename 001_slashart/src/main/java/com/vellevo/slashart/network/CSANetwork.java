/*
 * Owns the mod's single Forge network channel and the table of message types sent over it. Each
 * registration ties a numeric discriminator to a message class with its static encode, decode and
 * handle methods, and restricts it to one direction. Light-wing input and blade switching go
 * client to server, and the remaining state, sound, VFX, screen and motion messages go server to
 * client. register must run before any of these messages is sent, and both sides must register the
 * same ids for the same classes.
 */
package com.vellevo.slashart.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CSANetwork {
    /**
     * Client and server accept a peer only when its version string equals this one, so changing
     * the message table calls for changing this value.
     */
    private static final String PROTOCOL_VERSION = "16";
    /**
     * Created once when the class loads, and every message class sends through this field.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vellevo_slashblade", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private CSANetwork() {
    }

    /**
     * Discriminators are explicit, so registration order does not affect the wire format, but each
     * id must be unique on the channel. Adding a message needs a fresh id and a matching
     * direction.
     */
    public static void register() {
        // Carries a one-byte action that the server maps to toggle, press, release or stop.
        INSTANCE.registerMessage(15, LightWingsInputMessage.class, LightWingsInputMessage::encode,
                LightWingsInputMessage::decode, LightWingsInputMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Its server-to-client counterpart carries one entity's flight snapshot to clients.
        INSTANCE.registerMessage(16, LightWingsStateMessage.class, LightWingsStateMessage::encode,
                LightWingsStateMessage::decode, LightWingsStateMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Id 0 is accepted only when sent from a client.
        INSTANCE.registerMessage(0, BladeSwitchMessage.class, BladeSwitchMessage::encode, BladeSwitchMessage::decode,
                BladeSwitchMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(3, DimensionalSlashVfxMessage.class, DimensionalSlashVfxMessage::encode,
                DimensionalSlashVfxMessage::decode, DimensionalSlashVfxMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(5, XDriveFinalSuperSoundMessage.class, XDriveFinalSuperSoundMessage::encode,
                XDriveFinalSuperSoundMessage::decode, XDriveFinalSuperSoundMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(6, ScreenShakeMessage.class, ScreenShakeMessage::encode,
                ScreenShakeMessage::decode, ScreenShakeMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(7, SectorSlashDriveSoundMessage.class, SectorSlashDriveSoundMessage::encode,
                SectorSlashDriveSoundMessage::decode, SectorSlashDriveSoundMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(8, SwordAttackSoundMessage.class, SwordAttackSoundMessage::encode,
                SwordAttackSoundMessage::decode, SwordAttackSoundMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(9, LightningSlashSoundMessage.class, LightningSlashSoundMessage::encode,
                LightningSlashSoundMessage::decode, LightningSlashSoundMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(10, ExostriderSoundMessage.class, ExostriderSoundMessage::encode,
                ExostriderSoundMessage::decode, ExostriderSoundMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Replays a blade combo state on clients; see CinematicMotionMessage.
        INSTANCE.registerMessage(11, CinematicMotionMessage.class, CinematicMotionMessage::encode,
                CinematicMotionMessage::decode, CinematicMotionMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(12, SlashArtScreenEffectMessage.class, SlashArtScreenEffectMessage::encode,
                SlashArtScreenEffectMessage::decode, SlashArtScreenEffectMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(13, SlashArtImpactShakeMessage.class, SlashArtImpactShakeMessage::encode,
                SlashArtImpactShakeMessage::decode, SlashArtImpactShakeMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(14, SlashArtRadialMessage.class, SlashArtRadialMessage::encode,
                SlashArtRadialMessage::decode, SlashArtRadialMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
