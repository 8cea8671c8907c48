// Stand-in for the VelleVo library's ScreenEffectMessage (com.vellevo.library.network), written from this add-on's callers.
package com.vellevo.library.network;

import com.vellevo.library.vfx.ImpactAlgorithm;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** A screen effect for one client. kind: 0 clear (the effect with this id), 1 chromatic, 2 impact/flash, 3 shatter. */
public record ScreenEffectMessage(ResourceLocation dimension, UUID id, int kind, long startTick, int durationTicks,
                                  float strength, ImpactAlgorithm algorithm) {
    public static void encode(ScreenEffectMessage message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        buffer.m_130077_(message.id());
        buffer.writeVarInt(message.kind());
        buffer.writeLong(message.startTick());
        buffer.writeVarInt(message.durationTicks());
        buffer.writeFloat(message.strength());
        buffer.writeVarInt(message.algorithm() == null ? ImpactAlgorithm.HIGHLIGHT.ordinal() : message.algorithm().ordinal());
    }

    public static ScreenEffectMessage decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        UUID id = buffer.m_130259_();
        int kind = buffer.readVarInt();
        long startTick = buffer.readLong();
        int duration = buffer.readVarInt();
        float strength = buffer.readFloat();
        int algorithm = buffer.readVarInt();
        ImpactAlgorithm[] values = ImpactAlgorithm.values();
        return new ScreenEffectMessage(dimension, id, kind, startTick, duration, strength,
                values[Math.max(0, Math.min(values.length - 1, algorithm))]);
    }
}
