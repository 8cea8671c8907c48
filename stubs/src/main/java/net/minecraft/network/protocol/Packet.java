// Stand-in for Minecraft's Packet (net.minecraft.network.protocol.Packet), written from this add-on's callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    default void m_5797_(T handler) {
    }
}
