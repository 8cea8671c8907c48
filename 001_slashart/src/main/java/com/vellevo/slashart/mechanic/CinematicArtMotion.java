/*
 * Runs scripted SlashBlade combo clips. Each Clip is registered as a combo state, and play() opens
 * a Session keyed by the user's UUID. Unless the clip releases movement, the session pins the user
 * to an anchor and multiplies movement speed by zero, and a new session starts invulnerable. The
 * server tick reasserts the anchor, plays the sheath sound once and calls stop() when the session
 * turns invalid or its tick length runs out, while onMotion refuses other combos until the clip's
 * cancel tick. stop() removes the speed modifier and action lock, resets rotation and returns the
 * blade's combo to NONE, and combo changes are sent to tracking clients and the user.
 */
package com.vellevo.slashart.mechanic;

import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;
import com.vellevo.slashart.art.XDriveExSuperArt;
import com.vellevo.slashart.art.XDriveFinalSuperArt;
import com.vellevo.slashart.entity.CinematicSlashEntity;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.CinematicMotionMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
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

/**
 * Server-side scheduler for scripted SlashBlade combo clips. Each playing clip locks the user in
 * place until it ends or is cancelled, and the combo is synchronized to tracking clients.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class CinematicArtMotion {
    /**
     * Frame ranges are converted to ticks at 1.5 frames per tick, scaled by speed; a
     * cancelOverride of -1 means the per-clip defaults in cancelTick apply.
     */
    public record Clip(String name, int startFrame, int endFrame, String ysmName,
                                    float speed, int cancelOverride) {
        /**
         * Shorthand for normal speed and no cancel override.
         */
        public Clip(String name, int startFrame, int endFrame, String ysmName) { this(name, startFrame, endFrame, ysmName, 1f, -1); }
        public ResourceLocation id() { return new ResourceLocation("star_fantasy", name); }
        /**
         * Rounds up: A5 spans 161 frames, and 161 / 1.5 = 107.3 gives 108 ticks; BEAR_SLOW at
         * speed 0.1 gives 161 / 0.15 = 1073.3, so 1074 ticks.
         */
        public int ticks() { return (int) Math.ceil((endFrame - startFrame) / (1.5d * speed)); }
        public float bodyProgress(float age) {
            // The two Bear clips map progress by absolute frame over 900..1061, so BEAR_FAST,
            // which starts at frame 910, begins at 10 / 161 ≈ 0.06 and reaches about 0.99 at age
            // 100; the result is clamped to 0..1.
            if (this == BEAR_SLOW || this == BEAR_FAST) {
                return Math.max(0f, Math.min(1f, (startFrame - 900 + age * 1.5f * speed) / 161f));
            }
            // Other clips scale linearly with age over ticks(); the float age keeps the division
            // fractional.
            return Math.max(0f, Math.min(1f, age / ticks()));
        }
        /**
         * Tick from which the clip may be cut short. An explicit override comes first, then fixed
         * values for A5 (22), VOID (52) and X_DRIVE_RAPID (36), otherwise the full length.
         * BEAR_SLOW's override of 2000 exceeds its 1074 ticks, so its window opens only after the
         * clip has ended.
         */
        public int cancelTick() { return cancelOverride >= 0 ? cancelOverride : this == A5 ? 14 + 8 : this == VOID ? 50 + 2 : this == X_DRIVE_RAPID ? 36 : ticks(); }
        public int sheathTick() {
            // Frame at which the quick-sheath sound fires, converted like ticks(): A5 gives (1013
            // - 900) / 1.5 = 75.3, so tick 76. Clips without a frame return -1 and skip the sound.
            int frame = this == BEAR_SPIN ? 764 : this == A4 ? 726 + 151 : this == A5 || this == BEAR_FAST ? 852 + 161 : -1;
            if (frame < 0) return -1;
            return (int) Math.ceil((frame - startFrame) / (1.5d * speed));
        }
    }
    public static final Clip A4 = new Clip("cinematic_a4", 800, 894, "slashblade:combo_a4ex");
    public static final Clip A5 = new Clip("cinematic_a5", 900, 1061, "slashblade:combo_a5ex");
    public static final Clip CURTAIN = new Clip("cinematic_curtain", 1900, 1963, "slashblade:judgement_cut");
    public static final Clip VOID = new Clip("cinematic_void", 2200, 2299, "slashblade:void_slash");
    public static final Clip X_DRIVE_WINDUP = new Clip("x_drive_ex_super_windup", 1900, 1963, "slashblade:judgement_cut");
    public static final Clip X_DRIVE_RAPID = new Clip("x_drive_ex_super_rapid", 2000, 2073, "slashblade:rapid_slash");
    public static final Clip BEAR_SLOW = new Clip("bear_slow", 900, 1061, "slashblade:combo_a5ex", 0.1f, 2000);
    public static final Clip BEAR_FAST = new Clip("bear_fast", 910, 1061, "slashblade:combo_a5ex", 1.0f, 39);
    public static final Clip BEAR_SPIN = new Clip("bear_spin", 725, 787, "slashblade:circle_slash", 1.0f, 16);
    /**
     * Search order for clip(); ids are built from names, so names must stay unique.
     */
    public static final List<Clip> CLIPS = List.of(A4, A5, CURTAIN, VOID, X_DRIVE_WINDUP,
            X_DRIVE_RAPID, BEAR_SLOW, BEAR_FAST, BEAR_SPIN);

    /**
     * Linear search by id. It returns null for any combo that is not one of these clips, which
     * stop() and tickPose rely on to leave other combos alone.
     */
    public static Clip clip(ResourceLocation id) {
        for (Clip clip : CLIPS) if (clip.id().equals(id)) return clip;
        return null;
    }

    public static void register(DeferredRegister<ComboState> registry) {
        // Each clip becomes a combo state under its own name. next() keeps the same combo until
        // elapsed time reaches cancelTick, then hands back to NONE, and a timeout also falls to
        // NONE.
        for (Clip clip : CLIPS) registry.register(clip.name(), () -> ComboState.Builder.newInstance()
                .startAndEnd(clip.startFrame(), clip.endFrame())
                .speed(clip.speed())
                .motionLoc(DefaultResources.ExMotionLocation)
                .priority(45)
                .timeout(60000)
                .clickAction(user -> {
                    // Only the windup clip starts the X Drive EX art on click; other clips ignore
                    // clicks.
                    if (clip == X_DRIVE_WINDUP) XDriveExSuperArt.begin(user);
                })
                .next(user -> ComboState.getElapsed(user) >= clip.cancelTick()
                        ? ComboStateRegistry.NONE.getId() : clip.id())
                .nextOfTimeout(user -> ComboStateRegistry.NONE.getId())
                .addTickAction(CinematicArtMotion::tickPose)
                .build());
    }

    /**
     * A fixed id lets the speed modifier be found and removed again regardless of which call added
     * it.
     */
    private static final UUID MOVEMENT_LOCK = UUID.fromString("4ea8a2a0-9789-4a4e-a6b1-1037af819789");
    /**
     * Holds one session per entity UUID; a new play() replaces the previous entry.
     */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    /**
     * Holds the entity currently being moved by script on this thread, so isScriptedMover reports
     * true only while such a move call is running.
     */
    private static final ThreadLocal<LivingEntity> SCRIPTED_MOVER = new ThreadLocal<>();

    private CinematicArtMotion() {}

    public static void play(LivingEntity user, Clip clip) {
        // Sessions are only created on a ServerLevel, and the session keeps this level for later
        // validity checks.
        if (!(user.m_9236_() instanceof ServerLevel level)) return;
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) return;
        Session old = ACTIVE.get(user.m_20148_());
        // Chaining from a still-valid session keeps its anchor and grounded flag, so consecutive
        // clips do not drift to wherever the user stands now.
        Vec3 anchor = old != null && old.valid() ? old.anchor : user.m_20182_();
        boolean grounded = old != null && old.valid() ? old.grounded : user.m_20096_();
        // For CURTAIN, grounded is forced true when the level check against the user's box shifted
        // 0.05 down returns false.
        if (clip == CURTAIN && !level.m_45756_(user, user.m_20191_().m_82386_(0d, -0.05d, 0d))) {
            grounded = true;
        }
        Session session = new Session(level, user, blade, clip, level.m_46467_(), anchor, grounded);
        // BEAR_SPIN leaves the user free to move and gets only the action lock, without the speed
        // modifier or anchor pinning.
        session.movementReleased = clip == BEAR_SPIN;
        ACTIVE.put(user.m_20148_(), session);
        if (!session.movementReleased) lockMovement(user, clip.cancelTick());
        else if (user instanceof ServerPlayer player) SlashArtActionLock.startActionLock(player, clip.cancelTick());
        // Sets the blade's combo to this clip and stamps the action time, which tickPose uses as
        // the origin for age.
        state.setOnClick(false);
        state.setComboSeq(clip.id());
        state.setLastActionTime(level.m_46467_());
        sync(user, clip.id());
        if (!session.movementReleased) {
            lockPosition(user, anchor);
            user.m_6853_(grounded);
        }
        // Clearing the backstep marker lets a CURTAIN started this tick run its backstep, even if
        // an earlier one already ran in the same tick.
        user.getPersistentData().m_128473_(BACKSTEP_TICK);
        // Applies the first pose at once instead of waiting for the combo's tick action.
        tickPose(user);
    }

    public static void lockMovement(LivingEntity user, int ticks) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(MOVEMENT_LOCK) == null) {
            // MULTIPLY_TOTAL with -1 multiplies the final speed by zero. The presence check keeps
            // a single copy when locks overlap.
            speed.m_22118_(new AttributeModifier(MOVEMENT_LOCK,
                    "Cinematic SA movement lock", -1d, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        if (user instanceof ServerPlayer player) SlashArtActionLock.startActionLock(player, ticks);
    }

    /**
     * True while the modifier is attached, even without a session; stop() uses this to clean up a
     * stray lock.
     */
    public static boolean isMovementLocked(LivingEntity user) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        return speed != null && speed.m_22111_(MOVEMENT_LOCK) != null;
    }

    public static boolean isScriptedMover(LivingEntity user) {
        return SCRIPTED_MOVER.get() == user;
    }

    /**
     * Marks the session released so tick() stops pinning the position, then removes the modifier;
     * the session itself keeps running.
     */
    public static void unlockMovement(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        if (session != null) session.movementReleased = true;
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MOVEMENT_LOCK);
    }

    public static void setInvulnerable(LivingEntity user, boolean value) {
        Session session = ACTIVE.get(user.m_20148_());
        // Has no effect without a session.
        if (session != null) session.invulnerable = value;
    }

    public static boolean isInvulnerable(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        // Invulnerable only while the flag is set, the session is valid and the clip has not run
        // past ticks().
        return session != null && session.invulnerable && session.valid()
                && session.level.m_46467_() - session.started < session.clip.ticks();
    }

    public static boolean canCancel(LivingEntity user) {
        Session session = ACTIVE.get(user.m_20148_());
        // False without a session; otherwise compares elapsed level time with cancelTick, so VOID
        // becomes cancellable at age 52.
        return session != null && session.level.m_46467_() - session.started >= session.clip.cancelTick();
    }

    public static void cancel(LivingEntity user) {
        // Calls made before the cancel window are silently ignored.
        if (!canCancel(user)) return;
        // The art hooks run before stop(), while the session is still present in ACTIVE.
        BearTheirNames.cancelMotion(user);
        XDriveFinalSuperArt.cancelMotion(user);
        XDriveExSuperArt.cancelMotion(user);
        DimensionalSlashArt.tickActiveDimensionalSlash(user);
        SectorSlashDriveFinalArt.tickActiveSectorSlashDriveFinal(user);
        stop(user);
    }

    /**
     * Only Bear Their Names Normal is interrupted by a dodge. All other scripted SlashArts remain
     * governed by their normal cancellation ticks.
     */
    public static void cancelForDodge(LivingEntity user) {
        // The Bear normal variant stops regardless of the cancel window; everything else goes
        // through cancel's window check.
        if (BearTheirNames.isNormalActive(user)) { BearTheirNames.cancelMotion(user); stop(user); }
        else cancel(user);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protect(LivingAttackEvent event) {
        // Highest priority cancels the attack before other listeners see it. This applies when
        // m_5776_ is false and either an invulnerable clip is active or any art reports entry
        // protection.
        if (!event.getEntity().m_9236_().m_5776_() && (isInvulnerable(event.getEntity())
                || XDriveFinalSuperArt.hasEntryProtection(event.getEntity())
                || XDriveExSuperArt.entryProtection(event.getEntity())
                || BearTheirNames.entryProtection(event.getEntity())))
            event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMotion(BladeMotionEvent event) {
        LivingEntity user = event.getEntity();
        if (user.m_9236_().m_5776_()) return;
        Session session = ACTIVE.get(user.m_20148_());
        // Motion events for the clip's own combo pass through.
        if (session == null || session.clip.id().equals(event.getCombo())) return;
        // Before the cancel window, another combo is refused and the clip keeps playing.
        if (!canCancel(user)) { event.setCanceled(true); return; }
        // After the window, the clip is cancelled and clients are told about the new combo.
        cancel(user);
        sync(user, event.getCombo());
    }

    public static boolean isPlaying(LivingEntity user, Clip clip) {
        // Reads the held blade's combo directly, so it can report true even without a session.
        return user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> clip.id().equals(state.getComboSeq())).orElse(false);
    }

    public static void stopIfOwnedBy(LivingEntity user, Clip... clips) {
        Session session = ACTIVE.get(user.m_20148_());
        // Stops only when the session belongs to one of the given clips, so an art can end its own
        // clip without cutting off another one.
        if (session != null && Arrays.asList(clips).contains(session.clip)) stop(user);
    }

    public static void stop(LivingEntity user) {
        Session session = ACTIVE.remove(user.m_20148_());
        // Continues without a session when the speed modifier is still attached, so an orphaned
        // lock gets removed.
        if (session == null && !isMovementLocked(user)) return;
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MOVEMENT_LOCK);
        SlashArtActionLock.clear(user);
        UserPoseOverrider.resetRot(user);
        // Prefers the session's blade, so its combo is reset even if the user switched items.
        ItemStack blade = session != null ? session.blade : user.m_21205_();
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            // Leaves non-cinematic combos untouched, for example when another combo has already
            // taken over.
            if (clip(state.getComboSeq()) == null) return;
            state.setComboSeq(ComboStateRegistry.NONE.getId());
            // Clients are told only when that stack is still the held one, compared by identity.
            if (user.m_21205_() == blade) sync(user, ComboStateRegistry.NONE.getId());
        });
    }

    private static void sync(LivingEntity user, ResourceLocation combo) {
        // Sent to every client tracking the user and to the user's own client, carrying the entity
        // id, the combo and the current level time.
        CSANetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> user),
                new CinematicMotionMessage(user.m_19879_(), combo, user.m_9236_().m_46467_()));
    }

    public static void clearRuntimeState() {
        // Iterates a copy because stop() removes entries from ACTIVE.
        for (Session session : List.copyOf(ACTIVE.values())) stop(session.user);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the end phase.
        if (event.phase != TickEvent.Phase.END) return;
        for (Session session : List.copyOf(ACTIVE.values())) {
            // Invalid sessions are stopped at once, for example after a blade swap, a broken or
            // sealed blade, or a combo change.
            if (!session.valid()) { stop(session.user); continue; }
            long age = session.level.m_46467_() - session.started;
            // sheathPlayed limits the sound to one play, since age stays past sheathTick until the
            // clip ends.
            if (!session.sheathPlayed && session.clip.sheathTick() >= 0 && age >= session.clip.sheathTick()) {
                session.sheathPlayed = true;
                AttackManager.playQuickSheathSoundAction(session.user);
            }
            // Clips end at ticks(), for example A4 after 63 ticks, even if the combo state has not
            // timed out.
            if (age >= session.clip.ticks()) { stop(session.user); continue; }

            // Reasserting the anchor every tick undoes any displacement since the last tick.
            if (!session.movementReleased) {
                lockPosition(session.user, session.anchor);
                session.user.m_6853_(session.grounded);
            }
        }
    }

    /** Used for scripted displacement of the user while a clip is playing. */
    public static void moveAnchor(LivingEntity user, Vec3 destination) {
        Session session = ACTIVE.get(user.m_20148_());
        if (session == null) return;
        // Marks the mover only for the duration of the move call; finally clears it even if the
        // move throws.
        SCRIPTED_MOVER.set(user);
        try {
            // Route scripted displacement through Minecraft movement.
            user.m_6478_(MoverType.SELF, destination.m_82546_(user.m_20182_()));
        } finally {
            SCRIPTED_MOVER.remove();
        }
        // The anchor follows the position actually reached, which collisions may shorten, so
        // tick() pins the user there instead of pulling back.
        session.anchor = user.m_20182_();
        session.grounded = user.m_20096_();
        // Clears velocity, resets f_19789_ and sets f_19864_, the same steps as lockPosition.
        user.m_20256_(Vec3.f_82478_);
        user.f_19789_ = 0f;
        user.f_19864_ = true;
        if (user instanceof ServerPlayer player) {
            // Players also get their position and rotation pushed through f_8906_.
            player.f_8906_.m_9774_(user.m_20185_(), user.m_20186_(), user.m_20189_(), user.m_146908_(), user.m_146909_());
        }
    }

    private static void lockPosition(LivingEntity user, Vec3 anchor) {
        // Velocity is cleared on every call, so momentum cannot carry the user off the anchor
        // between ticks.
        user.m_20256_(Vec3.f_82478_);
        user.f_19789_ = 0f;
        user.f_19864_ = true;
        // Skip the teleport in the common no-offset case to avoid forcing unnecessary position resync.
        // A squared distance of 1.0E-8 corresponds to 0.0001 blocks.
        if (user.m_20182_().m_82557_(anchor) > 1.0E-8D)
            user.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
    }

    /**
     * Persistent-data key holding the level time of the last CURTAIN backstep.
     */
    private static final String BACKSTEP_TICK = "star_fantasy.cinematic.backstep_tick";

    public static void tickPose(LivingEntity user) {
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            Clip clip = clip(state.getComboSeq());
            // Age counts from the blade's last action time, which play() sets.
            long age = user.m_9236_().m_46467_() - state.getLastActionTime();
            // For ages 0..3, CURTAIN replays the judgement cut's tick action as a backstep. The
            // stored level time limits this to once per tick, because play() and the combo's tick
            // action can both call this in the same tick.
            if (clip == CURTAIN && age <= 3) {
                if (!user.getPersistentData().m_128441_(BACKSTEP_TICK)
                        || user.getPersistentData().m_128454_(BACKSTEP_TICK) != user.m_9236_().m_46467_()) {
                    user.getPersistentData().m_128356_(BACKSTEP_TICK, user.m_9236_().m_46467_());
                    // Flagged so that isScriptedMover reports true during the backstep.
                    SCRIPTED_MOVER.set(user);
                    try {
                        ComboStateRegistry.JUDGEMENT_CUT.get().tickAction(user);
                    } finally {
                        SCRIPTED_MOVER.remove();
                    }
                    if (!user.m_9236_().m_5776_()) {
                        Session session = ACTIVE.get(user.m_20148_());
                        // The anchor moves to the backstepped position; otherwise tick() would pin
                        // the user back.
                        if (session != null) session.anchor = user.m_20182_();
                    }
                }
            }
            // VOID turns -36 degrees per tick over ages 16..20, down to -180, then +18 per tick
            // over ages 57..66, back to 0; at age 18 this gives -108.
            if (clip == VOID) UserPoseOverrider.setRot(user,
                    -2f * 18f * Math.max(0, Math.min(5, age - 15))
                            + 18f * Math.max(0, Math.min(10, age - 56)), false);
            else if (clip == A5 && age >= 13 && age <= 17)
                UserPoseOverrider.setRot(user, 4f * 18f * (age - 12), false);
            else if (clip == BEAR_SPIN && age >= 4 && age <= 11)
                UserPoseOverrider.setRot(user, 45f * (age - 3), false);
            else UserPoseOverrider.resetRot(user);
        });
    }

    public static void slashVisual(LivingEntity user, float roll, float scale, boolean mirrored) {
        // Variant that is neither muted nor critical.
        slashVisual(user, roll, scale, mirrored, false, false);
    }

    public static void slashVisual(LivingEntity user, float roll, float scale, boolean mirrored,
                                   boolean mute, boolean critical) {
        // Skips the spawn when the level's m_5776_ check is true.
        if (user.m_9236_().m_5776_()) return;
        user.m_9236_().m_7967_(new CinematicSlashEntity(user, roll, scale, mirrored,
                mute, critical));
    }

    /**
     * Per-user playback record; the final fields fix the level, user, held stack, clip and start
     * time that valid() checks against.
     */
    private static final class Session {
        final ServerLevel level;
        final LivingEntity user;
        final ItemStack blade;
        final Clip clip;
        final long started;
        /**
         * anchor and grounded stay mutable so moveAnchor and the CURTAIN backstep can move the pin
         * point.
         */
        boolean grounded;
        Vec3 anchor;
        boolean movementReleased;
        /**
         * Starts true; setInvulnerable can switch it off mid-clip.
         */
        boolean invulnerable = true;
        boolean sheathPlayed;

        Session(ServerLevel level, LivingEntity user, ItemStack blade, Clip clip, long started,
                Vec3 anchor, boolean grounded) {
            this.level = level; this.user = user; this.blade = blade; this.clip = clip;
            this.started = started; this.anchor = anchor; this.grounded = grounded;
        }

        boolean valid() {
            // Valid only while the user passes both entity checks, stays in the same level and
            // holds the very same stack instance, and that blade is neither broken nor sealed and
            // is still on this clip's combo.
            return user.m_6084_() && !user.m_213877_() && user.m_9236_() == level
                    && user.m_21205_() == blade && blade.getCapability(ItemSlashBlade.BLADESTATE)
                    .map(state -> !state.isBroken() && !state.isSealed()
                            && clip.id().equals(state.getComboSeq()))
                    .orElse(false);
        }
    }
}
