/*
 * Defines a summoned sword projectile that first hovers in standby beside its owner, then launches
 * itself at a target and either pierces through several entities or detonates in an area blast.
 * configureStandby sets the warmup, aim and damage scaling; each tick runs tickStandby until the
 * server fires the sword, after which the parent projectile tick takes over. Candidate hits pass
 * through canHitCandidate, which checks both the parent's hit set and this class's own id set.
 * resolveDamageAmount combines base damage, the shooter's attack attribute, global multipliers and
 * an enchantment level. Placement, fired state and scale live in synched entity data so clients
 * can render standby swords correctly.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.mixin.EntityAbstractSummonedSwordAccessor;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;
import com.vellevo.slashart.specialeffects.SomanySwordHelper;
import com.vellevo.slashart.util.DamageScalingHelper;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.PlayMessages;

public final class SomanySwordEntity extends EntityAbstractSummonedSword implements IEntityAdditionalSpawnData, SharedBladeVisual {
    /**
     * Number of entity hits allowed before the sword bursts; each non-explosive entity hit spends
     * one.
     */
    private static final byte DEFAULT_PIERCE = 5;
    /**
     * Synched values let the client see the library visual flag, fired state, standby offsets,
     * owner-following and scale without extra packets.
     */
    private static final EntityDataAccessor<Boolean> LIBRARY_VISUAL = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> FIRED = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> HORIZONTAL_OFFSET = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> VERTICAL_OFFSET = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> FOLLOW_OWNER_MOVEMENT = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> VISUAL_SCALE = SynchedEntityData.m_135353_(SomanySwordEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Ids of entities this sword has already struck, keyed by parent id for multipart entities so
     * one creature is not hit once per part; this set is not written to NBT.
     */
    private final Set<Integer> hitTargetIds = new HashSet<>();

    /**
     * Ticks left before a standby sword launches; it is counted down only on the server.
     */
    private int warmupRemaining;
    private boolean autoTarget = true;
    private double targetRange = 24.0D;
    /**
     * Multiplies the shooter's attack attribute before it is added to base damage; 0 means the
     * attribute adds nothing.
     */
    private double weaponAttackScale = 0.0D;
    /**
     * Multiplies the enchantment level into a damage factor of 1 + level * scale; 0 leaves damage
     * unchanged.
     */
    private double powerEnchantScale = 0.0D;
    private boolean followOwnerMovement = true;
    /**
     * Only read while hasStandbyFallbackTarget is true.
     */
    private Vec3 standbyFallbackTarget = Vec3.f_82478_;
    private boolean hasStandbyFallbackTarget;
    private boolean burstExplosionEnabled;
    /**
     * Makes the explosion run at most once, even if both the entity-hit path and burst() reach
     * triggerBurstExplosion.
     */
    private boolean burstExplosionTriggered;
    private float burstExplosionRadius = 5.0F;
    private float burstExplosionVisualSize = 3.0F;
    /**
     * Blocks the explosion center is pulled back from the impact point along the flight direction.
     */
    private static final double BURST_EXPLOSION_BACK_OFFSET = 2.0D;

    public SomanySwordEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.setPierce(DEFAULT_PIERCE);
        // Gravity is switched off so a standby sword stays where it is placed and a fired sword
        // flies in a straight line.
        this.m_20242_(true);
    }

    /**
     * The packet argument is unused here; its extra payload is applied afterwards through
     * readSpawnData.
     */
    public SomanySwordEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.SOMANY_SWORD.get(), level);
    }

    public static SomanySwordEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new SomanySwordEntity(packet, level);
    }

    @Override
    public void writeSpawnData(net.minecraft.network.FriendlyByteBuf buffer) {
        // The write order must match readSpawnData: scale float first, then the library visual
        // flag, or the client reads garbage.
        buffer.writeFloat(this.getVisualScale());
        buffer.writeBoolean(this.velleVo$usesLibraryVisual());
    }

    @Override
    public void readSpawnData(net.minecraft.network.FriendlyByteBuf additionalData) {
        this.setVisualScale(additionalData.readFloat());
        this.velleVo$setLibraryVisual(additionalData.readBoolean());
    }

    @Override
    protected void m_8097_() {
        // Registers each synched value with its default: not fired, zero offsets, following the
        // owner, scale 1.
        super.m_8097_();
        this.f_19804_.m_135372_(LIBRARY_VISUAL, Boolean.FALSE);
        this.f_19804_.m_135372_(FIRED, Boolean.FALSE);
        this.f_19804_.m_135372_(HORIZONTAL_OFFSET, 0.0F);
        this.f_19804_.m_135372_(VERTICAL_OFFSET, 0.0F);
        this.f_19804_.m_135372_(FOLLOW_OWNER_MOVEMENT, Boolean.TRUE);
        this.f_19804_.m_135372_(VISUAL_SCALE, 1.0F);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Stores the standby and explosion settings; the hit id set and the explosion-triggered
        // flag are not stored.
        super.m_7380_(tag);
        tag.m_128379_("VelleVoLibraryVisual", this.velleVo$usesLibraryVisual());
        tag.m_128379_("Fired", this.hasFired());
        tag.m_128405_("WarmupRemaining", this.warmupRemaining);
        tag.m_128379_("AutoTarget", this.autoTarget);
        tag.m_128347_("TargetRange", this.targetRange);
        tag.m_128347_("WeaponAttackScale", this.weaponAttackScale);
        tag.m_128347_("PowerEnchantScale", this.powerEnchantScale);
        tag.m_128379_("FollowOwnerMovement", this.isFollowingOwnerMovement());
        tag.m_128350_("VisualScale", this.getVisualScale());
        tag.m_128379_("HasStandbyFallbackTarget", this.hasStandbyFallbackTarget);
        tag.m_128347_("StandbyFallbackTargetX", this.standbyFallbackTarget.f_82479_);
        tag.m_128347_("StandbyFallbackTargetY", this.standbyFallbackTarget.f_82480_);
        tag.m_128347_("StandbyFallbackTargetZ", this.standbyFallbackTarget.f_82481_);
        tag.m_128350_("HorizontalOffset", this.getHorizontalOffset());
        tag.m_128350_("VerticalOffset", this.getVerticalOffset());
        tag.m_128379_("BurstExplosionEnabled", this.burstExplosionEnabled);
        tag.m_128350_("BurstExplosionRadius", this.burstExplosionRadius);
        tag.m_128350_("BurstExplosionVisualSize", this.burstExplosionVisualSize);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys fall back to the field defaults, e.g. a tag without AutoTarget reads as
        // true and one without TargetRange reads as 24; the burst and fallback flags read false
        // when absent.
        this.velleVo$setLibraryVisual(tag.m_128471_("VelleVoLibraryVisual"));
        this.setFired(tag.m_128471_("Fired"));
        this.warmupRemaining = tag.m_128451_("WarmupRemaining");
        this.autoTarget = !tag.m_128441_("AutoTarget") || tag.m_128471_("AutoTarget");
        this.targetRange = tag.m_128441_("TargetRange") ? tag.m_128459_("TargetRange") : 24.0D;
        this.weaponAttackScale = tag.m_128441_("WeaponAttackScale") ? tag.m_128459_("WeaponAttackScale") : 0.0D;
        this.powerEnchantScale = tag.m_128441_("PowerEnchantScale") ? tag.m_128459_("PowerEnchantScale") : 0.0D;
        this.setFollowOwnerMovement(!tag.m_128441_("FollowOwnerMovement") || tag.m_128471_("FollowOwnerMovement"));
        this.setVisualScale(tag.m_128441_("VisualScale") ? tag.m_128457_("VisualScale") : 1.0F);
        this.hasStandbyFallbackTarget = tag.m_128471_("HasStandbyFallbackTarget");
        // Coordinates are read only when the flag is set; otherwise the zero vector is kept.
        this.standbyFallbackTarget = this.hasStandbyFallbackTarget
                ? new Vec3(
                tag.m_128459_("StandbyFallbackTargetX"),
                tag.m_128459_("StandbyFallbackTargetY"),
                tag.m_128459_("StandbyFallbackTargetZ")
        )
                : Vec3.f_82478_;
        this.setStandbyOffsets(
                tag.m_128441_("HorizontalOffset") ? tag.m_128457_("HorizontalOffset") : 0.0F,
                tag.m_128441_("VerticalOffset") ? tag.m_128457_("VerticalOffset") : 0.0F
        );
        this.burstExplosionEnabled = tag.m_128471_("BurstExplosionEnabled");
        this.burstExplosionRadius = tag.m_128441_("BurstExplosionRadius") ? tag.m_128457_("BurstExplosionRadius") : 5.0F;
        this.burstExplosionVisualSize = tag.m_128441_("BurstExplosionVisualSize") ? tag.m_128457_("BurstExplosionVisualSize") : 3.0F;
    }

    /**
     * Resets the sword to unfired standby; the owner must already be set for the rotation and
     * fallback aim to be captured. A negative warmup clamps to 0, so the sword fires on its first
     * server tick.
     */
    public void configureStandby(int warmupTicks, boolean autoTarget, double targetRange, double weaponAttackScale, double powerEnchantScale, boolean followOwnerMovement, float horizontalOffset, float verticalOffset) {
        this.warmupRemaining = Math.max(0, warmupTicks);
        this.autoTarget = autoTarget;
        this.targetRange = targetRange;
        this.weaponAttackScale = weaponAttackScale;
        this.powerEnchantScale = powerEnchantScale;
        this.setFollowOwnerMovement(followOwnerMovement);
        this.setStandbyOffsets(horizontalOffset, verticalOffset);
        this.setFired(false);
        this.hasStandbyFallbackTarget = false;
        this.standbyFallbackTarget = Vec3.f_82478_;

        Entity owner = this.m_19749_();
        if (owner != null) {
            this.syncStandbyRotation(owner);
            // A sword that stays in place keeps the aim point taken at summon time
            if (!followOwnerMovement && owner instanceof LivingEntity livingOwner) {
                this.standbyFallbackTarget = SomanySwordHelper.resolveForwardAimPosition(livingOwner, targetRange);
                this.hasStandbyFallbackTarget = true;
            }
        }
    }

    @Override
    public void m_8119_() {
        // Unfired swords skip the parent tick entirely, so parent flight and collision only begin
        // after fireFromStandby sets FIRED.
        if (!this.hasFired()) {
            this.tickStandby();
            return;
        }

        super.m_8119_();
    }

    @Override
    public List<MobEffectInstance> getPotionEffects() {
        // Hits from this sword carry no status effects.
        return Collections.emptyList();
    }

    /**
     * Radius clamps at 0, which keeps the sound and particle but skips damage; visual size clamps
     * at 0.1. For example, configureBurstExplosion(-2, 0) stores radius 0 and size 0.1.
     */
    public void configureBurstExplosion(float radius, float visualSize) {
        this.burstExplosionEnabled = true;
        this.burstExplosionRadius = Math.max(0.0F, radius);
        this.burstExplosionVisualSize = Math.max(0.1F, visualSize);
    }

    @Nullable
    @Override
    public EntityHitResult getRayTrace(Vec3 startVec, Vec3 endVec) {
        // Searches the bounding box stretched along this tick's motion and grown by one block,
        // then takes the nearest entity on the start-to-end segment that canHitCandidate accepts.
        AABB searchBox = this.m_20191_()
                .m_82369_(this.m_20184_())
                .m_82400_(1.0D);

        return ProjectileUtil.m_37304_(this.m_9236_(), this, startVec, endVec, searchBox, this::canHitCandidate);
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        // The target is recorded before any damage, so later ray traces skip it even if this hit
        // ends the sword.
        Entity target = hitResult.m_82443_();
        this.hitTargetIds.add(this.getTrackedTargetId(target));

        // An explosive sword ends on its first entity hit: it moves back from the impact, explodes
        // with the struck entity as guaranteed target, then calls the parent burst because the
        // explosion has already run.
        if (this.burstExplosionEnabled) {
            Vec3 hitPos = this.resolveExplosionCenterBehindSword(hitResult.m_82450_());
            this.m_6034_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
            this.triggerBurstExplosion(this.resolveLivingTarget(target));
            super.burst();
            return;
        }

        Entity shooter = this.getShooter();
        // Without a shooter, the sword itself stands in as both the direct and causing entity of
        // the damage source.
        DamageSource source = shooter == null
                ? this.m_269291_().m_269104_(this, this)
                : this.m_269291_().m_269104_(this, shooter);

        float damage = this.resolveDamageAmount(shooter);
        AttackManager.doAttackWith(source, damage, target, true, true);
        this.m_5496_(SoundEvents.f_12317_, 0.4F, 1.1F + this.f_19796_.m_188501_() * 0.2F);

        // Pierce drops by one per entity hit: starting at 5, the fifth hit brings it to 0 and the
        // sword bursts. If pierce is already 0, the first hit bursts it.
        byte remain = this.getPierce();
        if (remain > 0) {
            this.setPierce((byte) (remain - 1));
        }

        if (this.getPierce() <= 0) {
            this.burst();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        // Any block hit ends the sword; an explosive sword first steps back two blocks along its
        // flight so the blast center sits in front of the impact point.
        if (this.burstExplosionEnabled) {
            Vec3 hitPos = this.resolveExplosionCenterBehindSword(blockHitResult.m_82450_());
            this.m_6034_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
        }

        this.burst();
    }

    @Override
    public void burst() {
        // Every burst path tries the explosion, and triggerBurstExplosion returns early unless it
        // is enabled, not yet triggered and running on the server.
        this.triggerBurstExplosion(null);
        super.burst();
    }

    // Hovers beside the owner until the warmup runs out, then fires on the server
    private void tickStandby() {
        Entity owner = this.m_19749_();
        // A standby sword whose owner is gone or dead is removed.
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (this.isFollowingOwnerMovement()) {
            Vec3 standbyPos = SomanySwordHelper.resolveStandbyPosition(owner, this.getHorizontalOffset(), this.getVerticalOffset());
            this.m_6034_(standbyPos.f_82479_, standbyPos.f_82480_, standbyPos.f_82481_);
            this.syncStandbyRotation(owner);
        }
        // Velocity is zeroed and only the base entity tick runs, so a standby sword does not
        // drift; a stationary sword keeps its last position.
        this.m_20256_(Vec3.f_82478_);
        this.m_6075_();

        // Clients only mirror placement; warmup and firing happen on the server, and the fired
        // state reaches clients through the synched FIRED value.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // With a warmup of 3, server ticks take it to 2, 1 and 0, and the sword fires on the third
        // tick; a warmup of 0 fires on the first.
        if (this.warmupRemaining > 0) {
            this.warmupRemaining--;
        }

        if (this.warmupRemaining <= 0) {
            this.fireFromStandby();
        }
    }

    private void fireFromStandby() {
        // Aim priority is the auto-target point within targetRange, then the stored fallback
        // point, then the point ahead of the owner's gaze. If that last point coincides with the
        // sword, the owner's raw look vector is used. The direction is normalized and launched at
        // speed 2 with no spread.
        Entity rawOwner = this.m_19749_();
        if (!(rawOwner instanceof LivingEntity owner) || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        Vec3 targetPos = this.autoTarget ? SomanySwordHelper.resolveAutoTargetPosition(owner, this.targetRange, this.m_20182_()) : null;
        Vec3 direction;
        if (targetPos != null) {
            direction = targetPos.m_82546_(this.m_20182_());
        } else if (this.hasStandbyFallbackTarget) {
            direction = this.standbyFallbackTarget.m_82546_(this.m_20182_());
        } else {
            direction = SomanySwordHelper.resolveForwardAimPosition(owner, this.targetRange).m_82546_(this.m_20182_());
            if (direction.m_82556_() < 1.0E-6D) {
                direction = owner.m_20154_();
            }
        }

        direction = direction.m_82541_();

        this.setFired(true);
        this.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 2.0F, 0.0F);
    }

    private boolean canHitCandidate(Entity entity) {
        // Rejects the sword itself, its shooter, dead, non-pickable or spectator entities, and
        // anything in either hit set.
        if (entity == this || entity == this.getShooter()) return false;
        if (!entity.m_6084_() || !entity.m_6087_() || entity.m_5833_()) return false;
        if (this.isParentAlreadyHit(entity)) return false;
        return !this.hitTargetIds.contains(this.getTrackedTargetId(entity));
    }

    private boolean isParentAlreadyHit(Entity entity) {
        // Reads the parent class's own hit set through the accessor; a null set counts as no prior
        // hits.
        IntOpenHashSet alreadyHits = ((EntityAbstractSummonedSwordAccessor) (Object) this).velleVo$getAlreadyHits();
        return alreadyHits != null && alreadyHits.contains(entity.m_19879_());
    }

    // Multipart entities are tracked by their parent's id
    private int getTrackedTargetId(Entity entity) {
        if (entity instanceof PartEntity<?> partEntity) {
            return partEntity.getParent().m_19879_();
        }
        return entity.m_19879_();
    }

    private void triggerBurstExplosion(@Nullable LivingEntity primaryTarget) {
        // Runs at most once per sword and only on the server. It plays the sound and particle at
        // the current position, then, if both radius and damage are positive, damages the primary
        // target and each living candidate inside the radius.
        Level level = this.m_9236_();
        if (!this.burstExplosionEnabled || this.burstExplosionTriggered || level.m_5776_()) return;

        // The flag is set before the ServerLevel check, so a level that is not a ServerLevel still
        // marks the explosion as spent.
        this.burstExplosionTriggered = true;
        if (!(level instanceof ServerLevel serverLevel)) return;

        Vec3 center = this.m_20182_();
        float radius = Math.max(0.0F, this.burstExplosionRadius);
        float visualSize = Math.max(0.1F, this.burstExplosionVisualSize);

        serverLevel.m_6263_(
                null,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                SoundEvents.f_11913_,
                SoundSource.PLAYERS,
                1.4F,
                0.95F + this.f_19796_.m_188501_() * 0.1F
        );
        // With a count of 0, the offset values act as motion times speed, so the single particle
        // receives visualSize as its x motion.
        serverLevel.m_8767_(
                CSAParticleRegistry.SWORD_EXPLOSION.get(),
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                0,
                visualSize,
                0.0D,
                0.0D,
                1.0D
        );

        // A zero radius still plays the sound and particle but deals no damage.
        if (radius <= 0.0F) return;

        Entity shooter = this.getShooter();
        float damage = this.resolveDamageAmount(shooter);
        if (damage <= 0.0F) return;

        DamageSource source = this.resolveBurstDamageSource(shooter);
        // The box is a cube of half-width radius; the distance check below trims it to a sphere.
        // With radius 5, an entity at squared distance 30 lies inside the cube but is skipped
        // because 30 > 25.
        AABB searchBox = new AABB(center, center).m_82400_(radius);
        Set<Integer> damagedTargetIds = new HashSet<>();
        // The primary target is damaged first, so it is hit even when its position lies outside
        // the sphere, and its id is already in the set so the loop does not hit it again.
        this.dealBurstDamage(primaryTarget, shooter, source, damage, damagedTargetIds);

        // A living shooter uses the library's target selector; without one, any living entity in
        // the box is a candidate.
        List<? extends Entity> candidates = shooter instanceof LivingEntity livingShooter
                ? TargetSelector.getTargettableEntitiesWithinAABB(serverLevel, livingShooter, searchBox, 0.0D)
                : serverLevel.m_6443_(LivingEntity.class, searchBox, LivingEntity::m_6084_);

        for (Entity candidate : candidates) {
            LivingEntity target = this.resolveLivingTarget(candidate);
            if (target == null || target == shooter || !target.m_6084_()) continue;

            int targetId = this.getTrackedTargetId(target);
            if (damagedTargetIds.contains(targetId)) continue;
            if (target.m_20182_().m_82557_(center) > radius * radius) continue;

            damagedTargetIds.add(targetId);
            AttackManager.doAttackWith(source, damage, target, true, true);
        }
    }

    private void dealBurstDamage(@Nullable LivingEntity target, @Nullable Entity shooter, DamageSource source, float damage, Set<Integer> damagedTargetIds) {
        // The shared id set makes this a no-op for a duplicate, since add returns false when the
        // id is already present.
        if (target == null || target == shooter || !target.m_6084_()) return;

        int targetId = this.getTrackedTargetId(target);
        if (!damagedTargetIds.add(targetId)) return;

        AttackManager.doAttackWith(source, damage, target, true, true);
    }

    private DamageSource resolveBurstDamageSource(@Nullable Entity shooter) {
        // With a shooter, it is named as both the direct and causing entity; otherwise a damage
        // source without an entity is used.
        if (shooter != null) {
            return this.m_269291_().m_269104_(shooter, shooter);
        }
        return this.m_269291_().m_269425_();
    }

    // Pulls the explosion center back along the flight direction from the hit point
    private Vec3 resolveExplosionCenterBehindSword(Vec3 hitLocation) {
        // When the sword is not moving, the direction falls back to the vector from the sword to
        // the hit point; if that is also near zero, the hit point is returned unchanged. For
        // example, moving along +x and hitting at (10, 64, 0) gives a center of (8, 64, 0).
        Vec3 direction = this.m_20184_();
        if (direction.m_82556_() < 1.0E-6D) {
            direction = hitLocation.m_82546_(this.m_20182_());
        }
        if (direction.m_82556_() < 1.0E-6D) {
            return hitLocation;
        }
        return hitLocation.m_82546_(direction.m_82541_().m_82490_(BURST_EXPLOSION_BACK_OFFSET));
    }

    @Nullable
    private LivingEntity resolveLivingTarget(Entity entity) {
        // A part entity resolves to its parent; anything that is not living yields null, so it is
        // skipped for damage.
        Entity resolved = entity;
        if (entity instanceof PartEntity<?> partEntity) {
            resolved = partEntity.getParent();
        }
        return resolved instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    private float resolveDamageAmount(@Nullable Entity shooter) {
        // Example: base 4, attack attribute 10 and scale 0.5 give 9; after the global multipliers,
        // enchantment level 2 with scale 0.25 multiplies by 1.5. Without a living shooter, only
        // the base damage is used.
        float damage = (float) this.getDamage();
        if (shooter instanceof LivingEntity livingShooter) {
            damage += (float) (this.resolveWeaponAttack(livingShooter) * this.resolveWeaponAttackScale());
            damage = (float) DamageScalingHelper.applyGlobalDamageMultipliers(livingShooter, damage);
            damage *= (float) (1.0D + this.resolvePowerEnchantLevel(livingShooter) * this.resolvePowerEnchantScale());
        }
        return damage;
    }

    public boolean hasFired() {
        // Read from synched data, so clients see the same value that the server set in
        // fireFromStandby.
        return this.f_19804_.m_135370_(FIRED);
    }

    private void setFired(boolean fired) {
        this.f_19804_.m_135381_(FIRED, fired);
    }

    private float getHorizontalOffset() {
        return this.f_19804_.m_135370_(HORIZONTAL_OFFSET);
    }

    private float getVerticalOffset() {
        return this.f_19804_.m_135370_(VERTICAL_OFFSET);
    }

    private void setStandbyOffsets(float horizontalOffset, float verticalOffset) {
        this.f_19804_.m_135381_(HORIZONTAL_OFFSET, horizontalOffset);
        this.f_19804_.m_135381_(VERTICAL_OFFSET, verticalOffset);
    }

    private boolean isFollowingOwnerMovement() {
        return this.f_19804_.m_135370_(FOLLOW_OWNER_MOVEMENT);
    }

    private void setFollowOwnerMovement(boolean followOwnerMovement) {
        // Both the plain field and the synched value are updated; reads go through the synched
        // value.
        this.followOwnerMovement = followOwnerMovement;
        this.f_19804_.m_135381_(FOLLOW_OWNER_MOVEMENT, followOwnerMovement);
    }

    @Override
    public boolean velleVo$usesLibraryVisual() {
        return this.f_19804_.m_135370_(LIBRARY_VISUAL);
    }

    @Override
    public void velleVo$setLibraryVisual(boolean enabled) {
        this.f_19804_.m_135381_(LIBRARY_VISUAL, enabled);
    }

    public float getVisualScale() {
        return this.f_19804_.m_135370_(VISUAL_SCALE);
    }

    public void setVisualScale(float visualScale) {
        // Scale is clamped to at least 0.1 on every path, including spawn data and NBT loading.
        this.f_19804_.m_135381_(VISUAL_SCALE, Math.max(0.1F, visualScale));
    }

    private void syncStandbyRotation(Entity owner) {
        // Turns the owner's look vector into yaw and pitch with atan2, e.g. look (1, 0, 0) gives
        // yaw 90 and pitch 0. The previous rotation is set too, so rendering does not interpolate
        // from an older angle.
        Vec3 look = owner.m_20154_();
        double horizontal = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        float yRot = (float) Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_));
        float xRot = (float) Math.toDegrees(Math.atan2(look.f_82480_, horizontal));
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
    }

    private double resolveWeaponAttack(LivingEntity livingShooter) {
        // The attack damage attribute value, which includes modifiers such as those from the held
        // weapon.
        return livingShooter.m_21133_(Attributes.f_22281_);
    }

    private double resolveWeaponAttackScale() {
        return this.weaponAttackScale;
    }

    private int resolvePowerEnchantLevel(LivingEntity livingShooter) {
        // Level of the enchantment on the main-hand item; 0 when it is absent, which leaves the
        // damage factor at 1.
        ItemStack blade = livingShooter.m_21205_();
        return EnchantmentHelper.m_44843_(Enchantments.f_44988_, blade);
    }

    private double resolvePowerEnchantScale() {
        return this.powerEnchantScale;
    }
}
