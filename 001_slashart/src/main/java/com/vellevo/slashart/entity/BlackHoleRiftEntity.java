/*
 * Holds a rift's settings (form, size, lifetime, grow ticks, seed, pull range and strength, fade
 * start and length) in synced data entries, with defaults set in m_8097_, limits applied by the
 * setters, and a save and restore path through the tag methods. The owner is kept only as a UUID
 * and is looked up through a ServerLevel each time it is needed. When m_5776_ is false, m_8119_
 * takes the rift through three phases: it pulls while f_19797_ is within the lifetime, then
 * startFadeOut records a fade start tick, then m_146870_ runs once the fade age reaches the fade
 * length. Each pull gathers candidates from TargetSelector, maps part entities to their parents,
 * filters them, and blends a pull toward the center into each target's motion.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.mechanic.PullTargetRules;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * A rift whose collision box follows its size. While its lifetime is active it pulls
 * living targets around its owner toward its center, then fades out and is removed.
 */
public final class BlackHoleRiftEntity extends Entity {
    /**
     * Form codes; setForm stores every value other than FORM_GROUND as FORM_AIR, so only these two
     * values are ever held.
     */
    public static final int FORM_GROUND = 0;
    public static final int FORM_AIR = 1;

    /**
     * A negative fade start tick means "not fading"; isFading only checks for a value of zero or
     * more.
     */
    private static final int NO_FADE_START_TICK = -1;
    /**
     * Fade length used when the lifetime runs out, and restored by configure and when a tag has no
     * FadeTicks.
     */
    private static final int DEFAULT_FADE_TICKS = 5;

    /**
     * Synced entries whose defaults are set in m_8097_; a change to FORM or SIZE reaches m_7350_,
     * which calls m_6210_ so the box follows the new size.
     */
    private static final EntityDataAccessor<Integer> FORM = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> GROW_TICKS = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SEED = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PULL_RANGE = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PULL_STRENGTH = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> FADE_START_TICK = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FADE_TICKS = SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Not synced: only this object and the saved tag hold it, so getLivingOwner can resolve it
     * only on a ServerLevel.
     */
    private UUID ownerId;

    public BlackHoleRiftEntity(EntityType<? extends BlackHoleRiftEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The packet's contents are not read; the type comes from the registry, and all state arrives
     * through the synced entries.
     */
    public BlackHoleRiftEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.BLACK_HOLE_RIFT.get(), level);
    }

    public static BlackHoleRiftEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new BlackHoleRiftEntity(packet, level);
    }

    @Override
    protected void m_8097_() {
        // Same values as the fallbacks in m_7378_: size 3.6, lifetime 60, grow 5, range 8,
        // strength 1, and a random seed in [0, 1000).
        this.f_19804_.m_135372_(FORM, FORM_AIR);
        this.f_19804_.m_135372_(SIZE, 3.6F);
        this.f_19804_.m_135372_(LIFETIME, 60);
        this.f_19804_.m_135372_(GROW_TICKS, 5);
        this.f_19804_.m_135372_(SEED, this.f_19796_.m_188501_() * 1000.0F);
        this.f_19804_.m_135372_(PULL_RANGE, 8.0F);
        this.f_19804_.m_135372_(PULL_STRENGTH, 1.0F);
        this.f_19804_.m_135372_(FADE_START_TICK, NO_FADE_START_TICK);
        this.f_19804_.m_135372_(FADE_TICKS, DEFAULT_FADE_TICKS);
    }

    /**
     * Each setter clamps its value, and the fade entries are reset, so a rift reconfigured
     * mid-fade pulls again as long as f_19797_ is not past the new lifetime; a null owner leaves
     * pullTargets doing nothing.
     */
    public void configure(int form, float size, int lifetimeTicks, int growTicks, double pullRange, double pullStrength, LivingEntity owner) {
        setForm(form);
        setRiftSize(size);
        setLifetime(lifetimeTicks);
        setGrowTicks(growTicks);
        setPullRange(pullRange);
        setPullStrength(pullStrength);
        setSeed(this.f_19796_.m_188501_() * 1000.0F);
        this.f_19804_.m_135381_(FADE_START_TICK, NO_FADE_START_TICK);
        this.f_19804_.m_135381_(FADE_TICKS, DEFAULT_FADE_TICKS);
        setOwner(owner);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        // Motion is zeroed on every call, so the rift never drifts from where it was placed.
        this.m_20256_(Vec3.f_82478_);

        // Removal, fading and pulling run only when m_5776_ returns false.
        if (!this.m_9236_().m_5776_()) {
            // Once fading, pulling stops for good. Example: a fade starting at tick 61 with 5 fade
            // ticks reaches age 5 at tick 66, and m_146870_ is called there.
            if (this.isFading()) {
                if (this.getFadeAge(0.0F) >= this.getFadeTicks()) {
                    this.m_146870_();
                }
                return;
            }
            // The comparison is strict, so with a lifetime of 60 pulling still runs at tick 60 and
            // the fade starts at tick 61; the return skips the pull on that call.
            if (this.getLifetime() > 0 && this.f_19797_ > this.getLifetime()) {
                this.startFadeOut(DEFAULT_FADE_TICKS);
                return;
            }
            this.pullTargets();
        }
    }

    public int getForm() {
        return this.f_19804_.m_135370_(FORM);
    }

    public void setForm(int form) {
        this.f_19804_.m_135381_(FORM, form == FORM_GROUND ? FORM_GROUND : FORM_AIR);
        this.m_6210_();
    }

    public float getRiftSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public void setRiftSize(float size) {
        // Sizes below 0.5 are raised to 0.5; m_6972_ uses this value for both width and height.
        this.f_19804_.m_135381_(SIZE, Math.max(0.5F, size));
        this.m_6210_();
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    public void setLifetime(int lifetimeTicks) {
        // At least 1, which keeps the division in getLifeProgress from being by zero.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetimeTicks));
    }

    public int getGrowTicks() {
        return this.f_19804_.m_135370_(GROW_TICKS);
    }

    public void setGrowTicks(int growTicks) {
        this.f_19804_.m_135381_(GROW_TICKS, Math.max(1, growTicks));
    }

    public float getSeed() {
        return this.f_19804_.m_135370_(SEED);
    }

    public void setSeed(float seed) {
        this.f_19804_.m_135381_(SEED, seed);
    }

    public double getPullRange() {
        return this.f_19804_.m_135370_(PULL_RANGE);
    }

    public void setPullRange(double pullRange) {
        // Negative ranges become 0, and pullTargets skips any range of 0.
        this.f_19804_.m_135381_(PULL_RANGE, (float) Math.max(0.0D, pullRange));
    }

    public double getPullStrength() {
        return this.f_19804_.m_135370_(PULL_STRENGTH);
    }

    public void setPullStrength(double pullStrength) {
        this.f_19804_.m_135381_(PULL_STRENGTH, (float) Math.max(0.0D, pullStrength));
    }

    public void setOwner(LivingEntity owner) {
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    /**
     * Returns null when no id is stored, the level is not a ServerLevel, the entity is not found,
     * or it is not a LivingEntity.
     */
    public LivingEntity getLivingOwner() {
        if (this.ownerId != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity owner = serverLevel.m_8791_(this.ownerId);
            return owner instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    /**
     * Example: lifetime 60, f_19797_ 30, partialTick 0.5 gives 30.5 / 60 ≈ 0.508; after the
     * lifetime the result stays capped at 1.
     */
    public float getLifeProgress(float partialTick) {
        int lifetime = Math.max(1, this.getLifetime());
        return Math.min(1.0F, ((float) this.f_19797_ + partialTick) / (float) lifetime);
    }

    /**
     * The first call wins: later calls neither restart the fade nor change its length.
     */
    public void startFadeOut(int fadeTicks) {
        if (this.isFading()) {
            return;
        }
        this.f_19804_.m_135381_(FADE_TICKS, Math.max(1, fadeTicks));
        this.f_19804_.m_135381_(FADE_START_TICK, this.f_19797_);
    }

    public boolean isFading() {
        return this.getFadeStartTick() >= 0;
    }

    public int getFadeStartTick() {
        return this.f_19804_.m_135370_(FADE_START_TICK);
    }

    /**
     * Clamped again on read because restored or synced data might hold a value below 1.
     */
    public int getFadeTicks() {
        return Math.max(1, this.f_19804_.m_135370_(FADE_TICKS));
    }

    /**
     * Example: 5 fade ticks and a fade age of 2.5 give 1 − 0.5 = 0.5; the result is clamped to the
     * range 0 to 1.
     */
    public float getFadeAlpha(float partialTick) {
        if (!this.isFading()) {
            return 1.0F;
        }
        float progress = this.getFadeAge(partialTick) / (float) this.getFadeTicks();
        return Math.max(0.0F, Math.min(1.0F, 1.0F - progress));
    }

    /**
     * Clamped at 0 so that a counter behind the recorded start, for example after a load, gives no
     * negative age.
     */
    private float getFadeAge(float partialTick) {
        return Math.max(0.0F, (float) this.f_19797_ + partialTick - (float) this.getFadeStartTick());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float size = this.getRiftSize();
        return EntityDimensions.m_20395_(size, size);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Both entries change the dimensions, so every side that receives the update resizes the
        // box, not only the side that called the setter.
        if (FORM.equals(key) || SIZE.equals(key)) {
            this.m_6210_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loaded values pass through the same setters, so the clamps apply; every key except Form
        // falls back to the m_8097_ default, and a missing Seed gets a fresh random one.
        this.setForm(tag.m_128451_("Form"));
        this.setRiftSize(tag.m_128441_("Size") ? tag.m_128457_("Size") : 3.6F);
        this.setLifetime(tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : 60);
        this.setGrowTicks(tag.m_128441_("GrowTicks") ? tag.m_128451_("GrowTicks") : 5);
        this.setSeed(tag.m_128441_("Seed") ? tag.m_128457_("Seed") : this.f_19796_.m_188501_() * 1000.0F);
        this.setPullRange(tag.m_128441_("PullRange") ? tag.m_128457_("PullRange") : 8.0D);
        this.setPullStrength(tag.m_128441_("PullStrength") ? tag.m_128457_("PullStrength") : 1.0D);
        this.f_19804_.m_135381_(FADE_START_TICK, tag.m_128441_("FadeStartTick") ? tag.m_128451_("FadeStartTick") : NO_FADE_START_TICK);
        this.f_19804_.m_135381_(FADE_TICKS, tag.m_128441_("FadeTicks") ? Math.max(1, tag.m_128451_("FadeTicks")) : DEFAULT_FADE_TICKS);
        // Restoring the counter lets the lifetime and the fade age carry on from where they were
        // saved instead of starting over.
        if (tag.m_128441_("TickCount")) {
            this.f_19797_ = tag.m_128451_("TickCount");
        }
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Form", this.getForm());
        tag.m_128350_("Size", this.getRiftSize());
        tag.m_128405_("Lifetime", this.getLifetime());
        tag.m_128405_("GrowTicks", this.getGrowTicks());
        tag.m_128350_("Seed", this.getSeed());
        tag.m_128350_("PullRange", (float) this.getPullRange());
        tag.m_128350_("PullStrength", (float) this.getPullStrength());
        tag.m_128405_("FadeStartTick", this.getFadeStartTick());
        tag.m_128405_("FadeTicks", this.getFadeTicks());
        tag.m_128405_("TickCount", this.f_19797_);
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distanceSquared) {
        // Example: size 3.6 gives 96 + 115.2 = 211.2 blocks, compared in squared form against
        // distanceSquared.
        double visibleDistance = 96.0D + this.getRiftSize() * 32.0D;
        return distanceSquared < visibleDistance * visibleDistance;
    }

    private void pullTargets() {
        LivingEntity owner = this.getLivingOwner();
        double range = Math.max(0.0D, this.getPullRange());
        double pullStrengthMultiplier = Math.max(0.0D, this.getPullStrength());
        // Nothing is pulled without a living owner, or when the range or strength is zero.
        if (owner == null || range <= 0.0D || pullStrengthMultiplier <= 0.0D || !owner.m_6084_()) {
            return;
        }

        Vec3 center = this.m_20182_();
        // A cube reaching range blocks from the center in each direction; isInRange then narrows
        // the candidates down to the sphere.
        AABB searchBox = new AABB(center, center).m_82400_(range);
        // Entity ids already handled this call, so a parent reached through several part entities
        // is pulled only once.
        Set<Integer> seen = new HashSet<>();
        for (Entity candidate : TargetSelector.getTargettableEntitiesWithinAABB(this.m_9236_(), owner, searchBox, range)) {
            LivingEntity target = resolveLivingTarget(candidate);
            // The owner is never pulled, and neither is any target that is not alive.
            if (target == null || target == owner || !target.m_6084_() || !seen.add(target.m_19879_())) {
                continue;
            }
            // Measures from the target's box rather than its position, so a large target whose
            // edge is inside the range still counts.
            if (!isInRange(target.m_20191_(), center, range)) {
                continue;
            }
            if (!PullTargetRules.canPull(target)) {
                continue;
            }

            // Aims from the target's mid-height instead of its feet.
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(targetCenter);
            double distance = Math.sqrt(offset.m_82556_());
            // Skips targets that are almost exactly at the center, where the offset cannot be
            // normalized.
            if (distance < 0.0001D) {
                continue;
            }

            // Pull grows stronger the closer the target is to the center.
            double closeness = 1.0D - Math.min(1.0D, distance / range);
            // Example: range 8 and distance 4 give closeness 0.5, so the strength is 0.08 + 0.11 =
            // 0.19 times the multiplier; it ranges from 0.08 at the edge to 0.30 at the center.
            double strength = (0.08D + closeness * 0.22D) * pullStrengthMultiplier;
            Vec3 pull = offset.m_82541_().m_82490_(strength);
            // Keeps 55% of the existing motion before adding the pull, so repeated calls settle
            // toward the center instead of building up speed.
            target.m_20256_(target.m_20184_().m_82490_(0.55D).m_82549_(pull));
            target.f_19812_ = true;
            target.f_19864_ = true;
        }
    }

    /**
     * Part entities are replaced by their parent; anything that is not living yields null.
     */
    private static LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity;
        if (entity instanceof PartEntity<?> partEntity) {
            resolved = partEntity.getParent();
        }
        return resolved instanceof LivingEntity living ? living : null;
    }

    /**
     * Squared distance from the center to the nearest point of the box, which is 0 when the center
     * lies inside it.
     */
    private static boolean isInRange(AABB box, Vec3 center, double range) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * Gap between a value and an interval on one axis; 0 inside the interval.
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
