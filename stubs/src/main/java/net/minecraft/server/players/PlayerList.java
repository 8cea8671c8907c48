// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList): keeps the server's online players.
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** Launcher hooks. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public List<ServerPlayer> m_11314_() { return getPlayers(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    public ServerPlayer m_11259_(UUID id) { return getPlayer(id); }
    public int getPlayerCount() { return players.size(); }
    public int m_11309_() { return getPlayerCount(); }
}
