/*
 * Runs a server-side, multi-phase super attack for one user at a time per UUID: tryStartSuper
 * checks rank, stores a SuperState snapshot in SUPER_STATES and locks the user, and
 * tickActiveSuper must then be called once per server tick to advance it. During the A4 motion it
 * spawns two nearly motionless CrossDriveEntity blades; on the first A5 slash it launches them
 * along the yaw captured at start, slows them each tick, and after burstDelayTicks removes them,
 * damages living entities along their path, sets the displayed rank and sends sound and
 * screen-shake packets. finish removes the state and any blades left before a burst. cancelMotion
 * lets the sequence continue without requiring the cinematic motion or holding the lock.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.api.VelleVoSkyApi;
import com.vellevo.library.vfx.VelleVoVfx;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.integration.SlashArtScreenEffects;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.ScreenShakeMessage;
import com.vellevo.slashart.network.XDriveFinalSuperSoundMessage;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * X Drive Final super art: A4 slashes leave static scaled-drive blades, A5 launches them,
 * and a delayed burst damages everything along their path before resetting the rank.
 */
public final class XDriveFinalSuperArt {

    /**
     * Scales passed in by the caller; spawnStaticBlade multiplies both by staticBladeSizeScale,
     * and physicalBladeDamage selects PHYSICAL instead of ORIGINAL damage for the blades.
     */
    public record DriveBase(double visualScale, double hitboxScale, boolean physicalBladeDamage) {}

    /**
     * One entry per user UUID; an entry exists from a successful tryStartSuper until finish, or
     * until tickActiveSuper drops it after a burst that followed cancelMotion.
     */
    private static final Map<UUID, SuperState> SUPER_STATES = new ConcurrentHashMap<>();
    /**
     * Ticks after launch at which playAllSlams places a shockwave; each is turned into a distance
     * by stepTravelDistance, and the last value, 18, is also the point finishWithBurst uses for
     * the burst centre.
     */
    private static final int[] SLAM_STEP_TICKS = new int[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18};

    private XDriveFinalSuperArt() {}

    /**
     * Drops every state at once without stopping motions, unlocking users or removing spawned
     * blades.
     */
    public static void clearRuntimeState() {
        SUPER_STATES.clear();
    }

    public static boolean isSuperActive(LivingEntity user) {
        return user != null && SUPER_STATES.containsKey(user.m_20148_());
    }

    /**
     * Fails for a null user, the client side, or a user not on the ground (the three checks named
     * in the log); on success it overwrites any map entry for this UUID.
     */
    public static boolean tryStartSuper(LivingEntity user, DriveBase base) {
        if (user == null || user.m_9236_().m_5776_() || !user.m_20096_()) {
            VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] tryStartSuper rejected: user={} null={} client={} ground={}",
                    user == null ? "null" : user.m_7755_().getString(),
                    user == null,
                    user != null && user.m_9236_().m_5776_(),
                    user != null && user.m_20096_());
            return false;
        }
        AddonConfig.XDriveFinalSuperTuning tuning = AddonConfig.xDriveFinalSuper();
        double rank = SlashArtRankHelper.getDisplayedRankLevel(user);
        // The 1.0e-6 slack absorbs float error: a displayed rank of 4.9999995 against a required 5
        // gives 5.0000005, which is not below 5, so the start is accepted.
        if (rank + 1.0e-6 < tuning.superRequiredRank()) {
            VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] tryStartSuper rank insufficient: user={} rank={} required={}",
                    user.m_7755_().getString(), rank, tuning.superRequiredRank());
            return false;
        }

        // The state is built before locking so it records the user's position and rotation as they
        // were, and applyLock can then pin the user to them immediately.
        SuperState state = new SuperState(user, base);
        SUPER_STATES.put(user.m_20148_(), state);
        CinematicArtMotion.lockMovement(user, 2);
        applyLock(user, state);
        if (user instanceof ServerPlayer serverPlayer) {
            // Only server players get the temporary aurora sky; other living users run the super
            // without it.
            VelleVoSkyApi.showTemporarySky(serverPlayer, "aurora", 60);
        }
        VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] super started: user={} rank={} yaw={}",
                user.m_7755_().getString(), rank, user.m_146908_());
        return true;
    }

    /**
     * Advances the super by comparing the world time with tick marks stored in the state; skipped
     * ticks are caught up by the while loops below rather than lost.
     */
    public static void tickActiveSuper(LivingEntity user) {
        if (user == null || user.m_9236_().m_5776_()) {
            return;
        }
        SuperState state = SUPER_STATES.get(user.m_20148_());
        if (state == null) {
            return;
        }
        long now = user.m_9236_().m_46467_();
        // Aborts without resetting the rank if the user fails the liveness checks, changes level,
        // holds a different main-hand stack (compared by identity, so even an equal copy counts),
        // or the blade is broken, sealed or has no blade state.
        if (!user.m_6084_() || user.m_213877_()
                || user.m_9236_() != state.level
                || user.m_21205_() != state.blade
                || state.blade.getCapability(ItemSlashBlade.BLADESTATE)
                        .map(bladeState -> bladeState.isBroken() || bladeState.isSealed())
                        .orElse(true)) {
            finish(user, false);
            return;
        }

        AddonConfig.XDriveFinalSuperTuning tuning = AddonConfig.xDriveFinalSuper();
        if (!state.a4Started) {
            // A4 begins no earlier than the tick after the start, so hasEntryProtection stays true
            // for at least the starting tick.
            if (now <= state.startedTick) {
                return;
            }
            state.a4Started = true;
            state.motionStartedTick = now;
            user.m_6853_(true);
            CinematicArtMotion.play(user, CinematicArtMotion.A4);
        }

        // Age of the current motion; motionStartedTick is reset when A5 begins, so the A4 marks
        // (7, 14, 15) and the A5 marks below count from different origins.
        long motionAge = now - state.motionStartedTick;
        // This end check runs before the burst code, so the burst only fires if launchTick plus
        // burstDelayTicks is reached before the A5 motion ends; otherwise finish(true) removes the
        // blades and sets the rank itself.
        if (state.a5Started && motionAge >= CinematicArtMotion.A5.ticks()) {
            finish(user, true);
            return;
        }
        // If the expected motion stopped playing early, the super is aborted, unless cancelMotion
        // was called, in which case it keeps running without the motion.
        if (!state.motionCancelled && !CinematicArtMotion.isPlaying(user,
                state.a5Started ? CinematicArtMotion.A5 : CinematicArtMotion.A4)) {
            finish(user, false);
            return;
        }
        if (!state.motionCancelled) {
            applyLock(user, state);
        }

        // Phase 1: each of the two A4 slashes leaves a static blade.
        if (!state.a5Started) {
            // Spawns the first blade at A4 age 7 (slash angle 70) and the second at age 14 (angle
            // 255); spawnStaticBlade increments a4SlashCount, which ends the loop, and both spawn
            // in one call if ticks were skipped.
            while (state.a4SlashCount < 2 && motionAge >= (state.a4SlashCount == 0 ? 7 : 14)) {
                CinematicArtMotion.slashVisual(user,
                        state.a4SlashCount == 0 ? 70.0f : 255.0f,
                        (float) tuning.slashSizeScale(), false);
                spawnStaticBlade(user, state, tuning);
            }
            // At A4 age 15 A5 replaces A4; the early return means no A5 slash runs until later
            // ticks, and the first one needs A5 age 15 because the clock was just reset.
            if (motionAge >= 15) {
                state.a5Started = true;
                state.motionStartedTick = now;
                CinematicArtMotion.play(user, CinematicArtMotion.A5);
            }
            return;
        }

        // Phase 2: A5 slashes; the first one launches the blades.
        while (state.a5SlashCount < 3 && motionAge >= (15 + state.a5SlashCount * 2)) {
            CinematicArtMotion.slashVisual(user,
                    state.a5SlashCount == 0 ? 35.0f : state.a5SlashCount == 1 ? 40.0f : 30.0f,
                    1.0f, false, true, state.a5SlashCount > 0);
            state.a5SlashCount++;
            if (!state.bladesLaunched) {
                state.bladesLaunched = true;
                state.launchTick = now;
                launchStaticBlades(user, state, tuning);
            }
        }

        // Phase 3: Decelerate blades, then burst.
        if (!state.burstTriggered) {
            // Runs every tick until the burst; before launch decelerateBlades returns at once, so
            // the blades keep the 0.01 speed they were spawned with.
            decelerateBlades(user, state, tuning, now);
            // For example, a burstDelayTicks of 20 fires the burst 20 ticks after the first A5
            // slash, after which the movement lock is released.
            if (state.bladesLaunched && now - state.launchTick >= tuning.burstDelayTicks()) {
                finishWithBurst(user, state, tuning);
                state.burstTriggered = true;
                CinematicArtMotion.unlockMovement(user);
            }
        }
        // After cancelMotion the state is dropped here as soon as the burst has fired, without
        // calling finish, so CinematicArtMotion.stop is not called on this path.
        if (state.motionCancelled && state.burstTriggered) {
            SUPER_STATES.remove(user.m_20148_());
        }
    }

    /**
     * The user must be non-null; if no super is active this does nothing.
     */
    public static void cancelMotion(LivingEntity user) {
        SuperState state = SUPER_STATES.get(user.m_20148_());
        if (state != null) {
            state.motionCancelled = true;
        }
    }

    /**
     * True only between a successful start and the tick A4 begins, and only while the super has
     * not been cancelled, the user passes the liveness check, and level and held stack are
     * unchanged.
     */
    public static boolean hasEntryProtection(LivingEntity user) {
        SuperState state = SUPER_STATES.get(user.m_20148_());
        return state != null && !state.a4Started && !state.motionCancelled
                && user.m_6084_()
                && user.m_9236_() == state.level
                && user.m_21205_() == state.blade;
    }

    /**
     * Places the blade 0.3 blocks ahead of the user along the yaw captured at start, at
     * bladeYOffset height, so both blades line up with the later launch direction even if the user
     * turned.
     */
    private static void spawnStaticBlade(LivingEntity user, SuperState state, AddonConfig.XDriveFinalSuperTuning tuning) {
        DriveBase base = state.base;
        Vec3 forward = Vec3.m_82498_(0.0F, state.launchYaw);
        Vec3 spawnPos = new Vec3(user.m_20185_(), user.m_20186_() + tuning.bladeYOffset(), user.m_20189_())
                .m_82549_(forward.m_82490_(0.3));
        CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), user.m_9236_());
        drive.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        drive.m_5602_(user);
        drive.setBladeVariant(CrossDriveEntity.BladeVariant.SCALED_DRIVE);
        drive.setColor(readColor(user.m_21205_()));
        // With a hitboxScale of 2.0 and staticBladeSizeScale of 1.5 the blade gets 3.0, used both
        // as hitbox scale and as base size.
        float bladeHitbox = (float) (base.hitboxScale * tuning.staticBladeSizeScale());
        drive.setVisualScale((float) (base.visualScale * tuning.staticBladeSizeScale()));
        drive.velleVo$setLibraryVisual(true);
        drive.setHitboxScale(bladeHitbox);
        drive.setBaseSize(bladeHitbox);
        drive.setLifetime((float) tuning.bladeLifetime());
        // a4SlashCount is read before it is incremented below, so the first blade rolls 45 degrees
        // and the second -45.
        drive.setRotationRoll(state.a4SlashCount % 2 == 0 ? 45.0f : -45.0f);
        drive.setSpeed(0.01f);
        drive.setDamage(tuning.bladeDamage());
        drive.setDamageKind(base.physicalBladeDamage ? CrossDriveEntity.DamageKind.PHYSICAL : CrossDriveEntity.DamageKind.ORIGINAL);
        drive.setIsCritical(false);
        drive.setKnockBack(KnockBacks.cancel);
        drive.setPhaseThroughBlocks(true);
        drive.setSlowOnHit(true);
        drive.m_6686_(forward.f_82479_, forward.f_82480_, forward.f_82481_, 0.01f, 0.0f);
        user.m_9236_().m_7967_(drive);
        // Only the UUID is kept; later steps look the entity up again and skip it if it is no
        // longer in the level.
        state.staticBlades.add(drive.m_20148_());
        state.a4SlashCount++;
        user.m_9236_().m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                CSASoundRegistry.X_DRIVE_FINAL_SUPER_1.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * Server-level only; each blade still present gets a fresh lifetime, so its lifetime counts
     * from launch, and is sent along the captured yaw at bladeSpeed.
     */
    private static void launchStaticBlades(LivingEntity user, SuperState state, AddonConfig.XDriveFinalSuperTuning tuning) {
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 direction = Vec3.m_82498_(0.0F, state.launchYaw);
        float speed = (float) tuning.bladeSpeed();
        // Only the first blade found gets the ring effect with its current tick count and position
        // as origin, so the rings are drawn once even with two blades.
        boolean ringOwner = true;
        for (UUID id : state.staticBlades) {
            var entity = serverLevel.m_8791_(id);
            if (entity instanceof CrossDriveEntity drive) {
                drive.setLifetime((float) tuning.bladeLifetime());
                drive.setSpeed(speed);
                drive.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, speed, 0.0f);
                if (ringOwner) {
                    drive.setRingLaunchTick(drive.f_19797_);
                    drive.setRingOrigin(drive.m_20182_());
                    drive.setRingsActive(true);
                    ringOwner = false;
                } else {
                    drive.setRingsActive(false);
                }
            }
        }
        // The chromatic effect is centred one block ahead of the user at half the user's height.
        SlashArtScreenEffects.playDimensionalSlashExBlackHoleChromatic(user,
                direction.m_82490_(1.0).m_82549_(user.m_20182_().m_82520_(0.0, user.m_20206_() * 0.5, 0.0)), 30, 0.08);
        user.m_9236_().m_6263_(null, user.m_20185_(), user.m_20186_() + user.m_20206_() * 0.5, user.m_20189_(),
                CSASoundRegistry.X_DRIVE_FINAL_SUPER_2.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
        VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] launched {} blades: user={} dir={} speed={}",
                state.staticBlades.size(), user.m_7755_().getString(), direction, speed);
    }

    /**
     * Overrides each blade's velocity every tick with a speed that falls linearly from bladeSpeed
     * after launch.
     */
    private static void decelerateBlades(LivingEntity user, SuperState state,
            AddonConfig.XDriveFinalSuperTuning tuning, long now) {
        if (!state.bladesLaunched) {
            return;
        }
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Math.max guards against a zero or negative bladeDecelTicks; with bladeSpeed 2.0 and 10
        // ticks the speed drops by 0.2 per tick.
        double decelPerTick = tuning.bladeSpeed() / Math.max(1, tuning.bladeDecelTicks());
        // Continuing that example, 4 ticks after launch gives 2.0 - 0.8 = 1.2, and from tick 10 on
        // the speed stays at the 0.01 floor.
        double currentSpeed = Math.max(0.01, tuning.bladeSpeed() - (decelPerTick * (now - state.launchTick)));
        Vec3 direction = Vec3.m_82498_(0.0F, state.launchYaw);
        Vec3 velocity = direction.m_82490_(currentSpeed);
        for (UUID id : state.staticBlades) {
            var entity = serverLevel.m_8791_(id);
            if (entity instanceof CrossDriveEntity drive) {
                drive.m_20256_(velocity);
            }
        }
    }

    /**
     * Places ten directed shockwaves along the expected blade path, each half a block below blade
     * height.
     */
    private static void playAllSlams(LivingEntity user, SuperState state, AddonConfig.XDriveFinalSuperTuning tuning) {
        if (user.m_9236_().m_5776_()) {
            return;
        }
        Vec3 direction = Vec3.m_82498_(0.0F, state.launchYaw);
        Vec3 origin = new Vec3(user.m_20185_(), user.m_20186_() + tuning.bladeYOffset(), user.m_20189_())
                .m_82549_(direction.m_82490_(0.3));
        for (int offsetTick : SLAM_STEP_TICKS) {
            Vec3 path = origin.m_82549_(direction.m_82490_(stepTravelDistance(offsetTick, tuning)));
            Vec3 slamPos = new Vec3(path.f_82479_, path.f_82480_ - 0.5, path.f_82481_);
            VelleVoVfx.slamShockwaveDirected(user, slamPos, direction, 6.0, 10);
        }
    }

    /**
     * Closed form of the deceleration used by decelerateBlades: distance = u*t - a*t*t/2 while
     * slowing, then 0.01 per tick after; it is computed, not read from the entities.
     */
    private static double stepTravelDistance(int tick, AddonConfig.XDriveFinalSuperTuning tuning) {
        double u = tuning.bladeSpeed();
        int deceleration = Math.max(1, tuning.bladeDecelTicks());
        double a = u / deceleration;
        double t = Math.min(tick, deceleration);
        // With u 2.0 and 10 deceleration ticks: tick 4 gives 8 - 1.6 = 6.4, tick 10 gives 20 - 10
        // = 10, and tick 18 adds 8 * 0.01 for 10.08.
        double distance = u * t - 0.5 * a * t * t;
        if (tick > deceleration) {
            distance += 0.01 * (tick - deceleration);
        }
        return distance;
    }

    /**
     * Removes the blades before dealing damage, sets the rank, then plays sound, slams and shake;
     * positions are recomputed from the user's current position, which matches the start only
     * while the lock holds it there.
     */
    private static void finishWithBurst(LivingEntity user, SuperState state, AddonConfig.XDriveFinalSuperTuning tuning) {
        if (user.m_9236_() instanceof ServerLevel serverLevel) {
            for (UUID id : state.staticBlades) {
                var entity = serverLevel.m_8791_(id);
                if (entity != null) {
                    entity.m_146870_();
                }
            }
        }
        dealBurstDamage(user, state, tuning);
        SlashArtRankHelper.setDisplayedRankLevel(user, tuning.postBurstRank());
        Vec3 direction = Vec3.m_82498_(0.0F, state.launchYaw);
        Vec3 origin = new Vec3(user.m_20185_(), user.m_20186_() + tuning.bladeYOffset(), user.m_20189_())
                .m_82549_(direction.m_82490_(0.3));
        // The burst centre is the midpoint between the path origin and the computed position 18
        // ticks after launch.
        Vec3 lastPos = origin.m_82549_(direction.m_82490_(stepTravelDistance(18, tuning)));
        Vec3 burstCenter = origin.m_82549_(lastPos).m_82490_(0.5);
        if (user.m_9236_() instanceof ServerLevel burstServerLevel) {
            // 625 is 25 squared, so the sound goes to players within 25 blocks of the burst
            // centre, and always to the user.
            double sendRadius25Squared = 625.0;
            for (ServerPlayer target : burstServerLevel.m_6907_()) {
                if (target.m_20148_().equals(user.m_20148_())
                        || target.m_20238_(burstCenter) <= sendRadius25Squared) {
                    CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> target),
                            new XDriveFinalSuperSoundMessage(burstCenter.f_82479_, burstCenter.f_82480_, burstCenter.f_82481_));
                }
            }
        }
        playAllSlams(user, state, tuning);
        if (user.m_9236_() instanceof ServerLevel shakeServerLevel) {
            // The shake goes to players within 32 blocks of the user rather than of the burst
            // centre, and always to the user.
            double shakeRadiusSquared = 32.0 * 32.0;
            for (ServerPlayer target : shakeServerLevel.m_6907_()) {
                if (target.m_20148_().equals(user.m_20148_())
                        || target.m_20238_(user.m_20182_()) <= shakeRadiusSquared) {
                    CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> target),
                            new ScreenShakeMessage(0, 5, 15, 1.0f));
                }
            }
        }
        VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] super burst finished: user={}", user.m_7755_().getString());
    }

    /**
     * Damages once per burst on the server; the box spans from the path origin to the point where
     * deceleration ends and is grown by 6 blocks on each axis.
     */
    private static void dealBurstDamage(LivingEntity user, SuperState state, AddonConfig.XDriveFinalSuperTuning tuning) {
        if (user.m_9236_().m_5776_()) {
            return;
        }
        Vec3 direction = Vec3.m_82498_(0.0F, state.launchYaw);
        Vec3 origin = new Vec3(user.m_20185_(), user.m_20186_() + tuning.bladeYOffset(), user.m_20189_())
                .m_82549_(direction.m_82490_(0.3));
        // Math.max mirrors stepTravelDistance, so a bladeDecelTicks of 0 still measures at tick 1.
        Vec3 lastPos = origin.m_82549_(direction.m_82490_(stepTravelDistance(Math.max(1, tuning.bladeDecelTicks()), tuning)));
        net.minecraft.world.phys.AABB damageBox = new net.minecraft.world.phys.AABB(origin, lastPos).m_82377_(6.0, 6.0, 6.0);
        Set<Integer> seen = new HashSet<>();
        // Multipart pieces resolve to their parent and seen keeps only the first occurrence of
        // each entity id, so a creature with several parts in the box is counted once; the user
        // and non-living entities are dropped.
        List<LivingEntity> targets = user.m_9236_().m_6249_(user, damageBox, e -> e.m_6084_() && e.m_6087_()).stream()
                .map(XDriveFinalSuperArt::resolveLivingTarget)
                .filter(e -> e != null && e != user && e.m_6084_())
                .filter(e -> seen.add(e.m_19879_()))
                .filter(e -> passesSlashBladeTargetFilter(user, e))
                .toList();
        if (targets.isEmpty()) {
            return;
        }
        // With an attribute of 10, multiplier 6, global multipliers of 1.0 and 3 hits, each hit
        // deals 20 for a total of 60; a result of zero or less skips all targets.
        int hitCount = Math.max(1, tuning.burstHitCount());
        double multiplier = tuning.burstTotalDamageMultiplier();
        float damagePerHit = (float) (DamageScalingHelper.applyGlobalDamageMultipliers(user,
                user.m_21133_(Attributes.f_22281_) * multiplier) / hitCount);
        if (damagePerHit <= 0.0f) {
            return;
        }
        DamageSource source = user.m_269291_().m_269104_(user, user);
        Set<Integer> damaged = new HashSet<>();
        for (LivingEntity target : targets) {
            if (!damaged.add(target.m_19879_())) {
                continue;
            }
            KnockBacks.toss.action.accept(target);
            target.m_21195_(CSAMobEffectRegistry.IMMOBILIZE.get());
            for (int i = 0; i < hitCount; ++i) {
                AttackManager.doAttackWith(source, damagePerHit, target, true, true);
            }
        }
    }

    /**
     * Returns null for entities that are not living, even after resolving a part to its parent;
     * the caller filters nulls out.
     */
    private static LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity;
        if (entity instanceof net.minecraftforge.entity.PartEntity<?> part) {
            resolved = part.getParent();
        }
        return resolved instanceof LivingEntity living ? living : null;
    }

    /**
     * Builds SlashBlade's area-attack predicate with 0.0 on each call and tests the user against
     * the target.
     */
    private static boolean passesSlashBladeTargetFilter(LivingEntity user, LivingEntity target) {
        net.minecraft.world.entity.ai.targeting.TargetingConditions attackable =
                TargetSelector.getAreaAttackPredicate(0.0);
        return attackable.m_26885_(user, target);
    }

    /**
     * Does nothing unless CinematicArtMotion reports the user locked; otherwise it clears the
     * blade's click state, zeroes velocity and moves the user back to the recorded position and
     * rotation.
     */
    private static void applyLock(LivingEntity user, SuperState state) {
        if (!CinematicArtMotion.isMovementLocked(user)) {
            return;
        }
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(bladeState -> bladeState.setOnClick(false));
        user.m_20256_(Vec3.f_82478_);
        user.f_19812_ = true;
        user.f_19864_ = true;
        // The captured yaw is written into each of the rotation fields here, so every one of them
        // reports the direction the user faced at start.
        if (state.lockedPosition != null) {
            user.m_6021_(state.lockedPosition.f_82479_, state.lockedPosition.f_82480_, state.lockedPosition.f_82481_);
            user.m_146922_(state.lockedYRot);
            user.m_146926_(state.lockedXRot);
            user.f_19859_ = state.lockedYRot;
            user.f_19860_ = state.lockedXRot;
            user.f_20885_ = state.lockedYRot;
            user.f_20883_ = state.lockedYRot;
            user.f_20886_ = state.lockedYRot;
            user.f_20884_ = state.lockedYRot;
        }
    }

    /**
     * Safe to call twice: the second call finds no state and returns; the motion is stopped on
     * every call that removes a state.
     */
    public static void finish(LivingEntity user, boolean clearRank) {
        SuperState state = SUPER_STATES.remove(user.m_20148_());
        if (state == null) {
            return;
        }
        CinematicArtMotion.stop(user);
        VelleVoSlashArtMod.LOGGER.info("[XDriveFinalSuper] super finished: user={} clearRank={}",
                user.m_7755_().getString(), clearRank);

        // Burst path already removes blades intentionally.
        if (!state.burstTriggered && state.level instanceof ServerLevel serverLevel) {
            // Blades are removed here only if no burst happened, since finishWithBurst has already
            // removed them.
            for (UUID id : state.staticBlades) {
                var entity = serverLevel.m_8791_(id);
                if (entity != null) {
                    entity.m_146870_();
                }
            }
        }
        // The burst sets the rank itself, so this reset applies only to a super that ends cleanly
        // before bursting.
        if (clearRank && !state.burstTriggered) {
            SlashArtRankHelper.setDisplayedRankLevel(user, AddonConfig.xDriveFinalSuper().postBurstRank());
        }
    }

    /**
     * Falls back to the fixed code 0xFFF0 when the stack has no blade state.
     */
    private static int readColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(bladeState -> bladeState.getColorCode())
                .orElse(0xFFF0);
    }

    /**
     * Start-of-super snapshot plus progress flags that tickActiveSuper and cancelMotion change;
     * the flags only move from false to true.
     */
    private static final class SuperState {
        private final long startedTick;
        private final Level level;
        private final ItemStack blade;
        private final Vec3 lockedPosition;
        private final float lockedYRot;
        private final float lockedXRot;
        private final float launchYaw;
        private final DriveBase base;
        private final List<UUID> staticBlades = new ArrayList<>();
        private int a4SlashCount;
        private int a5SlashCount;
        private boolean a4Started;
        private boolean a5Started;
        private boolean bladesLaunched;
        private boolean burstTriggered;
        private boolean motionCancelled;
        private long motionStartedTick;
        private long launchTick;

        /**
         * launchYaw and lockedYRot start equal and neither is changed later, so the blade
         * direction stays the yaw the user faced at start.
         */
        private SuperState(LivingEntity user, DriveBase base) {
            this.startedTick = user.m_9236_().m_46467_();
            this.level = user.m_9236_();
            this.blade = user.m_21205_();
            this.lockedPosition = user.m_20182_();
            this.lockedYRot = user.m_146908_();
            this.lockedXRot = user.m_146909_();
            this.launchYaw = user.m_146908_();
            this.base = base;
        }
    }
}
