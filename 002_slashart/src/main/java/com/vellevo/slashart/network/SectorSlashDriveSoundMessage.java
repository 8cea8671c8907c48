/*
 * Plays the Sector Slash Drive burst sound on each client that receives it. The server encodes a
 * position as three doubles, and decode reads them back in the same order. handle acts only on
 * messages going to the client, and it queues ClientHandler.play on the main client thread. play
 * builds a fixed sound instance at that point, with volume and pitch both 1.0.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * The burst sound of Sector Slash Drive Final, played at the user's mid-height.
 */
public record SectorSlashDriveSoundMessage(double x, double y, double z) {
    public static SectorSlashDriveSoundMessage decode(FriendlyByteBuf buffer) {
        // The read order must match the x, y, z order of encode.
        return new SectorSlashDriveSoundMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void encode(SectorSlashDriveSoundMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x());
        buffer.writeDouble(message.y());
        buffer.writeDouble(message.z());
    }

    public static void handle(SectorSlashDriveSoundMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            // DistExecutor keeps the client-only ClientHandler, and the Minecraft class it
            // touches, from being loaded on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.play(message)));
        }
        // Messages arriving in the other direction are dropped but still marked handled.
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void play(SectorSlashDriveSoundMessage message) {
            var minecraft = Minecraft.m_91087_();
            // With no level or no local player, as on the title screen, there is nothing to play
            // into, so the message is dropped.
            if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
            // The server sends this only to the user and players within 25 blocks, so no attenuation is applied.
            minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                    CSASoundRegistry.SECTOR_SLASH_DRIVE.get().m_11660_(), SoundSource.PLAYERS, 1.0f, 1.0f,
                    SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                    message.x(), message.y(), message.z(), false));
        }
    }
}
