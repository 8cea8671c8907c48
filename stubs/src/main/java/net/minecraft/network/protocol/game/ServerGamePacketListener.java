// Stand-in for Minecraft's ServerGamePacketListener (net.minecraft.network.protocol.game.ServerGamePacketListener).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Declares only the move-player handler of Minecraft's many.
 */
public interface ServerGamePacketListener extends PacketListener {
    /** handleMovePlayer */
    void m_7185_(ServerboundMovePlayerPacket packet);
}
