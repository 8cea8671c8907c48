// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): holds the levels, the player
// list and a tick counter; the launcher adds levels and drives ticks.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private Thread serverThread;
    private int tickCount;

    public MinecraftServer() {
        this.serverThread = Thread.currentThread();
        this.playerList = new PlayerList(this);
    }

    /** Registers a level under its dimension key. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** Called by the ServerLevel stand-in's constructor. */
    public void addLevelForStandIn(ServerLevel level) { addLevel(level); }

    /** Called by the ServerPlayer stand-in's constructor. */
    public void addPlayerForStandIn(net.minecraft.server.level.ServerPlayer player) { playerList.addPlayer(player); }

    /** Launcher hook: counts one server tick. */
    public void tickServer() { tickCount++; }

    public ServerLevel m_129783_() {
        for (Map.Entry<ResourceKey<Level>, ServerLevel> e : levels.entrySet()) {
            if (e.getKey().m_135782_().toString().equals("minecraft:overworld")) return e.getValue();
        }
        return levels.values().stream().findFirst().orElse(null);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList getPlayerList() { return playerList; }

    public boolean m_18695_() { return Thread.currentThread() == serverThread; }

    public List<ServerLevel> levelList() { return new ArrayList<>(levels.values()); }
}
