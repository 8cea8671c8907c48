/*
 * Plays scripted slash-blade combo clips on the server. play records a session for the user,
 * zeroes their movement speed, pins them to an anchor point and sends the clip's combo to tracking
 * clients. At the end of each server tick, tick re-pins every session and stops it once its clip
 * length has passed or it becomes invalid. The registered combo states call tickPose every tick
 * for the backstep and body spins. Sessions also block damage through protect and decide, through
 * onMotion and canCancel, when another combo may replace the clip; stop undoes the speed modifier,
 * action lock, pose and combo.
 */
package com.vellevo.slashart.mechanic;

import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;
import com.vellevo.slashart.art.XDriveSuperArt;
import com.vellevo.slashart.entity.SharedBladeVisual;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.CinematicMotionMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class CinematicArtMotion {
    public record Clip(String name, int startFrame, int endFrame, String ysmName) {
        public ResourceLocation id() { return new ResourceLocation("star_fantasy", name); }
        /**
         * Converts motion frames to game ticks at 1.5 frames per tick, rounding up: A4 spans 94
         * frames, and 94 / 1.5 ≈ 62.7 rounds up to 63 ticks; VOID spans 99 frames for 66 ticks.
         */
        public int ticks() { return (int) Math.ceil((endFrame - startFrame) / 1.5); }
        // Clips can only be cancelled once their full motion has played, except A5 and VOID.
        public int cancelTick() {
            if (this == A5) return 22;
            if (this == VOID) return 52;
            return ticks();
        }
    }

    public static final Clip A4 = new Clip("cinematic_a4", 800, 894, "slashblade:combo_a4ex");
    public static final Clip A5 = new Clip("cinematic_a5", 900, 1061, "slashblade:combo_a5ex");
    public static final Clip CURTAIN = new Clip("cinematic_curtain", 1900, 1963, "slashblade:judgement_cut");
    public static final Clip VOID = new Clip("cinematic_void", 2200, 2299, "slashblade:void_slash");
    public static final List<Clip> CLIPS = List.of(A4, A5, CURTAIN, VOID);
    public static final String VISUAL_ONLY = "VelleVoCinematicVisualOnly";

    private static final UUID MOVEMENT_LOCK = UUID.fromString("4ea8a2a0-9789-4a4e-a6b1-1037af819789");
    /**
     * One session per user UUID; a new play overwrites the entry, and stop removes it.
     */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    /**
     * Holds a user only while the judgement cut tick action runs inside tickPose, so
     * isScriptedMover is true for that user only during that call on this thread.
     */
    private static final ThreadLocal<LivingEntity> SCRIPTED_MOVER = new ThreadLocal<>();
    /**
     * Persistent-data key holding the game time of the last curtain backstep; play removes it so a
     * new curtain clip can backstep again.
     */
    private static final String BACKSTEP_TICK = "star_fantasy.cinematic.backstep_tick";

    public static Clip clip(ResourceLocation id) { for (Clip clip : CLIPS) if (clip.id().equals(id)) return clip; return null; }

    public static void register(DeferredRegister<ComboState> registry) {
        // Each clip becomes a combo state that keeps returning its own id until the elapsed time
        // reaches cancelTick, and then falls back to NONE; the 60000-tick timeout also leads to
        // NONE, and tickPose runs as the per-tick action.
        for (Clip clip : CLIPS) registry.register(clip.name(), () -> ComboState.Builder.newInstance()
                .startAndEnd(clip.startFrame(), clip.endFrame())
                .motionLoc(DefaultResources.ExMotionLocation)
                .priority(45).timeout(60000)
                .next(user -> ComboState.getElapsed(user) >= clip.cancelTick() ? ComboStateRegistry.NONE.getId() : clip.id())
                .nextOfTimeout(user -> ComboStateRegistry.NONE.getId())
                .addTickAction(CinematicArtMotion::tickPose).build());
    }

    public static void play(LivingEntity user, Clip clip) {
        // Server-only, and the held item must carry a blade state, or nothing happens.
        if (!(user.m_9236_() instanceof ServerLevel level)) return;
        ItemStack blade = user.m_21205_();
        var state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) return;
        Session previous = ACTIVE.get(user.m_20148_());
        // Cancelling an already-playing chain link continues it in place: keep the chain's anchor and ground state.
        Vec3 anchor = previous != null && previous.valid() ? previous.anchor : user.m_20182_();
        boolean grounded = previous != null && previous.valid() ? previous.grounded : user.m_20096_();
        // The curtain clip counts as grounded whenever a block lies just below the user.
        if (clip == CURTAIN && !level.m_45756_(user, user.m_20191_().m_82386_(0.0, -0.05, 0.0))) grounded = true;
        // The session's start time is the current game time, so every elapsed check in canCancel,
        // isInvulnerable and tick counts from this call.
        ACTIVE.put(user.m_20148_(), new Session(level, user, blade, clip, level.m_46467_(), anchor, grounded));
        // Speed and action stay locked for cancelTick ticks, for example 22 for A5 rather than its
        // full 108.
        lockMovement(user, clip.cancelTick());
        state.setOnClick(false);
        state.setComboSeq(clip.id());
        state.setLastActionTime(level.m_46467_());
        // The clip is sent to clients before the position is pinned and the pose applied.
        sync(user, clip.id());
        lockPosition(user, anchor);
        user.m_6853_(grounded);
        user.getPersistentData().m_128473_(BACKSTEP_TICK);
        // Applies the backstep or pose on the starting tick itself instead of waiting for the next
        // combo tick.
        tickPose(user);
    }

    public static void lockMovement(LivingEntity user, int ticks) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        // The modifier is added only when no modifier with this UUID is present, so repeated plays
        // never stack it; a -1.0 MULTIPLY_TOTAL modifier scales speed by (1 - 1), which is zero.
        if (speed != null && speed.m_22111_(MOVEMENT_LOCK) == null)
            speed.m_22118_(new AttributeModifier(MOVEMENT_LOCK, "Cinematic SA movement lock", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        // Only server players get the timed action lock; other living entities get just the speed
        // modifier.
        if (user instanceof ServerPlayer player) SlashArtActionLock.startActionLock(player, ticks);
    }

    public static boolean isMovementLocked(LivingEntity user) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        return speed != null && speed.m_22111_(MOVEMENT_LOCK) != null;
    }

    public static boolean isScriptedMover(LivingEntity user) { return SCRIPTED_MOVER.get() == user; }

    /**
     * Frees the user before the clip ends: the session stays active, but tick stops pinning it to
     * the anchor.
     */
    public static void unlockMovement(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        if (session != null) session.movementReleased = true;
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MOVEMENT_LOCK);
    }

    public static void setInvulnerable(LivingEntity user, boolean value) {
        Session session = ACTIVE.get(user.m_20148_());
        if (session != null) session.invulnerable = value;
    }

    public static boolean isInvulnerable(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        // Protection holds only while the invulnerable flag is set, the session is valid and the
        // clip has not run its full length: A4 started at time 1000 protects through time 1062.
        return session != null && session.invulnerable && session.valid() && session.level.m_46467_() - session.started < session.clip.ticks();
    }

    public static boolean canCancel(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        // Without a session this is false, so cancel does nothing for users who are not playing a
        // clip.
        return session != null && session.level.m_46467_() - session.started >= session.clip.cancelTick();
    }

    public static void cancel(LivingEntity user) {
        // The three art calls run before stop, while the session is still present.
        if (!canCancel(user)) return;
        XDriveSuperArt.cancelMotion(user);
        DimensionalSlashArt.tickActiveDimensionalSlash(user);
        SectorSlashDriveFinalArt.tickActiveSectorSlashDriveFinal(user);
        stop(user);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protect(LivingAttackEvent event) {
        // Cancels attacks on the server side only, whether the user is inside a protected clip or
        // XDriveSuperArt reports entry protection.
        if (!event.getEntity().m_9236_().m_5776_() && (isInvulnerable(event.getEntity()) || XDriveSuperArt.hasEntryProtection(event.getEntity()))) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMotion(BladeMotionEvent event) {
        var user = event.getEntity();
        if (user.m_9236_().m_5776_()) return;
        Session session = ACTIVE.get(user.m_20148_());
        // The clip's own combo, or a user with no session, passes through untouched.
        if (session == null || session.clip.id().equals(event.getCombo())) return;
        // A different combo may only replace the clip once its cancel point is reached; earlier ones are eaten.
        if (!canCancel(user)) { event.setCanceled(true); return; }
        cancel(user);
        // The replacing combo is sent after cancel, so clients end on the new combo even if stop
        // just sent NONE.
        sync(user, event.getCombo());
    }

    public static boolean isPlaying(LivingEntity user, Clip clip) {
        // Reads the held blade's current combo; it does not require an active session.
        return user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(state -> clip.id().equals(state.getComboSeq())).orElse(false);
    }

    public static void stop(LivingEntity user) {
        Session session = ACTIVE.remove(user.m_20148_());
        // Returns early only when there is neither a session nor a leftover speed modifier to
        // clean up.
        if (session == null && !isMovementLocked(user)) return;
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MOVEMENT_LOCK);
        SlashArtActionLock.clear(user);
        UserPoseOverrider.resetRot(user);
        // Uses the session's blade, so a blade swapped out mid-clip is still reset; clients are
        // notified only while that blade is still in the main hand.
        ItemStack blade = session != null ? session.blade : user.m_21205_();
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            // Leaves the combo alone if something else has already replaced the cinematic clip.
            if (clip(state.getComboSeq()) == null) return;
            state.setComboSeq(ComboStateRegistry.NONE.getId());
            if (user.m_21205_() == blade) sync(user, ComboStateRegistry.NONE.getId());
        });
    }

    private static void sync(LivingEntity user, ResourceLocation combo) {
        CSANetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> user), new CinematicMotionMessage(user.m_19879_(), combo, user.m_9236_().m_46467_()));
    }

    /**
     * Iterates over a copy because stop removes entries from ACTIVE during the loop.
     */
    public static void clearRuntimeState() { for (Session session : List.copyOf(ACTIVE.values())) stop(session.user); }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (Session session : List.copyOf(ACTIVE.values())) {
            // Sessions end when elapsed time reaches clip ticks; A4 started at 1000 is stopped at
            // the tick-end pass of time 1063.
            if (!session.valid() || session.level.m_46467_() - session.started >= session.clip.ticks()) { stop(session.user); continue; }
            // After unlockMovement, the session keeps running without being pinned or having its
            // ground state forced.
            if (!session.movementReleased) {
                lockPosition(session.user, session.anchor);
                session.user.m_6853_(session.grounded);
            }
        }
    }

    private static void lockPosition(LivingEntity user, Vec3 anchor) {
        // Clears velocity and fall distance and marks the entity so the change reaches clients; it
        // teleports only when the user has drifted more than 1.0E-8 squared, which is 0.0001
        // blocks.
        user.m_20256_(Vec3.f_82478_);
        user.f_19789_ = 0.0F;
        user.f_19864_ = true;
        if (user.m_20182_().m_82557_(anchor) > 1.0E-8) user.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
    }

    /**
     * Runs on both sides as the combo tick action, so it reads the clip from the blade state
     * rather than from ACTIVE; age counts from the blade's last action time, which play sets.
     */
    public static void tickPose(LivingEntity user) {
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            Clip clip = clip(state.getComboSeq());
            long age = user.m_9236_().m_46467_() - state.getLastActionTime();
            // The curtain clip runs the judgement cut backstep once per game tick during its first ticks.
            if (clip == CURTAIN && age <= 3 && (!user.getPersistentData().m_128441_(BACKSTEP_TICK)
                    || user.getPersistentData().m_128454_(BACKSTEP_TICK) != user.m_9236_().m_46467_())) {
                // Storing this tick's time stops a second call in the same game tick from running
                // the backstep twice.
                user.getPersistentData().m_128356_(BACKSTEP_TICK, user.m_9236_().m_46467_());
                SCRIPTED_MOVER.set(user);
                try { ((ComboState) ComboStateRegistry.JUDGEMENT_CUT.get()).tickAction(user); } finally { SCRIPTED_MOVER.remove(); }
                if (!user.m_9236_().m_5776_()) {
                    Session session = ACTIVE.get(user.m_20148_());
                    // On the server, the anchor follows the backstep's new position, so
                    // lockPosition pins the user there instead of pulling them back.
                    if (session != null) session.anchor = user.m_20182_();
                }
            }
            // VOID turns -36 degrees a tick from age 16 to 20, reaching -180, holds, then turns
            // +18 a tick from age 57 to 66, adding +180 and ending at 0.
            if (clip == VOID) UserPoseOverrider.setRot(user, -36.0F * Math.max(0, Math.min(5, age - 15)) + 18.0F * Math.max(0, Math.min(10, age - 56)), false);
            else if (clip == A5 && age >= 13 && age <= 17) UserPoseOverrider.setRot(user, 72.0F * (age - 12), false); else UserPoseOverrider.resetRot(user);
        });
    }

    public static void slashVisual(LivingEntity user, float roll, float scale, boolean mirrored) {
        // Plain visual: not muted and not critical.
        slashVisual(user, roll, scale, mirrored, false, false);
    }

    public static void slashVisual(LivingEntity user, float roll, float scale, boolean mirrored, boolean mute, boolean critical) {
        // Spawns only on the server; the slash sits at three quarters of the user's height, 0.30
        // blocks ahead along their look direction.
        if (user.m_9236_().m_5776_()) return;
        EntitySlashEffect slash = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, user.m_9236_());
        slash.m_5602_(user); slash.setShooter(user);
        slash.m_146884_(user.m_20182_().m_82520_(0, user.m_20206_() * 0.75, 0).m_82549_(user.m_20154_().m_82490_(0.30)));
        // A mirrored slash faces the opposite way by adding 180 degrees of yaw.
        slash.m_146922_(user.m_146908_() + (mirrored ? 180 : 0)); slash.m_146926_(0.0F); slash.setRotationRoll(roll);
        slash.setColor(user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(ISlashBladeState::getColorCode).orElse(0xFFF0));
        // Damage is zero, and the VISUAL_ONLY flag below is set on the slash's persistent data.
        slash.setBaseSize(scale); slash.setDamage(0.0); slash.setMute(mute); slash.setIsCritical(critical);
        slash.getPersistentData().m_128379_(VISUAL_ONLY, true); SharedBladeVisual.enable(slash); user.m_9236_().m_7967_(slash);
    }

    private CinematicArtMotion() {}
    private static final class Session {
        /**
         * anchor is the only mutable position and may move with the curtain backstep; invulnerable
         * starts true and can be turned off through setInvulnerable.
         */
        final ServerLevel level; final LivingEntity user; final ItemStack blade; final Clip clip; final long started; final boolean grounded; Vec3 anchor; boolean movementReleased; boolean invulnerable = true;
        Session(ServerLevel level, LivingEntity user, ItemStack blade, Clip clip, long started, Vec3 anchor, boolean grounded) { this.level=level; this.user=user; this.blade=blade; this.clip=clip; this.started=started; this.anchor=anchor; this.grounded=grounded; }
        /**
         * A session stays valid only while the user is alive, not removed and in the same level,
         * still holds the same blade instance, and that blade is neither broken nor sealed and
         * still has this clip as its combo.
         */
        boolean valid() { return user.m_6084_() && !user.m_213877_() && user.m_9236_()==level && user.m_21205_()==blade && blade.getCapability(ItemSlashBlade.BLADESTATE).map(state -> !state.isBroken() && !state.isSealed() && clip.id().equals(state.getComboSeq())).orElse(false); }
    }
}
