/*
 * Tells clients to play one of two sounds at a world position: the cast sound when casting is
 * true, and the summon sound otherwise. Encode and decode use the same order, the flag followed by
 * three doubles for x, y and z.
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

public record ExostriderSoundMessage(boolean casting, double x, double y, double z) {
    public static ExostriderSoundMessage decode(FriendlyByteBuf buffer) {
        return new ExostriderSoundMessage(buffer.readBoolean(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void encode(ExostriderSoundMessage message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.casting());
        buffer.writeDouble(message.x());
        buffer.writeDouble(message.y());
        buffer.writeDouble(message.z());
    }

    public static void handle(ExostriderSoundMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Messages that arrive in any other direction are still marked handled but do nothing.
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.play(message)));
        }
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void play(ExostriderSoundMessage message) {
            var minecraft = Minecraft.m_91087_();
            // No sound plays when no world or player is loaded on the client.
            if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
            var sound = message.casting()
                    ? CSASoundRegistry.EXOSTRIDER_CAST.get()
                    : CSASoundRegistry.EXOSTRIDER_SUMMON.get();
            // Plays at full volume and pitch with no attenuation, so distance from the position
            // does not make it quieter. The instance does not loop, has no delay and uses absolute
            // coordinates.
            minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                    sound.m_11660_(), SoundSource.PLAYERS, 1.0f, 1.0f,
                    SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                    message.x(), message.y(), message.z(), false));
        }
    }
}
