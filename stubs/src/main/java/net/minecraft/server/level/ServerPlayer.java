// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer), written from this add-on's callers.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * Server player stand-in: {@code new ServerPlayer(server, level, "Steve")} makes a player with a connection
 * stand-in and registers it with the server's player list; add it to the level with level.addFreshEntity(p)
 * (or addNewPlayer). Position it with moveTo / setPos.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
        if (server != null) server.addPlayerForStandIn(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_ != null ? f_8924_ : super.m_20194_(); }

    /** teleportTo on this level: moves the player (as the connection's teleport does). */
    @Override public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, getYRot(), getXRot()); }
}
