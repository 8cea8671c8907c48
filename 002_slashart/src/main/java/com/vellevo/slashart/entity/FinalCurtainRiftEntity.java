/*
 * Runs a stationary rift that a caster leaves behind. It waits 20 ticks, then pulls nearby
 * attackable living entities toward its center every 60 ticks and damages them, and after its
 * active span it deals a final blast and fades out. Damage, pulls and removal are decided only on
 * the server. Shared synced values (scale, seed, pulse start and fade start) let the visual side
 * compute shockwave age and fade progress from level time. The owner is stored by UUID and looked
 * up on each use, so a dead, missing or other-level owner stops both damage and pulling.
 */
package com.vellevo.slashart.entity;

import com.vellevo.library.vfx.api.FinalCurtainVisual;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public final class FinalCurtainRiftEntity extends Entity implements FinalCurtainVisual {
    /**
     * Length of the active phase, counted after the 20-tick delay; with a 60-tick interval pulses
     * fire at active ages 0, 60, 120 and 180, and the blast follows at 200.
     */
    public static final int ACTIVE_DURATION_TICKS = 200;

    private static final float RIFT_SCALE = 0.5F;
    private static final int PULL_INTERVAL_TICKS = 60;
    /**
     * Each pulse steers targets for this many ticks, from pulse age 0 through 4.
     */
    private static final int PULL_DURATION_TICKS = 5;
    private static final int FADE_OUT_TICKS = 10;
    private static final double PULL_RADIUS = 14.0D;
    private static final double EXPLOSION_RADIUS = 12.0D;

    /**
     * Synced values read through the getters below; SEED is a random value in the range 0 to 1000
     * chosen at creation.
     */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DEPTH_SCALE =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SEED =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Both times use Long.MIN_VALUE to mean not started yet.
     */
    private static final EntityDataAccessor<Long> PULL_PULSE_START_TIME =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Long> FADE_START_TIME =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> FADE_DURATION_TICKS =
            SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only the UUID is kept and saved, and livingOwner resolves it on each use.
     */
    private UUID ownerUuid;
    private int activeDurationTicks = ACTIVE_DURATION_TICKS;
    private double pullDamage;
    private double explosionDamage;
    /**
     * Once true, the update only runs the fade and removal steps; it is saved so a reloaded rift
     * does not blast twice.
     */
    private boolean explosionResolved;
    /**
     * UUIDs of targets moved by a pulse, trimmed each update by guardPulledTargets; it is not
     * written to the tag, so it starts empty after a reload.
     */
    private final Set<UUID> pullGuardTargets = new HashSet<>();

    /**
     * Sets f_19794_ and m_20242_(true) here, and the update re-applies both and zeroes velocity so
     * the rift stays where it was placed.
     */
    public FinalCurtainRiftEntity(EntityType<? extends FinalCurtainRiftEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The packet contents are not read; the type always comes from the registry.
     */
    public FinalCurtainRiftEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), level);
    }

    public static FinalCurtainRiftEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new FinalCurtainRiftEntity(packet, level);
    }

    /**
     * Damage values below zero are stored as 0, which makes damageTargets skip that hit entirely.
     * Scale and seed are written before the entity is added to the level, and the start sound
     * plays at the given position.
     */
    public static FinalCurtainRiftEntity spawn(ServerLevel level, LivingEntity owner, Vec3 position, double pullDamage, double explosionDamage) {
        FinalCurtainRiftEntity rift = new FinalCurtainRiftEntity(CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), level);
        rift.ownerUuid = owner.m_20148_();
        rift.activeDurationTicks = ACTIVE_DURATION_TICKS;
        rift.pullDamage = Math.max(0.0D, pullDamage);
        rift.explosionDamage = Math.max(0.0D, explosionDamage);
        rift.m_146884_(position);
        rift.m_146922_(owner.m_146908_());
        rift.f_19859_ = owner.m_146908_();
        rift.f_19804_.m_135381_(SCALE, RIFT_SCALE);
        rift.f_19804_.m_135381_(SEED, level.f_46441_.m_188501_() * 1000.0F);
        rift.m_6210_();
        level.m_7967_(rift);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, CSASoundRegistry.FINAL_ART_START.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        return rift;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SCALE, RIFT_SCALE);
        this.f_19804_.m_135372_(DEPTH_SCALE, 0.26F);
        this.f_19804_.m_135372_(SEED, this.f_19796_.m_188501_() * 1000.0F);
        // The Long.MIN_VALUE sentinels make pullShockwaveAge return infinity and getLifeProgress
        // return 0 until a pulse or fade begins; a duration of 1 keeps the fade division nonzero.
        this.f_19804_.m_135372_(PULL_PULSE_START_TIME, Long.MIN_VALUE);
        this.f_19804_.m_135372_(FADE_START_TIME, Long.MIN_VALUE);
        this.f_19804_.m_135372_(FADE_DURATION_TICKS, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
        // Only a ServerLevel whose f_46443_ flag is false continues, so every effect below runs on
        // the server side.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (explosionResolved) {
            // The fade start time is synced data that is not saved in the tag, so a rift reloaded
            // after its blast has the sentinel again and needs a fresh fade here before it can be
            // removed.
            if (!isExplosionVisualActive()) {
                beginFadeOut(FADE_OUT_TICKS);
            }
            // With a 10-tick fade the entity is discarded once 10 ticks of level time have passed
            // since the fade start.
            if (getLifeProgress(0.0F) >= 1.0F) {
                this.m_146870_();
            }
            return;
        }

        // Nothing is pulled or damaged during the first 20 ticks.
        int activeAge = this.f_19797_ - 20;
        if (activeAge < 0) {
            return;
        }
        // Example: at f_19797_ 220, active age 200 equals the default duration, so the blast
        // resolves and no further pulse runs.
        if (activeAge >= activeDurationTicks) {
            resolveExplosion(level);
            return;
        }
        // Example: f_19797_ 85 gives active age 65 and pulse age 5, so nothing is pulled on that
        // tick, but guarding still runs.
        int pullAge = activeAge % PULL_INTERVAL_TICKS;
        if (pullAge == 0) {
            triggerPullShockwave();
            level.m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    CSASoundRegistry.FINAL_ART_LOOP.get(),
                    SoundSource.PLAYERS,
                    2.0F,
                    1.0F
            );
            damageTargets(level, PULL_RADIUS, pullDamage);
        }
        // Remaining ticks count down 5, 4, 3, 2, 1 over the pulse.
        if (pullAge < PULL_DURATION_TICKS) {
            applyPullMovement(level, PULL_DURATION_TICKS - pullAge);
        }
        // Runs on every active update, not only during pulses, so a target still flying inward
        // after a pulse cannot pass the center.
        guardPulledTargets(level);
    }

    /**
     * Sets the flag and fade before dealing damage, so the next update goes straight to the fade
     * branch.
     */
    private void resolveExplosion(ServerLevel level) {
        explosionResolved = true;
        beginFadeOut(FADE_OUT_TICKS);
        level.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                CSASoundRegistry.FINAL_ART_END.get(),
                SoundSource.PLAYERS,
                2.0F,
                1.0F
        );
        damageTargets(level, EXPLOSION_RADIUS, explosionDamage);
    }

    /**
     * Targets are living entities other than the owner that are alive, pass the area attack
     * predicate against the owner and whose boxes touch the sphere; each is hit once per call
     * through AttackManager with a damage source built from this rift and the owner.
     */
    private void damageTargets(ServerLevel level, double radius, double damage) {
        if (damage <= 0.0D) {
            return;
        }
        LivingEntity owner = livingOwner(level);
        if (owner == null) {
            return;
        }

        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0D);
        // A zero-size box grown by the radius is only a coarse query; intersectsSphere then trims
        // its corners.
        AABB bounds = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(radius);
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                bounds,
                candidate -> candidate != owner
                        && candidate.m_6084_()
                        && attackable.m_26885_(owner, candidate)
                        && intersectsSphere(candidate.m_20191_(), this.m_20182_(), radius)
        )) {
            AttackManager.doAttackWith(owner.m_269291_().m_269104_(this, owner), (float) damage, target, true, true);
        }
    }

    /**
     * Uses the same target filter as damageTargets with the pull radius, and needs a valid owner
     * the same way.
     */
    private void applyPullMovement(ServerLevel level, int remainingTicks) {
        LivingEntity owner = livingOwner(level);
        if (owner == null) {
            return;
        }
        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0D);
        AABB bounds = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(PULL_RADIUS);
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                bounds,
                candidate -> candidate != owner
                        && candidate.m_6084_()
                        && attackable.m_26885_(owner, candidate)
                        && intersectsSphere(candidate.m_20191_(), this.m_20182_(), PULL_RADIUS)
        )) {
            Vec3 toCenter = this.m_20182_().m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            // A target already at the center is stopped and not tracked, which avoids dividing by
            // a zero distance.
            if (distance <= 1.0E-6D) {
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                continue;
            }
            // Velocity covers the remaining offset evenly over the remaining pulse ticks: a target
            // 10 blocks away at pulse age 0 gets speed 2, and if it moves that far, 8 blocks at
            // age 1 again gives 2.
            target.m_20256_(toCenter.m_82490_(1.0D / Math.max(1, remainingTicks)));
            target.f_19864_ = true;
            target.f_19812_ = true;
            pullGuardTargets.add(target.m_20148_());
        }
    }

    // Keeps pulled targets from overshooting the center.
    private void guardPulledTargets(ServerLevel level) {
        // An entry is dropped when its entity is gone, dead or not living, reaches the center, or
        // is no longer moving inward; otherwise only the inward part of its velocity is limited.
        Iterator<UUID> iterator = pullGuardTargets.iterator();
        while (iterator.hasNext()) {
            Entity entity = level.m_8791_(iterator.next());
            if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
                iterator.remove();
                continue;
            }
            Vec3 toCenter = this.m_20182_().m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            if (distance <= 1.0E-6D) {
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                iterator.remove();
                continue;
            }
            Vec3 direction = toCenter.m_82490_(1.0D / distance);
            Vec3 velocity = target.m_20184_();
            double inwardSpeed = velocity.m_82526_(direction);
            // Zero or outward motion means the pull is over for this target, so guarding stops.
            if (inwardSpeed <= 0.0D) {
                iterator.remove();
                continue;
            }
            // The inward speed limit equals the current distance, so one tick of motion can at
            // most reach the center.
            Vec3 clampedVelocity = clampInwardVelocity(velocity, direction, distance);
            if (!clampedVelocity.equals(velocity)) {
                target.m_20256_(clampedVelocity);
                target.f_19864_ = true;
                target.f_19812_ = true;
            }
        }
    }

    /**
     * Returns null for an unset UUID, an unknown entity, a non-living or dead entity, or one in
     * another level.
     */
    private LivingEntity livingOwner(ServerLevel level) {
        if (ownerUuid == null) {
            return null;
        }
        Entity owner = level.m_8791_(ownerUuid);
        return owner instanceof LivingEntity living && living.m_6084_() && living.m_9236_() == level ? living : null;
    }

    private void triggerPullShockwave() {
        this.f_19804_.m_135381_(PULL_PULSE_START_TIME, this.m_9236_().m_46467_());
    }

    private void beginFadeOut(int durationTicks) {
        // Duration is raised to at least 1, so getLifeProgress never divides by zero.
        this.f_19804_.m_135381_(FADE_DURATION_TICKS, Math.max(1, durationTicks));
        this.f_19804_.m_135381_(FADE_START_TIME, this.m_9236_().m_46467_());
    }

    /**
     * Returns infinity before the first pulse; otherwise it is the level-time age of the latest
     * pulse plus the partial tick, never negative.
     */
    public float pullShockwaveAge(float partialTick) {
        long start = this.f_19804_.m_135370_(PULL_PULSE_START_TIME);
        return start == Long.MIN_VALUE ? Float.POSITIVE_INFINITY : Math.max(0.0F, this.m_9236_().m_46467_() + partialTick - start);
    }

    public float getRiftScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getDepthScale() {
        return this.f_19804_.m_135370_(DEPTH_SCALE);
    }

    public float getSeed() {
        return this.f_19804_.m_135370_(SEED);
    }

    /**
     * Example: fade started at time 100 with duration 10; at time 105 with partial tick 0.5 this
     * gives 5.5 / 10 = 0.55, and the result is clamped to 0 to 1.
     */
    public float getLifeProgress(float partialTick) {
        long fadeStartTime = this.f_19804_.m_135370_(FADE_START_TIME);
        if (fadeStartTime == Long.MIN_VALUE) {
            return 0.0F;
        }
        float elapsed = this.m_9236_().m_46467_() - fadeStartTime + partialTick;
        return Mth.m_14036_(elapsed / this.f_19804_.m_135370_(FADE_DURATION_TICKS), 0.0F, 1.0F);
    }

    /**
     * True from the blast onward, because only beginFadeOut sets the fade start.
     */
    public boolean isExplosionVisualActive() {
        return this.f_19804_.m_135370_(FADE_START_TIME) != Long.MIN_VALUE;
    }

    /**
     * At the default scale of 0.5 this gives 14 by 7.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float scale = getRiftScale();
        return EntityDimensions.m_20395_(28.0F * scale, 14.0F * scale);
    }

    /**
     * The half extent is half the diagonal of a 14-wide square, about 9.9 at scale 0.5, so the box
     * covers that square at any rotation; depth below is max(1.5, 28 × 0.26) × 0.5 = 3.64 and
     * height above is 14 × 0.5 = 7.
     */
    @Override
    public AABB m_6921_() {
        double scale = getRiftScale();
        double width = 28.0D * scale;
        double halfDiagonal = width * Math.sqrt(2.0D) * 0.5D;
        double worldDepth = Math.max(1.5D, 28.0F * getDepthScale()) * scale;
        double topHeight = Math.max(14.0D, 13.0D) * scale;
        return new AABB(
                this.m_20185_() - halfDiagonal,
                this.m_20186_() - worldDepth,
                this.m_20189_() - halfDiagonal,
                this.m_20185_() + halfDiagonal,
                this.m_20186_() + topHeight,
                this.m_20189_() + halfDiagonal
        );
    }

    /**
     * The argument is compared with a squared limit, so it is treated as a squared distance; at
     * scale 0.5 the limit is 160 + 14 × 24 = 496 blocks.
     */
    @Override
    public boolean m_6783_(double distance) {
        double visibleDistance = 160.0D + 28.0F * getRiftScale() * 24.0D;
        return distance < visibleDistance * visibleDistance;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Missing numeric keys read as 0, so absent damage values become 0, while a missing or
     * non-positive active duration falls back to 200 or is raised to 1.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
        activeDurationTicks = Math.max(1, tag.m_128441_("ActiveDuration") ? tag.m_128451_("ActiveDuration") : ACTIVE_DURATION_TICKS);
        pullDamage = Math.max(0.0D, tag.m_128459_("PullDamage"));
        explosionDamage = Math.max(0.0D, tag.m_128459_("ExplosionDamage"));
        explosionResolved = tag.m_128471_("ExplosionResolved");
        // Restoring f_19797_ keeps the pulse cadence and blast timing where they were when saved.
        if (tag.m_128441_("TickCount")) {
            this.f_19797_ = tag.m_128451_("TickCount");
        }
    }

    /**
     * Writes the same keys the reading method expects; the owner key is omitted when no owner is
     * set.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128405_("ActiveDuration", activeDurationTicks);
        tag.m_128347_("PullDamage", pullDamage);
        tag.m_128347_("ExplosionDamage", explosionDamage);
        tag.m_128379_("ExplosionResolved", explosionResolved);
        tag.m_128405_("TickCount", this.f_19797_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Only the component along the unit direction is reduced: inward speed 3 with limit 2
     * subtracts 1 × direction, and sideways motion is kept.
     */
    private static Vec3 clampInwardVelocity(Vec3 velocity, Vec3 direction, double maxInwardSpeed) {
        double inwardSpeed = velocity.m_82526_(direction);
        if (inwardSpeed <= maxInwardSpeed) {
            return velocity;
        }
        return velocity.m_82546_(direction.m_82490_(inwardSpeed - maxInwardSpeed));
    }

    /**
     * Adds up the per-axis gaps from the center to the box's closest point; example: a center at x
     * 0 and a box spanning 3 to 5 gives a gap of 3 on that axis.
     */
    private static boolean intersectsSphere(AABB box, Vec3 center, double radius) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    /**
     * Returns 0 when the value lies inside the interval, otherwise its gap to the nearer end.
     */
    private static double distanceToInterval(double value, double min, double max) {
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return value - max;
        }
        return 0.0D;
    }
}
