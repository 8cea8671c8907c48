/*
 * Defines a drive projectile built on EntityDrive whose settings (visual-only mode, blade variant,
 * visual and hitbox scales, damage kind, block phasing, ring state and slow-on-hit) live in
 * synched entity data, given defaults in m_8097_ and mirrored to the tag in m_7380_ and m_7378_.
 * The getters and setters read and write those accessors, and m_7350_ reacts when VISUAL_ONLY or
 * HITBOX_SCALE change. getRayTrace sweeps a box grown by the hitbox-scaled trace radius and falls
 * back to entities already overlapping the start point. m_5790_ fills hitTargetIds so those
 * targets are not picked again. Visual-only drives skip block hits, entity hits and ray traces,
 * and take their own path in m_8119_.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;

import java.util.HashSet;
import java.util.Set;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.Projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.PlayMessages;

/**
 * Implements SharedBladeVisual through the velleVo$ accessors, which are backed by LIBRARY_VISUAL.
 */
public final class CrossDriveEntity extends EntityDrive implements SharedBladeVisual {
    // Trace radius at hitbox scale 1.
    private static final float BASE_TRACE_RADIUS = 0.45F;

    /**
     * Each accessor is registered on CrossDriveEntity and gets its default in m_8097_; the
     * serializer passed must match the Boolean, Integer or Float type parameter.
     */
    private static final EntityDataAccessor<Boolean> LIBRARY_VISUAL = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> VISUAL_ONLY = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> BLADE_VARIANT = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> VISUAL_SCALE = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HITBOX_SCALE = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DAMAGE_KIND = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> PHASE_THROUGH_BLOCKS = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> RINGS_ACTIVE = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SLOW_ON_HIT = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The ring origin is held as three Float accessors, so coordinates set through setRingOrigin
     * come back at float precision.
     */
    private static final EntityDataAccessor<Integer> RING_LAUNCH_TICK = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RING_ORIGIN_X = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RING_ORIGIN_Y = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RING_ORIGIN_Z = SynchedEntityData
            .m_135353_(CrossDriveEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Ids are stored as an Integer in synched data and under the DamageKind tag key; byId maps any
     * unknown id to NORMAL, so a stored 7 reads back as NORMAL.
     */
    public enum DamageKind {
        NORMAL(0),
        WITHER(1),
        PHYSICAL(2),
        ORIGINAL(3);

        private final int id;

        DamageKind(int id) {
            this.id = id;
        }

        public int id() {
            return this.id;
        }

        public static DamageKind byId(int id) {
            for (DamageKind kind : values()) {
                if (kind.id == id) {
                    return kind;
                }
            }

            return NORMAL;
        }
    }

    /**
     * byId maps unknown ids to SCALED_DRIVE, which is also the default in m_8097_; m_6921_ uses
     * the variant to choose a reach of 12.0 or 5.0.
     */
    public enum BladeVariant {
        VANILLA_DRIVE(0),
        SCALED_DRIVE(1);

        private final int id;

        BladeVariant(int id) {
            this.id = id;
        }

        public int id() {
            return this.id;
        }

        public static BladeVariant byId(int id) {
            for (BladeVariant variant : values()) {
                if (variant.id == id) {
                    return variant;
                }
            }

            return SCALED_DRIVE;
        }
    }

    /**
     * Holds tracked ids of targets already hit. canHitCandidate rejects any entity whose tracked
     * id is here, so getRayTrace never returns the same target twice. It is never written to the
     * tag, so it is empty again after m_7378_.
     */
    private final Set<Integer> hitTargetIds = new HashSet<>();

    /**
     * Both constructors end here, so m_20242_(true) applies to drives created directly and to
     * those built from a spawn packet.
     */
    public CrossDriveEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    /**
     * The packet's contents are not read; the entity type always comes from
     * CSAEntityRegistry.CROSS_DRIVE.
     */
    public CrossDriveEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.CROSS_DRIVE.get(), level);
    }

    @Override
    protected void m_8097_() {
        // After the superclass defaults, every accessor gets its own. Both scales start at 1.0F,
        // so m_6972_ returns the base dimensions until a scale is set.
        super.m_8097_();
        this.f_19804_.m_135372_(LIBRARY_VISUAL, false);
        this.f_19804_.m_135372_(VISUAL_ONLY, false);
        this.f_19804_.m_135372_(BLADE_VARIANT, BladeVariant.SCALED_DRIVE.id());
        this.f_19804_.m_135372_(VISUAL_SCALE, 1.0F);
        this.f_19804_.m_135372_(HITBOX_SCALE, 1.0F);
        this.f_19804_.m_135372_(DAMAGE_KIND, DamageKind.NORMAL.id());
        this.f_19804_.m_135372_(PHASE_THROUGH_BLOCKS, false);
        this.f_19804_.m_135372_(RINGS_ACTIVE, false);
        this.f_19804_.m_135372_(SLOW_ON_HIT, false);
        this.f_19804_.m_135372_(RING_LAUNCH_TICK, 0);
        this.f_19804_.m_135372_(RING_ORIGIN_X, 0.0F);
        this.f_19804_.m_135372_(RING_ORIGIN_Y, 0.0F);
        this.f_19804_.m_135372_(RING_ORIGIN_Z, 0.0F);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes each synched setting under its own key; the ring origin is written from the
        // double components of getRingOrigin() and read back as doubles in m_7378_.
        tag.m_128379_("VelleVoLibraryVisual", this.velleVo$usesLibraryVisual());
        tag.m_128379_("VisualOnly", this.isVisualOnly());
        tag.m_128405_("BladeVariant", this.getBladeVariant().id());
        tag.m_128350_("VisualScale", this.getVisualScale());
        tag.m_128350_("HitboxScale", this.getHitboxScale());
        tag.m_128405_("DamageKind", this.getDamageKind().id());
        tag.m_128379_("PhaseThroughBlocks", this.phaseThroughBlocks());
        tag.m_128379_("RingsActive", this.ringsActive());
        tag.m_128379_("SlowOnHit", this.slowOnHit());
        tag.m_128405_("RingLaunchTick", this.getRingLaunchTick());
        tag.m_128347_("RingOriginX", this.getRingOrigin().f_82479_);
        tag.m_128347_("RingOriginY", this.getRingOrigin().f_82480_);
        tag.m_128347_("RingOriginZ", this.getRingOrigin().f_82481_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Keys missing from the tag take the same values as the m_8097_ defaults: scales 1.0F,
        // flags false, ring tick and origin 0. Going through the setters means setVisualOnly also
        // updates f_19794_ and setHitboxScale also calls m_6210_.
        super.m_7378_(tag);
        this.velleVo$setLibraryVisual(tag.m_128471_("VelleVoLibraryVisual"));
        this.setVisualOnly(tag.m_128471_("VisualOnly"));
        this.setBladeVariant(BladeVariant.byId(tag.m_128451_("BladeVariant")));
        this.setVisualScale(tag.m_128441_("VisualScale") ? tag.m_128457_("VisualScale") : 1.0F);
        this.setHitboxScale(tag.m_128441_("HitboxScale") ? tag.m_128457_("HitboxScale") : 1.0F);
        // Tags without a damage kind fall back to NORMAL.
        this.setDamageKind(DamageKind.byId(tag.m_128441_("DamageKind") ? tag.m_128451_("DamageKind") : 0));
        this.setPhaseThroughBlocks(tag.m_128441_("PhaseThroughBlocks") && tag.m_128471_("PhaseThroughBlocks"));
        this.setRingsActive(tag.m_128441_("RingsActive") && tag.m_128471_("RingsActive"));
        this.setSlowOnHit(tag.m_128441_("SlowOnHit") && tag.m_128471_("SlowOnHit"));
        this.setRingLaunchTick(tag.m_128441_("RingLaunchTick") ? tag.m_128451_("RingLaunchTick") : 0);
        this.setRingOrigin(new Vec3(
                tag.m_128441_("RingOriginX") ? tag.m_128459_("RingOriginX") : 0.0,
                tag.m_128441_("RingOriginY") ? tag.m_128459_("RingOriginY") : 0.0,
                tag.m_128441_("RingOriginZ") ? tag.m_128459_("RingOriginZ") : 0.0));
    }

    public BladeVariant getBladeVariant() {
        return BladeVariant.byId(this.f_19804_.m_135370_(BLADE_VARIANT));
    }

    public void setBladeVariant(BladeVariant variant) {
        this.f_19804_.m_135381_(BLADE_VARIANT, variant.id());
    }

    public DamageKind getDamageKind() {
        return DamageKind.byId(this.f_19804_.m_135370_(DAMAGE_KIND));
    }

    public void setDamageKind(DamageKind damageKind) {
        this.f_19804_.m_135381_(DAMAGE_KIND, damageKind.id());
    }

    @Override
    public boolean velleVo$usesLibraryVisual() {
        return this.f_19804_.m_135370_(LIBRARY_VISUAL);
    }

    @Override
    public void velleVo$setLibraryVisual(boolean enabled) {
        this.f_19804_.m_135381_(LIBRARY_VISUAL, enabled);
    }

    public boolean isVisualOnly() {
        return this.f_19804_.m_135370_(VISUAL_ONLY);
    }

    /**
     * f_19794_ tracks the flag here, and m_7350_ repeats this when VISUAL_ONLY arrives as a
     * changed key, so the field also follows values that reach the entity without this setter.
     */
    public void setVisualOnly(boolean enabled) {
        this.f_19804_.m_135381_(VISUAL_ONLY, enabled);
        this.f_19794_ = enabled;
    }

    @Override
    public void m_8119_() {
        // Drives that are not visual-only run the full superclass m_8119_. Visual-only drives call
        // m_6075_, move by their current m_20184_() motion, pass that motion through
        // m_82490_(0.99), and call m_146870_ once f_19797_ reaches getLifetime(), only when the
        // level's f_46443_ is false.
        if (!this.isVisualOnly()) {
            super.m_8119_();
            return;
        }

        this.m_6075_();
        Vec3 motion = this.m_20184_();
        this.m_146884_(this.m_20182_().m_82549_(motion));
        this.m_20256_(motion.m_82490_(0.99));

        if (!this.m_9236_().f_46443_ && this.f_19797_ >= this.getLifetime()) {
            this.m_146870_();
        }
    }

    public float getVisualScale() {
        try {
            return this.f_19804_.m_135370_(VISUAL_SCALE);
        } catch (IllegalStateException ignored) {
            // Default scale while the synched value is unavailable.
            return 1.0F;
        }
    }

    public void setVisualScale(float scale) {
        this.f_19804_.m_135381_(VISUAL_SCALE, scale);
    }

    /**
     * Same fallback as getVisualScale: if reading HITBOX_SCALE throws IllegalStateException, 1.0F
     * is returned.
     */
    public float getHitboxScale() {
        try {
            return this.f_19804_.m_135370_(HITBOX_SCALE);
        } catch (IllegalStateException ignored) {
            return 1.0F;
        }
    }

    public void setHitboxScale(float scale) {
        this.f_19804_.m_135381_(HITBOX_SCALE, scale);
        // m_6210_ follows the write so that dimensions from m_6972_ pick up the new scale; m_7350_
        // does the same when the value arrives as a changed key.
        this.m_6210_();
    }

    public boolean phaseThroughBlocks() {
        return this.f_19804_.m_135370_(PHASE_THROUGH_BLOCKS);
    }

    public void setPhaseThroughBlocks(boolean phaseThrough) {
        this.f_19804_.m_135381_(PHASE_THROUGH_BLOCKS, phaseThrough);
    }

    public boolean ringsActive() {
        return this.f_19804_.m_135370_(RINGS_ACTIVE);
    }

    public void setRingsActive(boolean ringsActive) {
        this.f_19804_.m_135381_(RINGS_ACTIVE, ringsActive);
    }

    public int getRingLaunchTick() {
        return this.f_19804_.m_135370_(RING_LAUNCH_TICK);
    }

    public void setRingLaunchTick(int launchTick) {
        this.f_19804_.m_135381_(RING_LAUNCH_TICK, launchTick);
    }

    public Vec3 getRingOrigin() {
        // Rebuilds the origin from the float accessors, so a coordinate set as 0.1 reads back as
        // 0.10000000149011612.
        return new Vec3(this.f_19804_.m_135370_(RING_ORIGIN_X).doubleValue(),
                this.f_19804_.m_135370_(RING_ORIGIN_Y).doubleValue(),
                this.f_19804_.m_135370_(RING_ORIGIN_Z).doubleValue());
    }

    public void setRingOrigin(Vec3 origin) {
        this.f_19804_.m_135381_(RING_ORIGIN_X, (float) origin.f_82479_);
        this.f_19804_.m_135381_(RING_ORIGIN_Y, (float) origin.f_82480_);
        this.f_19804_.m_135381_(RING_ORIGIN_Z, (float) origin.f_82481_);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);

        if (VISUAL_ONLY.equals(key)) {
            this.f_19794_ = this.isVisualOnly();
        }

        if (HITBOX_SCALE.equals(key)) {
            this.m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Base dimensions scaled by the hitbox scale.
        return super.m_6972_(pose).m_20388_(this.getHitboxScale());
    }

    @Override
    public AABB m_6921_() {
        // Only a drive that is both visual-only and uses the library visual gets the enlarged box.
        // Reach is 12.0 for SCALED_DRIVE and 5.0 for VANILLA_DRIVE, times getVisualScale(); for
        // example, a scale of 2.0 on a SCALED_DRIVE passes 24.0 to m_82400_.
        if (!this.isVisualOnly() || !this.velleVo$usesLibraryVisual()) {
            return super.m_6921_();
        }

        double reach = (this.getBladeVariant() == BladeVariant.SCALED_DRIVE ? 12.0 : 5.0) * this.getVisualScale();
        return this.m_20191_().m_82400_(reach);
    }

    // Visual-only and block-phasing drives ignore block hits.
    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        if (!this.isVisualOnly() && !this.phaseThroughBlocks()) {
            super.m_8060_(blockHitResult);
        }
    }

    public EntityHitResult getRayTrace(Vec3 startVec, Vec3 endVec) {
        // A visual-only drive never reports an entity hit, so it cannot damage or record targets.
        if (this.isVisualOnly()) {
            return null;
        }

        // Sweep the path with the scaled trace radius, then fall back to
        // entities already overlapping the start point.
        float traceRadius = this.getTraceRadius();
        // The search box spans startVec to endVec grown by the trace radius. At hitbox scale 2 the
        // radius is 0.9, and both the sweep and the overlap fallback use that value.
        AABB searchBox = this.getActualHitboxEnvelope(startVec, endVec);
        EntityHitResult tracedHit = ProjectileUtil.m_150175_(this.m_9236_(), this, startVec, endVec,
                searchBox, this::canHitCandidate, traceRadius);
        if (tracedHit != null) {
            return tracedHit;
        }

        return this.findOverlappingHit(startVec, searchBox, traceRadius);
    }

    @Override
    protected void m_5790_(EntityHitResult entityHitResult) {
        // Returns before recording anything, matching the null result of getRayTrace for
        // visual-only drives.
        if (this.isVisualOnly()) {
            return;
        }

        // The target is recorded before the superclass hit runs, so canHitCandidate already
        // excludes it from any later trace.
        this.hitTargetIds.add(this.getTrackedTargetId(entityHitResult.m_82443_()));
        // With slowOnHit set, living targets get IMMOBILIZE for 60 ticks at amplifier 0, with all
        // three boolean flags false; other entity kinds are hit without it.
        if (this.slowOnHit() && entityHitResult.m_82443_() instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(), 60, 0, false, false, false));
        }

        super.m_5790_(entityHitResult);
    }

    public boolean slowOnHit() {
        return this.f_19804_.m_135370_(SLOW_ON_HIT);
    }

    public void setSlowOnHit(boolean slowOnHit) {
        this.f_19804_.m_135381_(SLOW_ON_HIT, slowOnHit);
    }

    /**
     * Scales linearly with the hitbox: 0.45 at scale 1 and 1.125 at scale 2.5.
     */
    public float getTraceRadius() {
        return BASE_TRACE_RADIUS * this.getHitboxScale();
    }

    public AABB getActualHitboxEnvelope() {
        // Envelope for a single step, from m_20182_() to that point plus the current m_20184_()
        // motion.
        return this.getActualHitboxEnvelope(this.m_20182_(), this.m_20182_().m_82549_(this.m_20184_()));
    }

    public AABB getActualHitboxEnvelope(Vec3 startVec, Vec3 endVec) {
        return new AABB(startVec, endVec).m_82400_(this.getTraceRadius());
    }

    /**
     * Takes the entities in searchBox that pass canHitCandidate and keeps those whose box, grown
     * by traceRadius, contains startVec. It returns the one with the smallest m_82557_ distance
     * from startVec to its m_20182_(), with startVec as the hit location. On a tie the first
     * entity found wins because the comparison uses >=. It returns null when no entity qualifies.
     */
    private EntityHitResult findOverlappingHit(Vec3 startVec, AABB searchBox, float traceRadius) {
        EntityHitResult closestHit = null;
        double closestDistance = Double.MAX_VALUE;
        for (Entity entity : this.m_9236_().m_6249_(this, searchBox, this::canHitCandidate)) {
            AABB inflatedBox = entity.m_20191_().m_82400_(traceRadius);
            if (!inflatedBox.m_82390_(startVec)) {
                continue;
            }

            double distance = startVec.m_82557_(entity.m_20182_());
            if (distance >= closestDistance) {
                continue;
            }

            closestDistance = distance;
            closestHit = new EntityHitResult(entity, startVec);
        }

        return closestHit;
    }

    /**
     * Besides the m_5833_, m_6084_ and m_6087_ checks, the candidate must not be the shooter and
     * must not already be in hitTargetIds. Because ids are compared by tracked id, a part of a
     * multipart entity is rejected once its parent has been hit.
     */
    private boolean canHitCandidate(Entity entity) {
        return !entity.m_5833_() && entity.m_6084_() && entity.m_6087_()
                && entity != this.getShooter() && !this.hitTargetIds.contains(this.getTrackedTargetId(entity));
    }

    // Multipart entities are tracked by their parent's id.
    private int getTrackedTargetId(Entity entity) {
        if (entity instanceof PartEntity<?> partEntity) {
            return partEntity.getParent().m_19879_();
        }

        return entity.m_19879_();
    }
}
