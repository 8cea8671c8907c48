/*
 * Sends screen-effect, shake and radial packets to single players over CSANetwork, and keeps track
 * of the chromatic effects started by the sector slash-drive final combo so they can be withdrawn
 * later. The public chromatic, impact, shatter and clear helpers all pass through one private send
 * that checks and clamps its values. Recipients come from VelleVoScreenShake.collectRecipients,
 * using range settings from AddonConfig. SECTOR_CHROMATIC links each user's UUID to the effect ids
 * sent for that user. A new combo, the user's death, logout or dimension change clears those
 * entries, and server stop drops them all.
 */
package com.vellevo.slashart.integration;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.ScreenShakeMessage;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.TimeStopOptions;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.SlashArtImpactShakeMessage;
import com.vellevo.slashart.network.SlashArtRadialMessage;
import com.vellevo.slashart.network.SlashArtScreenEffectMessage;
import com.vellevo.slashart.util.VelleVoScreenShake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class SlashArtScreenEffects {
    /**
     * Duration of the shatter effect played by the combo, passed as its tick count.
     */
    private static final int SECTOR_SHATTER_RECOVERY_TICKS = 40;
    private static final int SECTOR_CHROMATIC_TICKS = 60;
    /**
     * Pairs a recipient with the effect id it received, so a later clear reaches that same player
     * and names that same effect.
     */
    private record ChromaticDelivery(ServerPlayer recipient, UUID effectId) {}
    /**
     * Keyed by the user's UUID; each combo adds one entry per recipient until the key is removed.
     */
    private static final Map<UUID, List<ChromaticDelivery>> SECTOR_CHROMATIC = new HashMap<>();

    private SlashArtScreenEffects() {}

    public static void send(ServerPlayer player, ScreenEffectMessage effect) {
        CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new SlashArtScreenEffectMessage(effect));
    }

    // kind 0 clears an effect; every other kind needs a positive duration and strength
    private static void send(ServerPlayer player, UUID id, int kind, int ticks, float strength) {
        // Rejects a null player or id and a non-finite strength for every kind. Kind 0 passes with
        // zero ticks and strength, but for example kind 1 with ticks 0 or strength 0.0f is
        // dropped.
        if (player == null || id == null || !Float.isFinite(strength)
                || kind != 0 && (ticks <= 0 || strength <= 0.0f)) return;
        // Ticks are clamped to 0..1200 and strength to 0..1, so a request of 5000 ticks at 1.5
        // goes out as 1200 ticks at 1.0; the message also carries an identifier and a value read
        // from the player's level.
        send(player, new ScreenEffectMessage(player.m_9236_().m_46472_().m_135782_(), id, kind,
                player.m_9236_().m_46467_(), Math.min(1200, Math.max(0, ticks)), Math.min(1.0f, Math.max(0.0f, strength)),
                ImpactAlgorithm.HIGHLIGHT));
    }

    public static void chromatic(ServerPlayer player, UUID id, float strength, int ticks) {
        send(player, id, 1, ticks, strength);
    }

    /**
     * Impact is fixed at 7 ticks and full strength.
     */
    public static void impact(ServerPlayer player, UUID id) {
        send(player, id, 2, 7, 1.0f);
    }

    public static void shatter(ServerPlayer player, UUID id, float strength, int ticks) {
        send(player, id, 3, ticks, strength);
    }

    public static void clear(ServerPlayer player, UUID id) {
        send(player, id, 0, 0, 0.0f);
    }

    public static void impactShake(ServerPlayer player, int fadeIn, int hold, int fadeOut, float intensity) {
        CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new SlashArtImpactShakeMessage(new ScreenShakeMessage(
                        fadeIn, hold, fadeOut, intensity, true)));
    }

    /**
     * The caller supplies startTick and center; only the level identifier is read from the player.
     */
    public static void radial(ServerPlayer player, UUID id, Vec3 center, long startTick, TimeStopOptions options) {
        CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new SlashArtRadialMessage(new TimeStopMessage(
                        player.m_9236_().m_46472_().m_135782_(), id, center, startTick, options)));
    }

    /**
     * Clears this user's earlier chromatic effects before sending new ones, so only the latest
     * combo's ids stay tracked. Each recipient then gets shatter for 40 ticks, chromatic at 0.06
     * for 60 ticks, and impact.
     */
    public static void playSectorSlashDriveFinalControlCombo(LivingEntity user) {
        clearSectorSlashDriveFinalChromatic(user);
        for (ServerPlayer player : recipients(user, VelleVoScreenShake.effectPosition(user))) {
            shatter(player, UUID.randomUUID(), 1.0f, SECTOR_SHATTER_RECOVERY_TICKS);
            sendSectorChromatic(user, player, 0.06f, SECTOR_CHROMATIC_TICKS);
            impact(player, UUID.randomUUID());
        }
    }

    private static void sendSectorChromatic(LivingEntity user, ServerPlayer player, float strength, int ticks) {
        UUID id = UUID.randomUUID();
        // The delivery is recorded before it is sent, so the stored id is exactly the one the
        // player received.
        SECTOR_CHROMATIC.computeIfAbsent(user.m_20148_(), ignored -> new ArrayList<>())
                .add(new ChromaticDelivery(player, id));
        chromatic(player, id, strength, ticks);
    }

    public static void clearSectorSlashDriveFinalChromatic(LivingEntity user) {
        // Removing the entry first means a second call finds nothing and sends no duplicate
        // clears; a clear still goes out if the effect has already run out.
        List<ChromaticDelivery> deliveries = SECTOR_CHROMATIC.remove(user.m_20148_());
        if (deliveries == null) return;
        for (ChromaticDelivery delivery : deliveries) {
            clear(delivery.recipient(), delivery.effectId());
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only acts when m_5776_ on the entity's level is false.
        if (!event.getEntity().m_9236_().m_5776_())
            clearSectorSlashDriveFinalChromatic(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearSectorSlashDriveFinalChromatic(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        clearSectorSlashDriveFinalChromatic(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Forgets all tracked deliveries without sending any clears.
        SECTOR_CHROMATIC.clear();
    }

    public static void playSectorSlashDriveFinalBurstImpact(LivingEntity user) {
        for (ServerPlayer player : recipients(user, VelleVoScreenShake.effectPosition(user))) {
            impact(player, UUID.randomUUID());
        }
    }

    /**
     * Strength is capped at 1.0 and duration is lifetime plus 8 with lifetime at least 1, so
     * lifetime 0 gives 9 ticks and 100 gives 108. These ids are not tracked, so only their
     * duration ends them.
     */
    public static void playDimensionalSlashExBlackHoleChromatic(
            LivingEntity user, Vec3 pos, int lifetimeTicks, double strength) {
        if (!Double.isFinite(strength) || strength <= 0.0) return;
        for (ServerPlayer player : recipients(user, pos)) {
            chromatic(player, UUID.randomUUID(), (float)Math.min(1.0, strength),
                    Math.max(1, lifetimeTicks) + 8);
        }
    }

    private static Iterable<ServerPlayer> recipients(LivingEntity source, Vec3 center) {
        // An entity outside a ServerLevel yields an empty list, so callers send nothing.
        if (!(source.m_9236_() instanceof ServerLevel level)) return List.of();
        // Both the sector combo and the black-hole chromatic use the sector slash-drive final
        // tuning for the sync toggle and range.
        var tuning = AddonConfig.sectorSlashDriveFinal();
        return VelleVoScreenShake.collectRecipients(source, level, center,
                tuning.syncScreenEffectsToNearbyPlayers(), tuning.screenEffectSyncRange());
    }
}
