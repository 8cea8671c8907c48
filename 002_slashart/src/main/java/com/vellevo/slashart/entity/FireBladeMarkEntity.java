/*
 * Tracks a stacking mark that follows one living target and later explodes, dealing area damage
 * that grows with the number of stacks built up. configure seeds the owner, target, source tag and
 * tuning. Later hits call tryAddStack, which adds at most one stack per interval and detonates
 * once the cap is reached. Each tick the mark snaps onto its target, registers with
 * FireBladeHelper and counts down a fuse; a missing or dead target, a spent fuse or a full stack
 * all lead to one detonate path, which plays effects, damages entities in range and discards the
 * mark. Target id, stack counts and color live in synched entity data, while owner, tuning and
 * timing are plain fields saved to NBT.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;
import com.vellevo.slashart.specialeffects.FireBladeHelper;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

public final class FireBladeMarkEntity extends Entity {
    private static final String DEFAULT_SOURCE_TAG = "fire_blade";
    private static final int DEFAULT_BUBBLE_COLOR = 16_738_013;
    /**
     * Both ring constants are passed as offset arguments of the ring particle in
     * playExplosionVisual.
     */
    private static final int RING_LIFETIME_TICKS = 6;
    private static final double RING_SCALE_PER_RANGE = 2.5;
    /**
     * These synched values are read through the getters and written only through the clamping
     * setters below. TARGET_ID holds the numeric id used for a fast lookup before falling back to
     * targetUuid.
     */
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(FireBladeMarkEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STACKS = SynchedEntityData.m_135353_(FireBladeMarkEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_STACKS = SynchedEntityData.m_135353_(FireBladeMarkEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> BUBBLE_COLOR = SynchedEntityData.m_135353_(FireBladeMarkEntity.class, EntityDataSerializers.f_135028_);

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID targetUuid;
    private String sourceTag = DEFAULT_SOURCE_TAG;
    /**
     * Counted down once per server tick while the target is alive. Only configure resets it, so
     * added stacks never extend the fuse.
     */
    private int fuseTicksRemaining = 120;
    private int stackIntervalTicks = 20;
    /**
     * Game time at or after which tryAddStack may add the next stack. With stackIntervalTicks 20,
     * configure at time 100 sets 120; a hit at 110 is refused, and a hit at 120 adds a stack and
     * sets 140.
     */
    private long nextStackGameTime;
    private double damagePerStack = 0.50D;
    private double fullStackDamageBonus = 1.00D;
    private double baseExplosionRange = 1.0D;
    private double fullStackExplosionRange = 2.0D;
    /**
     * Cap handed to FireBladeHelper.tryCountExplosionDamageHit for each entity an explosion hits.
     */
    private int maxExplosionHitsPerTargetPerTick = 3;
    /**
     * tick calls FireBladeHelper.registerMark while this is false, and removal unregisters only
     * while it is true.
     */
    private boolean indexRegistered;
    /**
     * Set at the start of detonation, so repeated or nested detonate calls and later tryAddStack
     * calls do nothing.
     */
    private boolean detonated;

    public FireBladeMarkEntity(EntityType<? extends FireBladeMarkEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    public FireBladeMarkEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.FIRE_BLADE_MARK.get(), level);
    }

    public static FireBladeMarkEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new FireBladeMarkEntity(packet, level);
    }

    @Override
    protected void m_8097_() {
        // Defaults are no target id (-1), zero stacks and a cap of 5, kept until configure or
        // loaded data replaces them.
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(STACKS, 0);
        this.f_19804_.m_135372_(MAX_STACKS, 5);
        this.f_19804_.m_135372_(BUBBLE_COLOR, DEFAULT_BUBBLE_COLOR);
    }

    /**
     * Initializes a fresh mark with one stack and a fuse reset from tuning. tryAddStack compares
     * against the owner, target and tag stored here, so this must run first. nextStackGameTime is
     * computed after updateTuning so that it uses the new interval.
     */
    public void configure(LivingEntity owner, LivingEntity target, SpecialEffectConfig.FireBladeTuning tuning, String sourceTag, int bubbleColor, long gameTime) {
        this.ownerUuid = owner.m_20148_();
        this.targetUuid = target.m_20148_();
        this.sourceTag = normalizeSourceTag(sourceTag);
        this.setTargetId(target.m_19879_());
        this.setStacks(1);
        this.setBubbleColor(bubbleColor);
        this.updateTuning(tuning, true);
        this.nextStackGameTime = gameTime + this.stackIntervalTicks;
        this.moveToTarget(target);
    }

    /**
     * Returns true only when a stack was actually added. Tuning is refreshed before the interval
     * check, so config changes apply even to refused hits, but the fuse is kept. With maxStacks 5,
     * the hit that raises stacks from 4 to 5 detonates with full-stack damage.
     */
    public boolean tryAddStack(LivingEntity owner, LivingEntity target, SpecialEffectConfig.FireBladeTuning tuning, String sourceTag, int bubbleColor, long gameTime) {
        if (this.m_9236_().m_5776_() || this.detonated || !this.matchesOwnerTargetAndSource(owner.m_20148_(), target.m_20148_(), sourceTag)) {
            return false;
        }

        this.updateTuning(tuning, false);
        if (gameTime < this.nextStackGameTime) {
            return false;
        }

        this.setBubbleColor(bubbleColor);
        int maxStacks = this.getMaxStacks();
        // Math.min holds the count at the cap even if retuning shrank maxStacks below the current
        // count.
        int nextStacks = Math.min(maxStacks, this.getStacks() + 1);
        this.setStacks(nextStacks);
        this.nextStackGameTime = gameTime + this.stackIntervalTicks;
        this.moveToTarget(target);

        if (nextStacks >= maxStacks) {
            this.detonate();
        }

        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The flags set in the constructor are reapplied and velocity is zeroed, so the position
        // comes only from moveToTarget.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);

        // This runs before the m_5776_ early return, so every level that ticks the mark moves it.
        LivingEntity target = this.resolveTargetEntity();
        if (target != null) {
            this.moveToTarget(target);
        }

        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Marks loaded from save start unregistered, so this puts them back into the helper's
        // index.
        if (!this.indexRegistered) {
            FireBladeHelper.registerMark(this);
        }

        // A target that can no longer be found detonates the current stacks without hitting that
        // target.
        if (target == null) {
            this.detonate(false);
            return;
        }

        // A dead target triggers a full-stack explosion around it.
        if (!target.m_6084_()) {
            this.detonateBecauseTargetDied();
            return;
        }

        this.fuseTicksRemaining--;
        if (this.fuseTicksRemaining <= 0) {
            this.detonate();
        }
    }

    /**
     * This public detonation includes the primary target in the damage.
     */
    public void detonate() {
        this.detonate(true);
    }

    /**
     * Forcing the count to the cap makes the explosion use full-stack damage and range, while the
     * dead primary target is skipped.
     */
    public void detonateBecauseTargetDied() {
        this.setStacks(this.getMaxStacks());
        this.detonate(false);
    }

    /**
     * Single detonation path that runs at most once per mark and then discards it. With zero
     * stacks the mark is discarded with no sound, particles or damage.
     */
    private void detonate(boolean damagePrimaryTarget) {
        if (this.m_9236_().m_5776_() || this.detonated) {
            return;
        }

        this.detonated = true;
        int stacks = Math.max(0, this.getStacks());
        if (stacks <= 0) {
            this.m_146870_();
            return;
        }

        // With a base range of 1.0 and a full range of 2.0, a 3-stack explosion reaches 1.0 and a
        // 5-of-5 explosion reaches 2.0.
        boolean fullStack = stacks >= this.getMaxStacks();
        LivingEntity target = this.resolveTargetEntity();
        Vec3 center = this.resolveExplosionCenter(target);
        // The ring height is taken from the target's position, or from the mark's own position
        // when the target is gone.
        double groundY = target == null ? this.m_20186_() : target.m_20186_();
        double range = Math.max(0.0D, fullStack ? this.fullStackExplosionRange : this.baseExplosionRange);
        this.setStacks(0);

        this.playExplosionVisual(center, groundY, range);
        this.dealExplosionDamage(target, center, range, stacks, fullStack, damagePrimaryTarget);

        this.m_146870_();
    }

    @Nullable
    public UUID getIndexedOwnerUuid() {
        return this.ownerUuid;
    }

    @Nullable
    public UUID getTrackedTargetUuid() {
        return this.targetUuid;
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    public int getTrackedTargetId() {
        return this.f_19804_.m_135370_(TARGET_ID);
    }

    public int getStacks() {
        return this.f_19804_.m_135370_(STACKS);
    }

    public int getMaxStacks() {
        // Never below 1, so the full-stack test and the stack cap can never be zero.
        return Math.max(1, this.f_19804_.m_135370_(MAX_STACKS));
    }

    public int getBubbleColor() {
        // Only the low 24 bits are kept, which drops any higher bits.
        return this.f_19804_.m_135370_(BUBBLE_COLOR) & 0xFFFFFF;
    }

    @Nullable
    public LivingEntity getRenderTarget() {
        return this.resolveTargetEntity();
    }

    /**
     * Each matcher returns false when either side is null, so an unconfigured mark matches
     * nothing.
     */
    public boolean matchesOwner(LivingEntity owner) {
        return owner != null && this.ownerUuid != null && this.ownerUuid.equals(owner.m_20148_());
    }

    public boolean matchesTarget(LivingEntity target) {
        return target != null && this.targetUuid != null && this.targetUuid.equals(target.m_20148_());
    }

    public boolean matchesOwnerAndTarget(UUID ownerUuid, UUID targetUuid) {
        return this.ownerUuid != null
                && this.targetUuid != null
                && this.ownerUuid.equals(ownerUuid)
                && this.targetUuid.equals(targetUuid);
    }

    /**
     * The incoming tag is normalized the same way as the stored one, so null, blank and the
     * default tag all match a default-tagged mark.
     */
    public boolean matchesOwnerTargetAndSource(UUID ownerUuid, UUID targetUuid, String sourceTag) {
        return this.matchesOwnerAndTarget(ownerUuid, targetUuid)
                && this.sourceTag.equals(normalizeSourceTag(sourceTag));
    }

    /**
     * Nothing in this class calls this; tick only calls FireBladeHelper.registerMark while the
     * flag is false.
     */
    public void markIndexRegistered() {
        this.indexRegistered = true;
    }

    public void markIndexUnregistered() {
        this.indexRegistered = false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("OwnerUuid", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_("TargetUuid", this.targetUuid);
        }
        tag.m_128359_("SourceTag", this.sourceTag);
        tag.m_128405_("TargetId", this.getTrackedTargetId());
        tag.m_128405_("Stacks", this.getStacks());
        tag.m_128405_("MaxStacks", this.getMaxStacks());
        tag.m_128405_("BubbleColor", this.getBubbleColor());
        tag.m_128405_("FuseTicksRemaining", this.fuseTicksRemaining);
        tag.m_128405_("StackIntervalTicks", this.stackIntervalTicks);
        tag.m_128356_("NextStackGameTime", this.nextStackGameTime);
        tag.m_128347_("DamagePerStack", this.damagePerStack);
        tag.m_128347_("FullStackDamageBonus", this.fullStackDamageBonus);
        tag.m_128347_("BaseExplosionRange", this.baseExplosionRange);
        tag.m_128347_("FullStackExplosionRange", this.fullStackExplosionRange);
        tag.m_128405_("MaxExplosionHitsPerTargetPerTick", this.maxExplosionHitsPerTargetPerTick);
        tag.m_128379_("Detonated", this.detonated);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys fall back to the same defaults as the field initializers and the synched
        // data, so partial tags still load.
        this.ownerUuid = tag.m_128403_("OwnerUuid") ? tag.m_128342_("OwnerUuid") : null;
        this.targetUuid = tag.m_128403_("TargetUuid") ? tag.m_128342_("TargetUuid") : null;
        this.sourceTag = normalizeSourceTag(tag.m_128441_("SourceTag") ? tag.m_128461_("SourceTag") : DEFAULT_SOURCE_TAG);
        this.setTargetId(tag.m_128451_("TargetId"));
        this.setStacks(tag.m_128441_("Stacks") ? tag.m_128451_("Stacks") : 1);
        this.setMaxStacks(tag.m_128441_("MaxStacks") ? tag.m_128451_("MaxStacks") : 5);
        this.setBubbleColor(tag.m_128441_("BubbleColor") ? tag.m_128451_("BubbleColor") : DEFAULT_BUBBLE_COLOR);
        this.fuseTicksRemaining = tag.m_128441_("FuseTicksRemaining") ? tag.m_128451_("FuseTicksRemaining") : 120;
        this.stackIntervalTicks = tag.m_128441_("StackIntervalTicks") ? tag.m_128451_("StackIntervalTicks") : 20;
        this.nextStackGameTime = tag.m_128454_("NextStackGameTime");
        this.damagePerStack = tag.m_128441_("DamagePerStack") ? tag.m_128459_("DamagePerStack") : 0.50D;
        this.fullStackDamageBonus = tag.m_128441_("FullStackDamageBonus") ? tag.m_128459_("FullStackDamageBonus") : 1.00D;
        this.baseExplosionRange = tag.m_128441_("BaseExplosionRange") ? tag.m_128459_("BaseExplosionRange") : 1.0D;
        this.fullStackExplosionRange = tag.m_128441_("FullStackExplosionRange") ? tag.m_128459_("FullStackExplosionRange") : 2.0D;
        this.maxExplosionHitsPerTargetPerTick = tag.m_128441_("MaxExplosionHitsPerTargetPerTick")
                ? Math.max(0, tag.m_128451_("MaxExplosionHitsPerTargetPerTick"))
                : 3;
        this.detonated = tag.m_128471_("Detonated");
        // Index membership is not persisted; the next server tick registers the mark again.
        this.indexRegistered = false;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Unregisters before the base removal so the helper's index does not keep a removed mark.
        if (!this.m_9236_().m_5776_() && this.indexRegistered) {
            FireBladeHelper.unregisterMark(this);
        }
        super.m_142687_(reason);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(0.1F, 0.1F);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 4096.0D;
    }

    /**
     * Clamps every tuning value: negative intervals, damage values, ranges and hit caps become 0,
     * the stack cap becomes at least 1, and a reset fuse becomes at least 1, so even a zero fuse
     * detonates on the first tick.
     */
    private void updateTuning(SpecialEffectConfig.FireBladeTuning tuning, boolean resetFuse) {
        this.stackIntervalTicks = Math.max(0, tuning.stackIntervalTicks());
        this.setMaxStacks(tuning.maxStacks());
        if (resetFuse) {
            this.fuseTicksRemaining = Math.max(1, tuning.fuseTicks());
        }
        this.damagePerStack = Math.max(0.0D, tuning.damagePerStack());
        this.fullStackDamageBonus = Math.max(0.0D, tuning.fullStackDamageBonus());
        this.baseExplosionRange = Math.max(0.0D, tuning.baseExplosionRange());
        this.fullStackExplosionRange = Math.max(0.0D, tuning.fullStackExplosionRange());
        this.maxExplosionHitsPerTargetPerTick = Math.max(0, tuning.maxExplosionHitsPerTargetPerTick());
    }

    /**
     * Hits the primary target first when allowed, then each living entity, or part with a living
     * parent, inside the range, each at most once. Does nothing when damage or range is zero; this
     * includes an owner that cannot be found, because resolveDamageAmount then returns 0.
     */
    private void dealExplosionDamage(@Nullable LivingEntity primaryTarget, Vec3 center, double range, int stacks, boolean fullStack, boolean damagePrimaryTarget) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        float damage = this.resolveDamageAmount(stacks, fullStack);
        if (damage <= 0.0F || range <= 0.0D) {
            return;
        }

        LivingEntity owner = this.resolveOwner();
        DamageSource source = this.resolveDamageSource(owner);
        // A coarse cube with half-size range; isInRange then narrows it to entities whose boxes
        // touch the sphere around the center.
        AABB searchBox = new AABB(center, center).m_82400_(range);
        Set<Integer> damagedTargetIds = new HashSet<>();
        // When the primary target is excluded, its id is kept here so the area loop skips it; -1
        // disables the skip.
        int skippedPrimaryTargetId = primaryTarget == null || damagePrimaryTarget ? -1 : primaryTarget.m_19879_();

        // The primary target bypasses the attackability predicate used for other entities but
        // still respects the hit cap. Its id is recorded even when the cap refuses, so the loop
        // does not try it again.
        if (damagePrimaryTarget && primaryTarget != null && primaryTarget.m_6084_() && primaryTarget != owner && this.isInRange(primaryTarget.m_20191_(), center, range)) {
            damagedTargetIds.add(primaryTarget.m_19879_());
            if (FireBladeHelper.tryCountExplosionDamageHit(primaryTarget, this.maxExplosionHitsPerTargetPerTick)) {
                AttackManager.doAttackWith(source, damage, primaryTarget, true, true);
            }
        }

        // Built only when there is an owner; the owner != null guard in the loop keeps the null
        // value from being used.
        TargetingConditions attackable = owner == null ? null : TargetSelector.getAreaAttackPredicate(0.0D);
        // Part entities resolve to their parent, so several parts of one entity yield a single hit
        // through damagedTargetIds.
        for (Entity candidate : serverLevel.m_6443_(Entity.class, searchBox, entity -> entity instanceof LivingEntity || entity instanceof PartEntity<?>)) {
            LivingEntity target = this.resolveLivingTarget(candidate);
            // tryCountExplosionDamageHit comes last, so a hit is counted only for an entity that
            // passed every other test.
            if (target == null
                    || target == owner
                    || target.m_19879_() == skippedPrimaryTargetId
                    || !target.m_6084_()
                    || damagedTargetIds.contains(target.m_19879_())
                    || owner != null && !attackable.m_26885_(owner, target)
                    || !this.isInRange(target.m_20191_(), center, range)
                    || !FireBladeHelper.tryCountExplosionDamageHit(target, this.maxExplosionHitsPerTargetPerTick)) {
                continue;
            }

            damagedTargetIds.add(target.m_19879_());
            AttackManager.doAttackWith(source, damage, target, true, true);
        }
    }

    private void playExplosionVisual(Vec3 center, double groundY, double range) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Pitch starts at 0.92 and adds 0.16 times the random float.
        float pitch = 0.92F + this.f_19796_.m_188501_() * 0.16F;
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.1F, pitch);
        // Range 2.0 gives an explosion size of 3.0 and a ring range of 2.0; the 0.1 floor keeps a
        // zero-range blast visible.
        double explosionVisualSize = Math.max(0.1D, range * 1.5D);
        double ringRange = Math.max(0.1D, range);
        // Uses a count of 0, with the size and ring values passed in the offset arguments.
        serverLevel.m_8767_(
                CSAParticleRegistry.SWORD_EXPLOSION.get(),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                0,
                explosionVisualSize,
                0.0D,
                0.0D,
                1.0D);
        // The ring sits 1.0 above groundY rather than at the explosion center.
        serverLevel.m_8767_(
                CSAParticleRegistry.YELLOW_RING.get(),
                center.f_82479_,
                groundY + 1.0D,
                center.f_82481_,
                0,
                ringRange,
                RING_SCALE_PER_RANGE,
                RING_LIFETIME_TICKS,
                1.0D);
    }

    /**
     * The scale is damagePerStack times stacks, multiplied by 1 + fullStackDamageBonus at full
     * stack, then applied to the owner's attribute value and the global multipliers. With 0.5 per
     * stack and a bonus of 1.0, 3 stacks give 1.5, and 5 of 5 give 0.5 × 5 × 2 = 5.0 times the
     * attribute value.
     */
    private float resolveDamageAmount(int stacks, boolean fullStack) {
        LivingEntity owner = this.resolveOwner();
        if (owner == null) {
            return 0.0F;
        }

        double scale = this.damagePerStack * Math.max(1, stacks);
        if (fullStack) {
            scale *= 1.0D + this.fullStackDamageBonus;
        }

        double damage = owner.m_21133_(Attributes.f_22281_) * scale;
        return (float) DamageScalingHelper.applyGlobalDamageMultipliers(owner, damage);
    }

    /**
     * When the owner is found the source is attributed to this mark and the owner; otherwise
     * m_269425_ is used, with no owner.
     */
    private DamageSource resolveDamageSource(@Nullable LivingEntity owner) {
        if (owner != null) {
            return this.m_269291_().m_269104_(this, owner);
        }
        return this.m_269291_().m_269425_();
    }

    @Nullable
    private LivingEntity resolveOwner() {
        // The owner is looked up by UUID in the server level on each call; the result is null in
        // any other level or when the entity is not living.
        if (this.ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity owner = serverLevel.m_8791_(this.ownerUuid);
        return owner instanceof LivingEntity living ? living : null;
    }

    @Nullable
    private LivingEntity resolveTargetEntity() {
        // Tries the numeric id first and accepts it only if its UUID matches targetUuid.
        // Otherwise, in a ServerLevel, it finds the target by UUID and writes the current id back
        // to TARGET_ID so later lookups by id succeed. Levels that are not a ServerLevel can only
        // use the synched id.
        Entity directTarget = this.m_9236_().m_6815_(this.getTrackedTargetId());
        if (directTarget instanceof LivingEntity living && (this.targetUuid == null || this.targetUuid.equals(living.m_20148_()))) {
            return living;
        }

        if (this.targetUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity uuidTarget = serverLevel.m_8791_(this.targetUuid);
        if (uuidTarget instanceof LivingEntity living) {
            this.setTargetId(living.m_19879_());
            return living;
        }

        return null;
    }

    @Nullable
    private LivingEntity resolveLivingTarget(Entity entity) {
        // A part is replaced by its parent, so hitting any part damages the owning entity.
        Entity resolved = entity instanceof PartEntity<?> partEntity ? partEntity.getParent() : entity;
        return resolved instanceof LivingEntity living ? living : null;
    }

    private Vec3 resolveExplosionCenter(@Nullable LivingEntity target) {
        // Uses half of target.m_20206_() above the target's position: at y 64 with 1.8, the center
        // y is 64.9. Without a target, the center is 0.5 above the mark.
        if (target == null) {
            return this.m_20182_().m_82520_(0.0D, 0.5D, 0.0D);
        }
        return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
    }

    private void moveToTarget(LivingEntity target) {
        // Called from configure, tryAddStack and every tick to keep the mark on its target.
        this.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
    }

    // Distance from the center to the nearest point of the box, compared against the range.
    private boolean isInRange(AABB box, Vec3 center, double range) {
        // For a center at (0,0,0) and a box spanning x 2..3, y -1..1 and z 0..1, dx is 2 while dy
        // and dz are 0. The sum 4 is within range squared for a range of 2.0.
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    private static double distanceToInterval(double value, double min, double max) {
        // Returns zero when the value lies inside [min, max], otherwise the gap to the nearer end.
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return value - max;
        }
        return 0.0D;
    }

    private void setTargetId(int targetId) {
        this.f_19804_.m_135381_(TARGET_ID, targetId);
    }

    private void setStacks(int stacks) {
        // Negative counts are clamped to 0.
        this.f_19804_.m_135381_(STACKS, Math.max(0, stacks));
    }

    private void setMaxStacks(int maxStacks) {
        this.f_19804_.m_135381_(MAX_STACKS, Math.max(1, maxStacks));
    }

    private void setBubbleColor(int bubbleColor) {
        this.f_19804_.m_135381_(BUBBLE_COLOR, bubbleColor & 0xFFFFFF);
    }

    /**
     * Null or blank tags map to the default, so every stored and compared tag is non-blank.
     */
    public static String normalizeSourceTag(@Nullable String sourceTag) {
        return sourceTag == null || sourceTag.isBlank() ? DEFAULT_SOURCE_TAG : sourceTag;
    }
}
