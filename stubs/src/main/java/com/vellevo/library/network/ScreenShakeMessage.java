// Stand-in for the VelleVo library's ScreenShakeMessage (com.vellevo.library.network), written from this add-on's callers.
package com.vellevo.library.network;

import net.minecraft.network.FriendlyByteBuf;

/** A camera shake for one client: fade in, hold, fade out (ticks), intensity, and whether the screen is translated too. */
public record ScreenShakeMessage(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity,
                                 boolean screenTranslation) {
    public static void encode(ScreenShakeMessage message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.fadeInTicks());
        buffer.writeVarInt(message.holdTicks());
        buffer.writeVarInt(message.fadeOutTicks());
        buffer.writeFloat(message.intensity());
        buffer.writeBoolean(message.screenTranslation());
    }

    public static ScreenShakeMessage decode(FriendlyByteBuf buffer) {
        return new ScreenShakeMessage(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt(),
                buffer.readFloat(), buffer.readBoolean());
    }
}
