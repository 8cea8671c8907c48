// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game.ClientGamePacketListener).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares none of Minecraft's handlers.
 */
public interface ClientGamePacketListener extends PacketListener {
}
