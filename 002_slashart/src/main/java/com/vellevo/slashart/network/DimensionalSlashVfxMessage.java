/*
 * Tells clients where to place the dimensional-slash emitter, how it is turned, how long it lasts
 * and its colour. The server encodes the six record fields, and decode reads them back in the same
 * order. handle acts only on messages going to the client, and it passes the fields to the client
 * handler on the main client thread.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.client.DimensionalSlashVfxClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Places the dimensional-slash emitter; color is 0xRRGGBB.
 */
public record DimensionalSlashVfxMessage(double x, double y, double z, float yawDegrees, int lifetimeTicks, int color) {
    public static DimensionalSlashVfxMessage decode(FriendlyByteBuf buffer) {
        // The read order of three doubles, a float, a VarInt and an int must match encode exactly.
        return new DimensionalSlashVfxMessage(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.m_130242_(), buffer.readInt());
    }

    public static void encode(DimensionalSlashVfxMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x());
        buffer.writeDouble(message.y());
        buffer.writeDouble(message.z());
        buffer.writeFloat(message.yawDegrees());
        // Written as a VarInt, so short lifetimes take fewer bytes than a fixed int.
        buffer.m_130130_(message.lifetimeTicks());
        buffer.writeInt(message.color());
    }

    public static void handle(DimensionalSlashVfxMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            // DistExecutor keeps the client handler class from being loaded on a dedicated server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DimensionalSlashVfxClientHandler.spawn(message.x(), message.y(), message.z(),
                            message.yawDegrees(), message.lifetimeTicks(), message.color())));
        }
        // Messages arriving in the other direction are dropped but still marked handled.
        context.setPacketHandled(true);
    }
}
