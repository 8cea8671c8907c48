/*
 * Mirrors server-sent light-wings flight state on the client, turns key presses into start, use
 * and stop requests, and draws the wings for each flying player. accept stores each active
 * LightWingsStateMessage in STATES under its owner UUID and pushes its snapshot into
 * LightWingsFlight, which tick, roll and renderWings then read back. tick runs once per client
 * tick and compares keys against the previous tick's values in special, use and jump, then either
 * stops flight locally or asks the server to toggle it. render walks STATES after entities are
 * drawn and goes through renderWings, rotate and wingPose to place the mesh. Cached state resets
 * through clear whenever the client level object changes.
 */
package com.vellevo.slashart.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.slashart.client.renderer.XDriveExSuperMesh;
import com.vellevo.slashart.mechanic.LightWingsFlight;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.LightWingsInputMessage;
import com.vellevo.slashart.network.LightWingsStateMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.client.SlashBladeKeyMappings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client mirror of the light-wings flight state, input forwarding and wing rendering. */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class LightWingsClient {
    /**
     * Active flight messages keyed by owner UUID; the stored entity id is only used after checking
     * it still resolves to a player with that UUID.
     */
    private static final Map<UUID, LightWingsStateMessage> STATES = new HashMap<>();
    /**
     * Key states from the previous tick, used for rising-edge detection: a key counts as newly
     * pressed when its current value is true and the stored one is false. use also records what
     * the server was last told, so a press or release is sent only when it changes.
     */
    private static boolean use;
    private static boolean special;
    private static boolean jump;
    /**
     * Level the cached state belongs to, compared by identity so that a new level object triggers
     * clear.
     */
    private static Object world;
    /**
     * Game time before which the local player may not request flight again; set on every stop.
     */
    private static long retryAt;

    private LightWingsClient() {}

    /**
     * Applies a server state update. was records whether the owner was already tracked, so the
     * start and stop branches run their one-time steps only on an actual transition.
     */
    public static void accept(LightWingsStateMessage message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A message arriving for a new level first wipes state left over from the old one.
        if (world != mc.f_91073_) { clear(); world = mc.f_91073_; }
        boolean was = STATES.containsKey(message.owner());
        LightWingsFlight.clientState(message.owner(), message.state());
        Entity entity = mc.f_91073_.m_6815_(message.entityId());
        if (message.state().active()) {
            STATES.put(message.owner(), message);
            // On the local player's first active message the use flag is reset, so a use key held
            // before flight began is forwarded by tick as a fresh press.
            if (!was && mc.f_91074_ != null && message.owner().equals(mc.f_91074_.m_20148_())) use = false;
            if (entity instanceof Player player) {
                player.m_5810_();
                player.m_36320_();
            }
        } else {
            STATES.remove(message.owner());
            // Only players that were tracked get m_36321_ and the movement reset, so repeated
            // inactive messages leave them alone.
            if (was && entity instanceof Player player) {
                player.m_36321_();
                player.m_20256_(Vec3.f_82478_);
            }
            // Any stop for the local player, including one it did not request, starts the re-entry
            // cooldown: a stop at game time 1000 blocks a new toggle until 1000 +
            // REENTRY_COOLDOWN.
            if (mc.f_91074_ != null && message.owner().equals(mc.f_91074_.m_20148_())) retryAt = mc.f_91073_.m_46467_() + LightWingsFlight.REENTRY_COOLDOWN;
        }
    }

    /**
     * Resets every cached flight state, key edge and the cooldown; called on level change so
     * nothing carries across levels.
     */
    public static void clear() {
        STATES.clear();
        LightWingsFlight.clearClientState();
        use = special = jump = false;
        retryAt = 0L;
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent e) {
        // Ignores events from other levels, from the server side, and for anything but players.
        if (e.getLevel() != world || !e.getLevel().m_5776_() || !(e.getEntity() instanceof Player player)) return;
        STATES.remove(player.m_20148_());
        // An inactive snapshot replaces the leaving player's state so LightWingsFlight no longer
        // reports them as active.
        LightWingsFlight.clientState(player.m_20148_(), new LightWingsFlight.Snapshot(false, 0L, -100L, false, 0));
    }

    // Actions: 0 start, 1 use pressed, 2 use released, 3 stop.
    private static void send(int action) {
        CSANetwork.INSTANCE.sendToServer(new LightWingsInputMessage(action));
    }

    /**
     * Ends the local player's flight at once instead of waiting for the server's reply: sends
     * STOP, writes the inactive snapshot, drops the entry and starts the cooldown, matching the
     * inactive branch of accept.
     */
    private static void stopLocal(Player player) {
        send(LightWingsInputMessage.STOP);
        LightWingsFlight.clientState(player.m_20148_(), new LightWingsFlight.Snapshot(false, 0L, -100L, false, 0));
        STATES.remove(player.m_20148_());
        player.m_36321_();
        player.m_20256_(Vec3.f_82478_);
        retryAt = player.m_9236_().m_46467_() + LightWingsFlight.REENTRY_COOLDOWN;
    }
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so each tick is processed once.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        if (world != mc.f_91073_) { clear(); world = mc.f_91073_; }
        LocalPlayer player = mc.f_91074_; if (player == null) return;
        boolean newSpecial = SlashBladeKeyMappings.KEY_SPECIAL_MOVE.m_90857_();
        boolean newUse = mc.f_91066_.f_92095_.m_90857_();
        boolean newJump = mc.f_91066_.f_92089_.m_90857_();
        boolean local = LightWingsFlight.active(player);
        // Flight stops when the player turns ineligible, fails m_6084_, passes m_20159_ or
        // m_20096_, presses jump or the special-move key anew with no screen open, or when
        // LightWingsFlight.blocked reports an obstacle along the look vector scaled by the current
        // flight speed.
        if (local && (!LightWingsFlight.eligible(player) || !player.m_6084_() || player.m_20159_() || player.m_20096_()
                || mc.f_91080_ == null && (newJump && !jump || newSpecial && !special)
                || LightWingsFlight.blocked(player, player.m_20154_().m_82490_(LightWingsFlight.speed(
                        LightWingsFlight.snapshot(player), mc.f_91073_.m_46467_()))))) {
            stopLocal(player);
            local = false;
        } else if (!local && mc.f_91080_ == null && newSpecial && !special && !player.m_20096_()
                && !mc.f_91066_.f_92090_.m_90857_() && LightWingsFlight.eligible(player)
                && mc.f_91073_.m_46467_() >= retryAt) {
            // A toggle needs a new special-move press with no screen open, the player off the
            // ground, the f_92090_ key up, eligibility and an expired cooldown; flight itself
            // starts only when the server answers through accept.
            send(LightWingsInputMessage.TOGGLE);
        }
        if (local) {
            // Opening a screen while use is held sends a release, so the server never sees use
            // stuck down behind a menu.
            if (mc.f_91080_ != null && use) { send(LightWingsInputMessage.RELEASE); use = false; }
            else if (mc.f_91080_ == null && newUse != use) send(newUse ? LightWingsInputMessage.PRESS : LightWingsInputMessage.RELEASE);
        }
        // use is stored as false while a screen is open, so closing it with the key still held
        // sends a fresh press next tick.
        special = newSpecial; use = mc.f_91080_ == null && newUse; jump = newJump;
        // Drop states whose entity id now belongs to a different player.
        STATES.entrySet().removeIf(entry -> {
            Entity sourceEntity = mc.f_91073_.m_6815_(entry.getValue().entityId());
            // An entry is kept while its entity is not loaded; a dropped entry also gets the
            // inactive snapshot so LightWingsFlight forgets it.
            if (sourceEntity == null || sourceEntity.m_20148_().equals(entry.getKey())) return false;
            LightWingsFlight.clientState(entry.getKey(), new LightWingsFlight.Snapshot(false, 0L, -100L, false, 0)); return true;
        });
    }

    @SubscribeEvent public static void interaction(InputEvent.InteractionKeyMappingTriggered e) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Cancels use-item key interactions while the local player flies; tick forwards use
        // presses to the server as flight input instead.
        if (player != null && LightWingsFlight.active(player) && e.isUseItem()) {
            e.setCanceled(true); e.setSwingHand(false);
        }
    }
    /** Returns the 360-degree body roll played during a dash, or zero outside of it. */
    public static float roll(Player player, float partial) {
        if (!LightWingsFlight.active(player)) return 0.0F;
        // Phase is ticks since the dash start, plus partial, over DASH_TICKS; the smoothstep
        // 3p²−2p³ scaled to 360 eases in and out, e.g. p = 0.5 gives 360 × 0.25 × 2 = 180 degrees.
        double phase = ((player.m_9236_().m_46467_() - LightWingsFlight.snapshot(player).dash()) + partial)
                / LightWingsFlight.DASH_TICKS;
        if (phase <= 0.0D || phase >= 1.0D) return 0.0F;
        return (float) (360.0D * phase * phase * (3.0D - 2.0D * phase));
    }

    public static void rotate(Player player, PoseStack pose, float partial) {
        float angle = roll(player, partial);
        if (angle == 0.0F) return;
        Vec3 axis = player.m_20154_();
        // Translating to half the height, rotating about the look vector and translating back
        // spins the body around its middle instead of its feet.
        pose.m_85837_(0.0D, player.m_20206_() * 0.5D, 0.0D);
        pose.m_252781_(new Quaternionf().rotationAxis((float) Math.toRadians(angle),
                new Vector3f((float) axis.f_82479_, (float) axis.f_82480_, (float) axis.f_82481_)));
        pose.m_85837_(0.0D, -player.m_20206_() * 0.5D, 0.0D);
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        // Drawn once per frame after entities, and skipped during a shader pack's shadow pass.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                || VelleVoShaderCompat.isRenderingShaderShadowPass()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        Vec3 camera = event.getCamera().m_90583_();
        // Iterates a copy so STATES can change during rendering without disturbing the loop;
        // entries whose id now names another player, or a dead or inactive one, are skipped.
        for (LightWingsStateMessage message : List.copyOf(STATES.values())) {
            Entity e = mc.f_91073_.m_6815_(message.entityId());
            if (!(e instanceof Player player) || !player.m_20148_().equals(message.owner())
                    || !player.m_6084_() || !LightWingsFlight.active(player)) continue;
            float partial = event.getPartialTick();
            Vec3 p = player.m_20318_(partial);
            pose.m_85836_();
            // Moves to camera-relative space, then to the player's interpolated position; push and
            // pop keep each player's transform separate.
            pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
            pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
            renderWings(player, partial, pose, buffer);
            pose.m_85849_();
        }
    }

    public static void renderWings(Player player, float partial, PoseStack pose, MultiBufferSource buffers) {
        float bodyYaw = Mth.m_14189_(partial, player.f_20884_, player.f_20883_);
        float pitch = player.m_146909_();
        float flight = player.m_21256_() + partial;
        // Wing tilt weight is (m_21256_ + partial) squared over 100, clamped to 1: at 5 it is
        // 0.25, from 10 on it is 1.
        float amount = Mth.m_14036_(flight * flight / 100.0F, 0.0F, 1.0F);
        Vec3 look = player.m_20252_(partial);
        Vec3 move = player instanceof AbstractClientPlayer client ? client.m_272267_(partial) : player.m_20184_();
        // roll is the signed angle in radians between the horizontal x/z parts of movement and
        // look; den guards against either being near zero, leaving roll at 0.
        float roll = 0.0F; double den = move.m_165925_() * look.m_165925_();
        if (den > 1.0E-8D) {
            double dot = (move.f_82479_ * look.f_82479_ + move.f_82481_ * look.f_82481_) / Math.sqrt(den);
            // The sign of the x/z cross product picks the side: moving along +x while looking
            // along +z gives a dot of 0, acos gives π/2, and 1×1 − 0×0 makes it positive.
            roll = (float) (Math.signum(move.f_82479_ * look.f_82481_ - move.f_82481_ * look.f_82479_)
                    * Math.acos(Mth.m_14008_(dot, -1.0D, 1.0D)));
        }
        // Animation time counts ticks since the snapshot's start tick, plus partial, so the mesh
        // animation restarts each time flight begins.
        float animationTicks = player.m_9236_().m_46467_() - LightWingsFlight.snapshot(player).started() + partial;
        pose.m_85836_();
        // The dash roll is applied before the wing pose so the wings spin with the body.
        rotate(player, pose, partial);
        drawWings(pose, buffers, bodyYaw, pitch, amount, roll, animationTicks,
                LightWingsFlight.snapshot(player).color());
        pose.m_85849_();
    }

    /**
     * Turns to the body yaw, tilts by pitch weighted by amount, turns by the movement roll, then
     * applies fixed scales and offsets; the two scales together negate all three axes.
     */
    public static void wingPose(PoseStack pose, float bodyYaw, float pitch, float amount, float roll) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        pose.m_252781_(Axis.f_252529_.m_252977_(amount * (-90.0F - pitch)));
        pose.m_252781_(Axis.f_252436_.m_252961_(roll));
        pose.m_85841_(-1.875F * 0.5F, -1.875F * 0.5F, 1.875F * 0.5F);
        pose.m_85837_(0.0D, -3.002D * 0.5F, 0.0D);
        pose.m_85837_(0.0D, -0.4D * 0.5F, 0.44D * 0.5F);
        pose.m_85841_(1.6F * 2.0F / 3.0F, 1.6F * 2.0F / 3.0F, -1.6F * 2.0F / 3.0F);
    }

    private static void drawWings(PoseStack pose, MultiBufferSource buffers,
                                  float bodyYaw, float pitch, float amount, float roll,
                                  float animation, int color) {
        // When the deferred renderer asks for it, the same arguments are captured and drawing runs
        // later with the pose and buffers it supplies.
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(pose, (deferredPose,
                    deferredBuffers) -> drawWings(deferredPose, deferredBuffers,
                    bodyYaw, pitch, amount, roll, animation, color));
            return;
        }
        pose.m_85836_();
        wingPose(pose, bodyYaw, pitch, amount, roll);
        // The mesh is drawn from the final matrix alone, inside its own push/pop so wingPose does
        // not leak into the caller's pose.
        XDriveExSuperMesh.drawFlightWings(pose.m_85850_().m_252922_(), animation, color);
        pose.m_85849_();
    }
}
