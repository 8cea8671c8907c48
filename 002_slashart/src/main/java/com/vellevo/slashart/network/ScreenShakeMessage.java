/*
 * Asks the client to start a screen shake with fade-in, hold and fade-out lengths in ticks and an
 * intensity. These values are passed to DimensionalSlashScreenShakeHandler.trigger on the main
 * thread.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.client.DimensionalSlashScreenShakeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record ScreenShakeMessage(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
    /**
     * Shortcut for a shake that only fades out. The intensity is the duration in seconds at twenty
     * ticks per second, clamped at zero, so 30 ticks give an intensity of 1.5 and a negative
     * duration gives 0.
     */
    public ScreenShakeMessage(int durationTicks) {
        this(0, 0, durationTicks, Math.max(0.0F, durationTicks / 20.0F));
    }

    public static ScreenShakeMessage decode(FriendlyByteBuf buffer) {
        // Reads the three tick counts as variable-length ints and then the float, in the same
        // order encode writes them.
        return new ScreenShakeMessage(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat());
    }

    public static void encode(ScreenShakeMessage packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.fadeInTicks());
        buffer.m_130130_(packet.holdTicks());
        buffer.m_130130_(packet.fadeOutTicks());
        buffer.writeFloat(packet.intensity());
    }

    public static void handle(ScreenShakeMessage packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        if (context.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DimensionalSlashScreenShakeHandler.trigger(packet.fadeInTicks(), packet.holdTicks(),
                        packet.fadeOutTicks(), packet.intensity())));
        context.setPacketHandled(true);
    }
}
