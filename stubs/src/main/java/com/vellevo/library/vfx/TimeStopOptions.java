// Stand-in for the VelleVo library's TimeStopOptions (com.vellevo.library.vfx), written from this add-on's callers.
package com.vellevo.library.vfx;

import net.minecraft.network.FriendlyByteBuf;

/** Options of the radial time-stop screen effect; callers pass (0, duration, 0, 0.3136F, 0.025F, 0.0F, 4). */
public record TimeStopOptions(int fadeInTicks, int holdTicks, int fadeOutTicks,
                              float radius, float edgeWidth, float tint, int rings) {
    public static void encode(TimeStopOptions options, FriendlyByteBuf buffer) {
        buffer.writeInt(options.fadeInTicks());
        buffer.writeInt(options.holdTicks());
        buffer.writeInt(options.fadeOutTicks());
        buffer.writeFloat(options.radius());
        buffer.writeFloat(options.edgeWidth());
        buffer.writeFloat(options.tint());
        buffer.writeInt(options.rings());
    }

    public static TimeStopOptions decode(FriendlyByteBuf buffer) {
        return new TimeStopOptions(buffer.readInt(), buffer.readInt(), buffer.readInt(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readInt());
    }
}
