// Stand-in for the VelleVo library's TimeStopMessage (com.vellevo.library.network), written from this add-on's callers.
package com.vellevo.library.network;

import com.vellevo.library.vfx.TimeStopOptions;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** The radial time-stop screen effect, centred on a world point, starting at an absolute game tick. */
public record TimeStopMessage(ResourceLocation dimension, UUID id, Vec3 center, long startTick, TimeStopOptions options) {
    public static void encode(TimeStopMessage message, FriendlyByteBuf buffer) {
        buffer.m_130085_(message.dimension());
        buffer.m_130077_(message.id());
        buffer.writeDouble(message.center().f_82479_);
        buffer.writeDouble(message.center().f_82480_);
        buffer.writeDouble(message.center().f_82481_);
        buffer.writeLong(message.startTick());
        TimeStopOptions.encode(message.options(), buffer);
    }

    public static TimeStopMessage decode(FriendlyByteBuf buffer) {
        ResourceLocation dimension = buffer.m_130281_();
        UUID id = buffer.m_130259_();
        Vec3 center = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        long startTick = buffer.readLong();
        return new TimeStopMessage(dimension, id, center, startTick, TimeStopOptions.decode(buffer));
    }
}
