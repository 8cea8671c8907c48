// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList): keeps the server's online players.
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only a player list; unlike the game's, joining or leaving sends nothing to clients.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Launcher hooks. */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }
}
