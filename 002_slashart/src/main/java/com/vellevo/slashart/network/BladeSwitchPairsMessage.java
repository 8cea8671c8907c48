/*
 * Carries blade switch pairs over the network: encode writes each pair's two blades, decode
 * rebuilds the list in the same order, and handle queues the list for the client's tooltip
 * handler.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.bladeswitch.BladeSwitchPairs;
import com.vellevo.slashart.client.BladeSwitchTooltipHandler;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BladeSwitchPairsMessage(List<BladeSwitchPairs.Pair> pairs) {

    public BladeSwitchPairsMessage {
        // Makes the record's list immutable; List.copyOf also rejects a null list or null pairs.
        pairs = List.copyOf(pairs);
    }

    public static void encode(BladeSwitchPairsMessage message, FriendlyByteBuf buf) {
        buf.m_236828_(message.pairs, (b, p) -> {
            b.m_130085_(p.bladeA());
            b.m_130085_(p.bladeB());
        });
    }

    public static BladeSwitchPairsMessage decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the first value read becomes bladeA, matching the
        // order encode writes them.
        return new BladeSwitchPairsMessage(buf.m_236845_(
                b -> new BladeSwitchPairs.Pair(b.m_130281_(), b.m_130281_())));
    }

    public static void handle(BladeSwitchPairsMessage message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // Runs later on the main thread, and only on the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            BladeSwitchTooltipHandler.acceptPairs(message.pairs);
        }));
        ctx.setPacketHandled(true);
    }
}
