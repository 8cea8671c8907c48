// Stand-in for Minecraft's PacketListener (net.minecraft.network.PacketListener), written from this add-on's callers.
package net.minecraft.network;

public interface PacketListener {
}
