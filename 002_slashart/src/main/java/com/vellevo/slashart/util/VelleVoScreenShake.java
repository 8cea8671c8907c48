/*
 * Sends a fixed impact screen shake to players around a strike in a server level. playImpactShake
 * reads the sector slash drive final tuning, gathers players with collectRecipients, and passes
 * each one the same hold, fade and intensity constants through SlashArtScreenEffects.
 * effectPosition supplies a center point that callers can pass in.
 */
package com.vellevo.slashart.util;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.integration.SlashArtScreenEffects;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class VelleVoScreenShake {

    private static final int IMPACT_HOLD_TICKS = 8;
    private static final int IMPACT_FADE_TICKS = 16;
    private static final float IMPACT_INTENSITY = 0.45F;

    private VelleVoScreenShake() {
    }

    public static void playImpactShake(LivingEntity source, Vec3 center) {
        // Nothing happens outside a ServerLevel, or when the source or center is missing.
        if (source == null || center == null || !(source.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        AddonConfig.SectorSlashDriveFinalTuning tuning = AddonConfig.sectorSlashDriveFinal();
        for (ServerPlayer player : collectRecipients(
                source,
                level,
                center,
                tuning.syncScreenEffectsToNearbyPlayers(),
                tuning.screenEffectSyncRange())) {
            SlashArtScreenEffects.impactShake(
                    player,
                    0,
                    IMPACT_HOLD_TICKS,
                    IMPACT_FADE_TICKS,
                    IMPACT_INTENSITY);
        }
    }

    /**
     * Raises the point by half of the value from m_20206_, but by at least 1; a value of 1.8 gives
     * 1.0 and a value of 4.0 gives 2.0.
     */
    public static Vec3 effectPosition(LivingEntity source) {
        return source.m_20182_().m_82520_(0.0, Math.max(1.0, source.m_20206_() * 0.5), 0.0);
    }

    public static Iterable<ServerPlayer> collectRecipients(
            LivingEntity source,
            ServerLevel level,
            Vec3 center,
            boolean syncNearbyPlayers,
            double range) {
        // The map is keyed by UUID so a source player who is also within range gets one shake, and
        // insertion order puts the source first.
        Map<UUID, ServerPlayer> recipients = new LinkedHashMap<>();
        UUID sourceId = source.m_20148_();
        if (source instanceof ServerPlayer sourcePlayer) {
            recipients.put(sourceId, sourcePlayer);
        }

        // A zero or negative range disables nearby syncing, but a source player still receives the
        // shake.
        if (syncNearbyPlayers && range > 0.0) {
            // Players are compared against range * range, and a player exactly at the range is
            // included.
            double rangeSqr = range * range;
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_20238_(center) > rangeSqr) {
                    continue;
                }
                recipients.put(player.m_20148_(), player);
            }
        }

        return recipients.values();
    }
}
