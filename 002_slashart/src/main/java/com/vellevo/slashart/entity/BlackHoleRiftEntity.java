/*
 * Defines a stationary rift entity whose shape, timing and pull settings are kept in synced entity
 * data, so the client copy sees the same size, seed and fade state that the server sets. A spawner
 * calls configure to set the form, size, lifetime, grow time, pull range, pull strength and owner.
 * Each server tick then does one of three things: it pulls nearby living targets toward the
 * center, starts a fade once the tick count passes the lifetime, or removes the entity when its
 * fade has run its length. On the client the tick only holds the entity in place and skips all of
 * this logic. Every setting and the tick count are saved and read back, so a reloaded rift resumes
 * where it was.
 */
package com.vellevo.slashart.entity;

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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public final class BlackHoleRiftEntity extends Entity {
    public static final int FORM_GROUND = 0;
    public static final int FORM_AIR = 1;

    /**
     * -1 means "not fading". isFading only checks that the start tick is not negative, so any tick
     * count of 0 or above is a valid fade start.
     */
    private static final int NO_FADE_START_TICK = -1;
    private static final int DEFAULT_FADE_TICKS = 5;

    /**
     * Each setting lives in synced data rather than a plain field, so a value set on the server
     * reaches the client copy. The setters below clamp each value before writing it.
     */
    private static final EntityDataAccessor<Integer> FORM =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> GROW_TICKS =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Float> SEED =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> PULL_RANGE =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> PULL_STRENGTH =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Integer> FADE_START_TICK =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> FADE_TICKS =
            SynchedEntityData.m_135353_(BlackHoleRiftEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only the UUID is kept, not the entity, so the owner is looked up again through the server
     * level each time it is needed. The UUID is not part of the synced data.
     */
    private UUID ownerId;

    /**
     * Collision physics and gravity are turned off at construction, and tick sets both again every
     * tick.
     */
    public BlackHoleRiftEntity(EntityType<? extends BlackHoleRiftEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * The packet argument is not read; the entity type always comes from the registry entry.
     */
    public BlackHoleRiftEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.BLACK_HOLE_RIFT.get(), level);
    }

    public static BlackHoleRiftEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new BlackHoleRiftEntity(packet, level);
    }

    /**
     * These defaults hold until configure or loaded data overwrite them: air form, size 3.6, a
     * 60-tick lifetime, 5 grow ticks, range 8, strength 1 and no fade. The seed is a random float
     * in [0, 1000).
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(FORM, FORM_AIR);
        f_19804_.m_135372_(SIZE, 3.6F);
        f_19804_.m_135372_(LIFETIME, 60);
        f_19804_.m_135372_(GROW_TICKS, 5);
        f_19804_.m_135372_(SEED, f_19796_.m_188501_() * 1000.0F);
        f_19804_.m_135372_(PULL_RANGE, 8.0F);
        f_19804_.m_135372_(PULL_STRENGTH, 1.0F);
        f_19804_.m_135372_(FADE_START_TICK, NO_FADE_START_TICK);
        f_19804_.m_135372_(FADE_TICKS, DEFAULT_FADE_TICKS);
    }

    /**
     * Each value goes through its setter, so the same clamping applies as everywhere else; for
     * example, size 0.2 becomes 0.5 and lifetime 0 becomes 1. This also rolls a fresh seed and
     * clears any fade. The tick count is not reset, so the lifetime is still measured from spawn.
     */
    public void configure(
            int form,
            float size,
            int lifetimeTicks,
            int growTicks,
            double pullRange,
            double pullStrength,
            LivingEntity owner
    ) {
        this.setForm(form);
        this.setRiftSize(size);
        this.setLifetime(lifetimeTicks);
        this.setGrowTicks(growTicks);
        this.setPullRange(pullRange);
        this.setPullStrength(pullStrength);
        this.setSeed(this.f_19796_.m_188501_() * 1000.0F);
        this.f_19804_.m_135381_(FADE_START_TICK, NO_FADE_START_TICK);
        this.f_19804_.m_135381_(FADE_TICKS, DEFAULT_FADE_TICKS);
        this.setOwner(owner);
    }

    /**
     * The order of the checks matters. The client returns after only freezing motion. A rift that
     * is already fading just waits for the fade to finish and pulls nothing. A rift past its
     * lifetime starts fading on that tick without pulling. For example, with lifetime 60 the fade
     * begins on the first tick where the count exceeds 60, say 61. With 5 fade ticks, the entity
     * is then removed once the count reaches 66.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);
        // Velocity is zeroed every tick so the rift stays where it was spawned.
        this.m_20256_(Vec3.f_82478_);

        if (this.m_9236_().m_5776_()) {
            return;
        }

        if (this.isFading()) {
            if (this.getFadeAge(0.0F) >= this.getFadeTicks()) {
                this.m_146870_();
            }
            return;
        }

        if (this.getLifetime() > 0 && this.f_19797_ > this.getLifetime()) {
            this.startFadeOut(DEFAULT_FADE_TICKS);
            return;
        }

        pullTargets();
    }

    public int getForm() {
        return this.f_19804_.m_135370_(FORM);
    }

    public void setForm(int form) {
        // Any value other than FORM_GROUND is stored as FORM_AIR, so the stored form is always 0
        // or 1.
        this.f_19804_.m_135381_(FORM, form == FORM_GROUND ? FORM_GROUND : FORM_AIR);
        this.m_6210_();
    }

    public float getRiftSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public void setRiftSize(float size) {
        // Floored at 0.5 so the box cannot collapse; the dimensions use this one value for both
        // width and height.
        this.f_19804_.m_135381_(SIZE, Math.max(0.5F, size));
        this.m_6210_();
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    public void setLifetime(int lifetimeTicks) {
        // Floored at 1, so a lifetime is never zero or negative.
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
        // A negative range is stored as 0, which makes pullTargets return before any search. Pull
        // strength below is clamped the same way.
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
     * Returns null on the client, when no owner was set, when the UUID matches no entity in this
     * level, or when the match is not a living entity.
     */
    public LivingEntity getLivingOwner() {
        if (this.ownerId == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity owner = serverLevel.m_8791_(this.ownerId);
        return owner instanceof LivingEntity livingOwner ? livingOwner : null;
    }

    /**
     * Gives the fraction of the lifetime that has elapsed, capped at 1, with partialTick adding
     * the sub-tick offset. For example, tick 30 plus 0.5 over a lifetime of 60 gives 30.5 / 60,
     * about 0.508.
     */
    public float getLifeProgress(float partialTick) {
        int lifetime = Math.max(1, this.getLifetime());
        return Math.min(1.0F, (this.f_19797_ + partialTick) / lifetime);
    }

    /**
     * A call made while already fading is ignored, so the first start tick and fade length win.
     * The fade length is floored at 1 tick.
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

    public int getFadeTicks() {
        return Math.max(1, this.f_19804_.m_135370_(FADE_TICKS));
    }

    /**
     * Alpha falls linearly from 1 to 0 over the fade. For example, with start 61, 5 fade ticks and
     * tick 63 plus 0.5 partial, the age is 2.5 and the alpha is 1 - 2.5 / 5 = 0.5.
     */
    public float getFadeAlpha(float partialTick) {
        if (!this.isFading()) {
            return 1.0F;
        }

        float progress = this.getFadeAge(partialTick) / this.getFadeTicks();
        return Math.max(0.0F, Math.min(1.0F, 1.0F - progress));
    }

    /**
     * Clamped at 0, so a start tick later than the current count gives an age of 0 rather than a
     * negative one.
     */
    private float getFadeAge(float partialTick) {
        return Math.max(0.0F, this.f_19797_ + partialTick - this.getFadeStartTick());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float size = this.getRiftSize();
        return EntityDimensions.m_20395_(size, size);
    }

    /**
     * When FORM or SIZE changes, including when the client copy receives new synced values, the
     * box is recomputed so both sides agree on the dimensions.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);

        if (FORM.equals(key) || SIZE.equals(key)) {
            this.m_6210_();
        }
    }

    /**
     * A missing key falls back to the same default used in the synced-data definitions, and a
     * missing seed rolls a new random one. Loaded values pass through the setters, so they are
     * clamped again.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.setForm(tag.m_128451_("Form"));
        this.setRiftSize(tag.m_128441_("Size") ? tag.m_128457_("Size") : 3.6F);
        this.setLifetime(tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : 60);
        this.setGrowTicks(tag.m_128441_("GrowTicks") ? tag.m_128451_("GrowTicks") : 5);
        this.setSeed(tag.m_128441_("Seed") ? tag.m_128457_("Seed") : this.f_19796_.m_188501_() * 1000.0F);
        this.setPullRange(tag.m_128441_("PullRange") ? tag.m_128457_("PullRange") : 8.0D);
        this.setPullStrength(tag.m_128441_("PullStrength") ? tag.m_128457_("PullStrength") : 1.0D);
        this.f_19804_.m_135381_(
                FADE_START_TICK,
                tag.m_128441_("FadeStartTick") ? tag.m_128451_("FadeStartTick") : NO_FADE_START_TICK
        );
        this.f_19804_.m_135381_(
                FADE_TICKS,
                tag.m_128441_("FadeTicks") ? Math.max(1, tag.m_128451_("FadeTicks")) : DEFAULT_FADE_TICKS
        );
        // Restoring the tick count keeps lifetime and fade timing continuous across a save, since
        // both are measured against it.
        if (tag.m_128441_("TickCount")) {
            this.f_19797_ = tag.m_128451_("TickCount");
        }

        // The owner is only replaced when the tag holds one.
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
    }

    /**
     * The owner key is left out when there is no owner, which matches the presence check on load.
     */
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

    /**
     * The view distance grows with size and is compared as a square. A 3.6 rift is visible within
     * 96 + 3.6 * 32 = 211.2 blocks, which is a squared distance below about 44605.
     */
    @Override
    public boolean m_6783_(double distance) {
        double visibleDistance = 96.0D + this.getRiftSize() * 32.0D;
        return distance < visibleDistance * visibleDistance;
    }

    // Draws living targets near the rift toward its center, stronger the closer they are.
    private void pullTargets() {
        // Nothing is pulled without a live owner, because the owner is passed to TargetSelector
        // and is itself excluded. A zero range or zero strength also skips the search.
        LivingEntity owner = this.getLivingOwner();
        double range = Math.max(0.0D, this.getPullRange());
        double pullStrengthMultiplier = Math.max(0.0D, this.getPullStrength());

        if (owner == null || range <= 0.0D || pullStrengthMultiplier <= 0.0D || !owner.m_6084_()) {
            return;
        }

        Vec3 center = this.m_20182_();
        // Builds a cube reaching the full range in every direction; isInRange then trims it to a
        // sphere.
        AABB searchBox = new AABB(center, center).m_82400_(range);
        // Holds the entity ids already handled this tick, so a multipart entity reached through
        // several parts is pulled only once.
        Set<Integer> seen = new HashSet<>();

        for (Entity candidate : TargetSelector.getTargettableEntitiesWithinAABB(
                this.m_9236_(),
                owner,
                searchBox,
                range
        )) {
            LivingEntity target = resolveLivingTarget(candidate);

            if (target == null || target == owner || !target.m_6084_() || !seen.add(target.m_19879_())) {
                continue;
            }

            if (!isInRange(target.m_20191_(), center, range)) {
                continue;
            }

            // Targets whose Attributes.f_22278_ value is 1 or more are skipped.
            if (target.m_21133_(Attributes.f_22278_) >= 1.0D) {
                continue;
            }

            // Aims from the target's mid-height rather than its feet.
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            Vec3 offset = center.m_82546_(targetCenter);
            double distance = Math.sqrt(offset.m_82556_());

            // A target at the exact center has no direction to normalize, so it is skipped.
            if (distance < 0.0001D) {
                continue;
            }

            // Strength runs from 0.08 at the edge of the range to 0.30 at the center, times the
            // multiplier. For example, with range 8 and distance 2, closeness is 0.75 and strength
            // is 0.08 + 0.165 = 0.245.
            double closeness = 1.0D - Math.min(1.0D, distance / range);
            double strength = (0.08D + closeness * 0.22D) * pullStrengthMultiplier;
            Vec3 pull = offset.m_82541_().m_82490_(strength);

            // The old velocity is scaled to 55% before the pull is added, so speed cannot build
            // without limit. Under a constant pull p, the speed settles near p / 0.45.
            target.m_20256_(target.m_20184_().m_82490_(0.55D).m_82549_(pull));
            target.f_19812_ = true;
            target.f_19864_ = true;
        }
    }

    // Parts of multipart entities resolve to their parent.
    private static LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity;

        if (entity instanceof PartEntity<?> partEntity) {
            resolved = partEntity.getParent();
        }

        return resolved instanceof LivingEntity living ? living : null;
    }

    /**
     * Measures the distance from the center to the nearest point of the target's box. A large
     * target counts when its box reaches into range, even if its own position is farther out.
     */
    private static boolean isInRange(AABB box, Vec3 center, double range) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);

        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * Returns zero when the value lies within [min, max], and otherwise the gap to the nearer end.
     * For example, value 5 with the interval 7 to 9 gives 2.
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
