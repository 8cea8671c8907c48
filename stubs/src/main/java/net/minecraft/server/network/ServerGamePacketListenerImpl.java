// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network.ServerGamePacketListenerImpl).
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer f_9743_;
    public ServerPlayer player;

    public final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
        this.player = player;
    }

    /** teleport(x, y, z, yRot, xRot): moves the player directly. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // Unlike the real listener, this sends the client no position packet and waits for no
        // confirmation.
        player.m_7678_(x, y, z, yRot, xRot);
    }

    /** handleMovePlayer: takes the position and rotation the client reports. */
    @Override
    public void m_7185_(ServerboundMovePlayerPacket packet) {
        // The reported position is applied with none of the real handler's movement checks.
        player.m_7678_(packet.m_134129_(player.m_20185_()), packet.m_134140_(player.m_20186_()), packet.m_134146_(player.m_20189_()),
                packet.m_134131_(player.m_146908_()), packet.m_134142_(player.m_146909_()));
    }
}
