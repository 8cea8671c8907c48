/*
 * Holds the mod's single network channel and registers each packet type on it. Only the blade
 * switch message travels from client to server; all the others are sent from server to client, and
 * each handles its own decoding and work. register has to run before any message is sent on
 * INSTANCE, and both sides must register the same ids in the same way.
 */
package com.vellevo.slashart.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CSANetwork {
    /**
     * Client and server each accept a peer only if its version string equals this one exactly, so
     * peers with any other value are refused on this channel.
     */
    private static final String PROTOCOL_VERSION = "6";
    /**
     * The channel is named vellevo_slashblade:main. The first supplier advertises the version, and
     * the two predicates test the remote version on the client and server sides.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vellevo_slashblade", "main"), () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private CSANetwork() {}

    /**
     * Ids 1, 2 and 4 are not registered here. Each id maps to one class and must stay unique
     * within the channel, and the optional direction limits which side may receive that message.
     */
    public static void register() {
        // The only client-to-server message.
        INSTANCE.registerMessage(0, BladeSwitchMessage.class, BladeSwitchMessage::encode,
                BladeSwitchMessage::decode, BladeSwitchMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(3, DimensionalSlashVfxMessage.class, DimensionalSlashVfxMessage::encode,
                DimensionalSlashVfxMessage::decode, DimensionalSlashVfxMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(5, XDriveSuperSoundMessage.class, XDriveSuperSoundMessage::encode,
                XDriveSuperSoundMessage::decode, XDriveSuperSoundMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(6, ScreenShakeMessage.class, ScreenShakeMessage::encode,
                ScreenShakeMessage::decode, ScreenShakeMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(7, SectorSlashDriveSoundMessage.class, SectorSlashDriveSoundMessage::encode,
                SectorSlashDriveSoundMessage::decode, SectorSlashDriveSoundMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(8, SwordAttackSoundMessage.class, SwordAttackSoundMessage::encode,
                SwordAttackSoundMessage::decode, SwordAttackSoundMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(9, LightningSlashSoundMessage.class, LightningSlashSoundMessage::encode,
                LightningSlashSoundMessage::decode, LightningSlashSoundMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(10, ExostriderSoundMessage.class, ExostriderSoundMessage::encode,
                ExostriderSoundMessage::decode, ExostriderSoundMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(11, CinematicMotionMessage.class, CinematicMotionMessage::encode,
                CinematicMotionMessage::decode, CinematicMotionMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(12, SlashArtScreenEffectMessage.class, SlashArtScreenEffectMessage::encode,
                SlashArtScreenEffectMessage::decode, SlashArtScreenEffectMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(13, SlashArtImpactShakeMessage.class, SlashArtImpactShakeMessage::encode,
                SlashArtImpactShakeMessage::decode, SlashArtImpactShakeMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(14, SlashArtRadialMessage.class, SlashArtRadialMessage::encode,
                SlashArtRadialMessage::decode, SlashArtRadialMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
