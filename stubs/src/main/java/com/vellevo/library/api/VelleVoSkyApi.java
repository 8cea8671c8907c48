// Stand-in for the VelleVo library's VelleVoSkyApi (com.vellevo.library.api), written from this add-on's callers.
package com.vellevo.library.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Server API: tells one client to show or clear a named temporary sky. The stand-in records what each player was told. */
public final class VelleVoSkyApi {
    /** One instruction sent to a player; skyId is null for a clear. */
    public record SkyCommand(UUID player, String skyId, int ticks, long gameTime) {
    }

    private static final List<SkyCommand> LOG = Collections.synchronizedList(new ArrayList<>());

    private VelleVoSkyApi() {}

    public static void showTemporarySky(ServerPlayer player, String skyId, int ticks) {
        if (player == null || skyId == null) return;
        LOG.add(new SkyCommand(player.m_20148_(), skyId, Math.max(0, ticks), gameTime(player)));
    }

    public static void clearTemporarySky(ServerPlayer player) {
        if (player == null) return;
        LOG.add(new SkyCommand(player.m_20148_(), null, 0, gameTime(player)));
    }

    private static long gameTime(ServerPlayer player) {
        return player.m_9236_() == null ? 0L : player.m_9236_().m_46467_();
    }

    /** Stand-in read-out: every show/clear in order. */
    public static List<SkyCommand> log() {
        synchronized (LOG) { return List.copyOf(LOG); }
    }
}
