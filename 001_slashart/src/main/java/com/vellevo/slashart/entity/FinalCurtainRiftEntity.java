/*
 * A stationary rift owned by a living entity idles for 20 ticks, then spends activeDurationTicks
 * pulling and damaging nearby targets, then explodes, fades and removes itself. Ticking on a
 * ServerLevel drives this schedule from the entity's age and writes pulse and fade start times
 * into synced data. pullShockwaveAge and getLifeProgress turn those times into partial-tick
 * values. applyPullMovement records pulled targets in pullGuardTargets, and guardPulledTargets
 * limits their velocity each active tick so they stop at the centre. Owner, damages, duration,
 * resolution flag and age are saved, but the guard set and synced times are not.
 */
package com.vellevo.slashart.entity;

import com.vellevo.library.vfx.api.FinalCurtainVisual;
import com.vellevo.slashart.mechanic.PullTargetRules;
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
     * With 60-tick cycles, pulses fall at active ages 0, 60, 120 and 180. The explosion comes at
     * active age 200, which is entity age 220.
     */
    public static final int ACTIVE_DURATION_TICKS = 200;

    private static final float RIFT_SCALE = 0.50F;
    private static final int PULL_INTERVAL_TICKS = 60;
    private static final int PULL_DURATION_TICKS = 5;
    private static final int FADE_OUT_TICKS = 10;
    private static final double PULL_RADIUS = 14.0;
    private static final double EXPLOSION_RADIUS = 12.0;

    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DEPTH_SCALE = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SEED = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Long> PULL_PULSE_START_TIME = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Long> FADE_START_TIME = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> FADE_DURATION_TICKS = SynchedEntityData.m_135353_(FinalCurtainRiftEntity.class, EntityDataSerializers.f_135028_);

    private UUID ownerUuid;
    private int activeDurationTicks = ACTIVE_DURATION_TICKS;
    private double pullDamage;
    private double explosionDamage;
    private boolean explosionResolved;
    /**
     * Holds the UUIDs of targets given a non-zero pull. guardPulledTargets prunes it, and it is
     * not saved, so it starts empty after loading.
     */
    private final Set<UUID> pullGuardTargets = new HashSet<>();

    public FinalCurtainRiftEntity(EntityType<? extends FinalCurtainRiftEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public FinalCurtainRiftEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), level);
    }

    public static FinalCurtainRiftEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new FinalCurtainRiftEntity(packet, level);
    }

    /**
     * Negative damage is raised to 0, which makes damageTargets skip that phase entirely. The
     * rift's yaw copies the owner's.
     */
    public static FinalCurtainRiftEntity spawn(ServerLevel level, LivingEntity owner, Vec3 position, double pullDamage, double explosionDamage) {
        FinalCurtainRiftEntity rift = new FinalCurtainRiftEntity(CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), level);
        rift.ownerUuid = owner.m_20148_();
        rift.activeDurationTicks = ACTIVE_DURATION_TICKS;
        rift.pullDamage = Math.max(0.0, pullDamage);
        rift.explosionDamage = Math.max(0.0, explosionDamage);
        rift.m_146884_(position);
        rift.m_146922_(owner.m_146908_());
        rift.f_19859_ = owner.m_146908_();
        rift.f_19804_.m_135381_(SCALE, RIFT_SCALE);
        rift.f_19804_.m_135381_(SEED, level.f_46441_.m_188501_() * 1000.0F);
        rift.m_6210_();
        level.m_7967_(rift);
        level.m_6263_(
                null,
                position.f_82479_,
                position.f_82480_,
                position.f_82481_,
                CSASoundRegistry.FINAL_ART_START.get(),
                SoundSource.PLAYERS,
                2.0F,
                1.0F);
        return rift;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SCALE, RIFT_SCALE);
        this.f_19804_.m_135372_(DEPTH_SCALE, 0.26F);
        this.f_19804_.m_135372_(SEED, this.f_19796_.m_188501_() * 1000.0F);
        // Long.MIN_VALUE marks the pulse and the fade as not started. A duration of 1 keeps
        // getLifeProgress from dividing by zero before beginFadeOut sets a real value.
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
        // Only an instance whose level is a ServerLevel goes on to run the schedule. Other copies
        // just keep still and hold the synced data.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Once resolved, the rift starts the fade if it is not running, waits for fade progress to
        // reach 1, about 10 counts after the fade begins, and then removes itself.
        if (this.explosionResolved) {
            // A resolved rift with no fade start restarts its fade here. This happens after
            // loading a saved rift, because the fade times are not stored.
            if (!this.isExplosionVisualActive()) {
                this.beginFadeOut(FADE_OUT_TICKS);
            }
            if (this.getLifeProgress(0.0F) >= 1.0F) {
                this.m_146870_();
            }
            return;
        }

        // The rift stays idle for its first 20 ticks before pulling begins
        int activeAge = this.f_19797_ - 20;
        if (activeAge < 0) {
            return;
        }
        // Resolution happens once, because explosionResolved sends every later tick into the fade
        // branch above.
        if (activeAge >= this.activeDurationTicks) {
            this.resolveExplosion(level);
            return;
        }

        // pullAge counts within each 60-tick cycle. A pulse at 0 stamps the shockwave time, plays
        // the loop sound and deals pull damage in the 14-block sphere.
        int pullAge = activeAge % PULL_INTERVAL_TICKS;
        if (pullAge == 0) {
            this.triggerPullShockwave();
            level.m_6263_(
                    null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    CSASoundRegistry.FINAL_ART_LOOP.get(),
                    SoundSource.PLAYERS,
                    2.0F,
                    1.0F);
            this.damageTargets(level, PULL_RADIUS, this.pullDamage);
        }
        // For pullAge 0 to 4, the remaining ticks run from 5 down to 1. Each tick sets velocity to
        // the gap divided by the ticks left, so a target 10 blocks away moves 2 per tick at
        // pullAge 0.
        if (pullAge < PULL_DURATION_TICKS) {
            this.applyPullMovement(level, PULL_DURATION_TICKS - pullAge);
        }
        // This runs every active tick, including between pulses, so leftover inward speed is still
        // limited.
        this.guardPulledTargets(level);
    }

    private void resolveExplosion(ServerLevel level) {
        this.explosionResolved = true;
        this.beginFadeOut(FADE_OUT_TICKS);
        level.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                CSASoundRegistry.FINAL_ART_END.get(),
                SoundSource.PLAYERS,
                2.0F,
                1.0F);
        this.damageTargets(level, EXPLOSION_RADIUS, this.explosionDamage);
    }

    /**
     * Skips when damage is 0 or the owner is unavailable. The box query is a coarse filter, and
     * intersectsSphere then keeps only targets whose hitbox touches the sphere.
     */
    private void damageTargets(ServerLevel level, double radius, double damage) {
        if (damage <= 0.0) {
            return;
        }
        LivingEntity owner = this.livingOwner(level);
        if (owner == null) {
            return;
        }
        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0);
        AABB bounds = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(radius);
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                bounds,
                candidate -> candidate != owner
                        && candidate.m_6084_()
                        && attackable.m_26885_(owner, candidate)
                        && intersectsSphere(candidate.m_20191_(), this.m_20182_(), radius))) {
            AttackManager.doAttackWith(owner.m_269291_().m_269104_(this, owner), (float) damage, target, true, true);
        }
    }

    private void applyPullMovement(ServerLevel level, int remainingTicks) {
        LivingEntity owner = this.livingOwner(level);
        if (owner == null) {
            return;
        }
        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0);
        AABB bounds = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(PULL_RADIUS);
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                bounds,
                candidate -> candidate != owner
                        && candidate.m_6084_()
                        && attackable.m_26885_(owner, candidate)
                        && intersectsSphere(candidate.m_20191_(), this.m_20182_(), PULL_RADIUS)
                        && PullTargetRules.canPull(candidate))) {
            Vec3 toCenter = this.m_20182_().m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            // A target already at the centre is stopped and is not added to the guard set.
            if (distance <= 0.000001) {
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
            } else {
                target.m_20256_(toCenter.m_82490_(1.0 / Math.max(1, remainingTicks)));
                target.f_19864_ = true;
                target.f_19812_ = true;
                // Only targets given an inward push are tracked for guarding.
                this.pullGuardTargets.add(target.m_20148_());
            }
        }
    }

    private void guardPulledTargets(ServerLevel level) {
        Iterator<UUID> iterator = this.pullGuardTargets.iterator();
        while (iterator.hasNext()) {
            Entity entity = level.m_8791_(iterator.next());
            // An entry drops out when its UUID no longer resolves to a living entity in this
            // level, or when PullTargetRules no longer allows pulling it.
            if (!(entity instanceof LivingEntity target) || !PullTargetRules.canPull(target)) {
                iterator.remove();
                continue;
            }

            Vec3 toCenter = this.m_20182_().m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            if (distance <= 0.000001) {
                target.m_20256_(Vec3.f_82478_);
                target.f_19864_ = true;
                target.f_19812_ = true;
                iterator.remove();
                continue;
            }

            Vec3 direction = toCenter.m_82490_(1.0 / distance);
            Vec3 velocity = target.m_20184_();
            double inwardSpeed = velocity.m_82526_(direction);
            // Zero or outward speed means the pull has ended for that target, so it stops being
            // guarded.
            if (inwardSpeed <= 0.0) {
                iterator.remove();
                continue;
            }

            // Keep pulled targets from overshooting the rift center
            Vec3 clampedVelocity = clampInwardVelocity(velocity, direction, distance);
            if (!clampedVelocity.equals(velocity)) {
                target.m_20256_(clampedVelocity);
                target.f_19864_ = true;
                target.f_19812_ = true;
            }
        }
    }

    /**
     * Returns null unless the UUID resolves to a living entity that is alive and belongs to this
     * same level. Damage and pull both stop while it is null.
     */
    private LivingEntity livingOwner(ServerLevel level) {
        if (this.ownerUuid == null) {
            return null;
        }
        Entity owner = level.m_8791_(this.ownerUuid);
        return owner instanceof LivingEntity living
                && living.m_6084_()
                && living.m_9236_() == level
                ? living
                : null;
    }

    private void triggerPullShockwave() {
        this.f_19804_.m_135381_(PULL_PULSE_START_TIME, this.m_9236_().m_46467_());
    }

    /**
     * The duration is clamped to at least 1. The start is the level's game time, so progress
     * follows game time rather than entity age.
     */
    private void beginFadeOut(int durationTicks) {
        this.f_19804_.m_135381_(FADE_DURATION_TICKS, Math.max(1, durationTicks));
        this.f_19804_.m_135381_(FADE_START_TIME, this.m_9236_().m_46467_());
    }

    /**
     * Returns infinity before any pulse. Otherwise it gives elapsed game time plus partialTick,
     * floored at 0, so a pulse at 1000 read at time 1002 with partialTick 0.5 gives 2.5.
     */
    public float pullShockwaveAge(float partialTick) {
        long start = this.f_19804_.m_135370_(PULL_PULSE_START_TIME);
        if (start == Long.MIN_VALUE) {
            return Float.POSITIVE_INFINITY;
        }
        return Math.max(0.0F, this.m_9236_().m_46467_() + partialTick - start);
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
     * Returns 0 until a fade starts, then elapsed time over duration, clamped to 0..1. A fade
     * starting at 500 with duration 10 gives 0.5 at 505 and reaches 1 at 510, when the server tick
     * removes the rift.
     */
    public float getLifeProgress(float partialTick) {
        long fadeStartTime = this.f_19804_.m_135370_(FADE_START_TIME);
        if (fadeStartTime == Long.MIN_VALUE) {
            return 0.0F;
        }
        float elapsed = (float) (this.m_9236_().m_46467_() - fadeStartTime) + partialTick;
        return Mth.m_14036_(elapsed / (float) this.f_19804_.m_135370_(FADE_DURATION_TICKS), 0.0F, 1.0F);
    }

    public boolean isExplosionVisualActive() {
        return this.f_19804_.m_135370_(FADE_START_TIME) != Long.MIN_VALUE;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // At scale 0.5 this gives a size of 14 wide by 7 tall.
        float scale = this.getRiftScale();
        return EntityDimensions.m_20395_(28.0F * scale, 14.0F * scale);
    }

    @Override
    public AABB m_6921_() {
        double scale = this.getRiftScale();
        double width = 28.0 * scale;
        double halfDiagonal = width * Math.sqrt(2.0) * 0.5;
        double worldDepth = Math.max(1.5, 28.0F * this.getDepthScale()) * scale;
        double topHeight = Math.max(14.0, 13.0) * scale;
        return new AABB(
                this.m_20185_() - halfDiagonal,
                this.m_20186_() - worldDepth,
                this.m_20189_() - halfDiagonal,
                this.m_20185_() + halfDiagonal,
                this.m_20186_() + topHeight,
                this.m_20189_() + halfDiagonal);
    }

    @Override
    public boolean m_6783_(double distance) {
        // At scale 0.5 this is 160 + 14*24 = 496, giving a squared limit of 246016.
        double visibleDistance = 160.0 + 28.0F * this.getRiftScale() * 24.0;
        return distance < visibleDistance * visibleDistance;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        // A missing ActiveDuration falls back to 200, and values below 1 become 1. Damages are
        // floored at 0 as in spawn.
        this.activeDurationTicks = Math.max(1, tag.m_128441_("ActiveDuration") ? tag.m_128451_("ActiveDuration") : ACTIVE_DURATION_TICKS);
        this.pullDamage = Math.max(0.0, tag.m_128459_("PullDamage"));
        this.explosionDamage = Math.max(0.0, tag.m_128459_("ExplosionDamage"));
        this.explosionResolved = tag.m_128471_("ExplosionResolved");
        // Restoring the age keeps a reloaded rift at the same point in its idle, pulse and
        // explosion schedule.
        if (tag.m_128441_("TickCount")) {
            this.f_19797_ = tag.m_128451_("TickCount");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128405_("ActiveDuration", this.activeDurationTicks);
        tag.m_128347_("PullDamage", this.pullDamage);
        tag.m_128347_("ExplosionDamage", this.explosionDamage);
        tag.m_128379_("ExplosionResolved", this.explosionResolved);
        tag.m_128405_("TickCount", this.f_19797_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * maxInwardSpeed is the distance to the centre, so one tick of movement cannot carry the
     * target past it. With distance 1.5 and inward speed 2, this removes 0.5 along direction,
     * leaving 1.5 inward and sideways motion unchanged.
     */
    private static Vec3 clampInwardVelocity(Vec3 velocity, Vec3 direction, double maxInwardSpeed) {
        double inwardSpeed = velocity.m_82526_(direction);
        if (inwardSpeed <= maxInwardSpeed) {
            return velocity;
        }

        return velocity.m_82546_(direction.m_82490_(inwardSpeed - maxInwardSpeed));
    }

    /**
     * A closest-point test: on each axis it takes the gap from the centre to the box's range, or 0
     * when inside it. A centre at x 0 and a box spanning x 2..3 gives dx 2.
     */
    private static boolean intersectsSphere(AABB box, Vec3 center, double radius) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    private static double distanceToInterval(double value, double min, double max) {
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return value - max;
        }
        return 0.0;
    }
}
