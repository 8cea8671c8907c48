/*
 * Wraps a library time-stop message so it travels on this mod's channel. Encoding and decoding are
 * left entirely to TimeStopMessage, so the wire layout is the library's. On the client, the work
 * is queued to the main thread, and the unwrapped message goes to
 * ClientScreenEffects.receiveRadial.
 */
package com.vellevo.slashart.network;

import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.slashart.client.ClientScreenEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a library time-stop (radial) effect over this mod's channel, gated on the client like
 * screen-effect kind 1.
 */
public record SlashArtRadialMessage(TimeStopMessage timeStop) {
    public static SlashArtRadialMessage decode(FriendlyByteBuf buffer) {
        return new SlashArtRadialMessage(TimeStopMessage.decode(buffer));
    }

    public static void encode(SlashArtRadialMessage message, FriendlyByteBuf buffer) {
        TimeStopMessage.encode(message.timeStop(), buffer);
    }

    public static void handle(SlashArtRadialMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Only messages going to the client are acted on; the others are still marked handled
        // below.
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientScreenEffects.receiveRadial(message.timeStop())));
        }
        context.setPacketHandled(true);
    }
}
