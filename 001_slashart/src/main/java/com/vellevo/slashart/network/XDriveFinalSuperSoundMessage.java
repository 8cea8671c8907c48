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
 * The burst of X Drive Final Super, played at the burst centre. The two earlier sounds of the
 * sequence are played on the server.
 */
public record XDriveFinalSuperSoundMessage(double x, double y, double z) {
    public static XDriveFinalSuperSoundMessage decode(FriendlyByteBuf buffer) {
        return new XDriveFinalSuperSoundMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void encode(XDriveFinalSuperSoundMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x());
        buffer.writeDouble(message.y());
        buffer.writeDouble(message.z());
    }

    public static void handle(XDriveFinalSuperSoundMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.play(message)));
        }
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void play(XDriveFinalSuperSoundMessage message) {
            var minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
            // The server already limits recipients to the user and players within 25 blocks, so
            // the burst plays at full volume with no attenuation.
            minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                    CSASoundRegistry.X_DRIVE_FINAL_SUPER_3.get().m_11660_(), SoundSource.PLAYERS, 1.0f, 1.0f,
                    SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                    message.x(), message.y(), message.z(), false));
        }
    }
}
