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
 * The lightning-slash crack at the given position. The pitch is rolled on the server so every
 * recipient hears the same one.
 */
public record LightningSlashSoundMessage(double x, double y, double z, float pitch) {
    public static LightningSlashSoundMessage decode(FriendlyByteBuf buffer) {
        return new LightningSlashSoundMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat());
    }

    public static void encode(LightningSlashSoundMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x());
        buffer.writeDouble(message.y());
        buffer.writeDouble(message.z());
        buffer.writeFloat(message.pitch());
    }

    public static void handle(LightningSlashSoundMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.play(message)));
        }
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void play(LightningSlashSoundMessage message) {
            var minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
            // Unlike the art sounds, which reach only chosen players, this one is sent to everyone
            // near the point, so it fades with distance from it.
            minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                    CSASoundRegistry.LIGHTNING_SLASH.get().m_11660_(), SoundSource.PLAYERS, 1.0f, message.pitch(),
                    SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.LINEAR,
                    message.x(), message.y(), message.z(), false));
        }
    }
}
