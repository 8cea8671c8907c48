// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel), written from this add-on's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Server level stand-in: {@code new ServerLevel(server, Level.f_46428_)} registers itself with the server
 * (MinecraftServer.addLevelForStandIn). Particles sent through it are recorded in {@link #sentParticles}.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** A sendParticles call (stand-in record a run can print). */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed, ServerPlayer onlyFor, boolean force, long gameTime) {}

    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        if (server != null) server.addLevelForStandIn(this);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    /** addNewPlayer: adds a player to this level (as addFreshEntity). */
    public void m_8834_(ServerPlayer player) { m_7967_(player); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    /** sendParticles to all players: recorded; returns the number of players it would reach. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed, null, false, m_46467_()));
        return m_6907_().size();
    }

    /** sendParticles to one player: recorded; true if that player is in this level. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean force, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed, player, force, m_46467_()));
        return player != null && player.m_9236_() == this;
    }
}
