/*
 * Runs a stationary area slash that damages living entities around its position once per tick for
 * a set number of ticks, then releases particles and removes itself. Every setting except per-hit
 * damage lives in synced entity data entries, so both sides read the same range, size, colour and
 * flags. Per-hit damage is a plain field. configure derives per-hit damage, visual size and
 * lifetime from range, hit count and total damage. The tick method drives the hits and the burst.
 * The save and load methods round-trip every setting under named tag keys, using defaults that
 * match the initial entry values.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.specialeffects.FireBladeHelper;

import java.util.HashSet;
import java.util.Set;

import mods.flammpfeil.slashblade.entity.IShootable;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * 可配置判定斩实体。
 */
public final class ConfigurableJudgementCutEntity extends Projectile implements IShootable {
    /**
     * The critical slash sounds play on ticks 3, 4 and 5 inclusive, so three times.
     */
    private static final int CRITICAL_SLASH_SOUND_START_TICK = 3;
    private static final int CRITICAL_SLASH_SOUND_END_TICK = 5;

    /**
     * Each accessor below gets its starting value in m_8097_, and reads and writes go through
     * f_19804_.
     */
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> RANK =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RANGE =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> HIT_COUNT =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> TOTAL_DAMAGE =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> VISUAL_SIZE =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SEED =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CRITICAL =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> NO_CLIP =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SUPER_MODE =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CHROMATIC_ENABLED =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> UPWARD_KNOCKBACK =
            SynchedEntityData.m_135353_(ConfigurableJudgementCutEntity.class, EntityDataSerializers.f_135035_);

    /**
     * This is kept only on the instance and restored from the "Damage" tag key. It starts at 0, so
     * dealAreaDamage hits nothing until configure or setDamage gives it a positive value.
     */
    private double damage;

    public ConfigurableJudgementCutEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // The tick method repeats both of these calls every tick, with the first one following the
        // synced NO_CLIP value.
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * The packet's contents are not read; only the registered entity type is used.
     */
    public ConfigurableJudgementCutEntity(PlayMessages.SpawnEntity packet, Level level) {
        this(CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(), level);
    }

    public static ConfigurableJudgementCutEntity createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new ConfigurableJudgementCutEntity(packet, level);
    }

    /**
     * Starting values are range 4, hit count 3, total damage 3, visual size 2 and lifetime 10. The
     * seed is drawn from f_19796_ with bound 360.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(COLOR, 0xFFF0);
        this.f_19804_.m_135372_(RANK, 0.0F);
        this.f_19804_.m_135372_(RANGE, 4.0F);
        this.f_19804_.m_135372_(HIT_COUNT, 3);
        this.f_19804_.m_135372_(TOTAL_DAMAGE, 3.0F);
        this.f_19804_.m_135372_(VISUAL_SIZE, 2.0F);
        this.f_19804_.m_135372_(LIFETIME, 10);
        this.f_19804_.m_135372_(SEED, this.f_19796_.m_188503_(360));
        this.f_19804_.m_135372_(CRITICAL, false);
        this.f_19804_.m_135372_(NO_CLIP, true);
        this.f_19804_.m_135372_(SUPER_MODE, false);
        this.f_19804_.m_135372_(CHROMATIC_ENABLED, true);
        this.f_19804_.m_135372_(UPWARD_KNOCKBACK, false);
    }

    /**
     * Values are clamped first: hit count at least 1, range at least 0.1 and total damage at least
     * 0. For example, range 6, hitCount 4, totalDamage 10 and superMode false give 2.5 damage per
     * hit, visual size 3 and lifetime max(10, 5) = 10. With superMode true, the visual size would
     * be 12.
     */
    public void configure(double range, int hitCount, double totalDamage, boolean superMode) {
        int safeHitCount = Math.max(1, hitCount);
        float safeRange = (float) Math.max(0.1D, range);
        float safeTotalDamage = (float) Math.max(0.0D, totalDamage);
        setRange(safeRange);
        setHitCount(safeHitCount);
        setTotalDamage(safeTotalDamage);
        // safeHitCount is never below 1, so this division cannot divide by zero.
        setDamage(safeTotalDamage / (double) safeHitCount);
        setVisualSize(Math.max(0.1F, superMode ? safeRange * 2.0F : safeRange / 2.0F));
        // Hits run on ticks 1 through hitCount, and the burst comes after lifetime. Keeping
        // lifetime at least hitCount + 1 lets every hit land first, so hitCount 20 gives lifetime
        // 21.
        setLifetime(Math.max(10, safeHitCount + 1));
        setSuperMode(superMode);
    }

    @Override
    public void m_8119_() {
        m_6075_();
        // Velocity is zeroed every tick, so the entity never drifts from its spawn point.
        this.f_19794_ = isNoClip();
        m_20242_(true);
        m_20256_(Vec3.f_82478_);

        // The sound plays on ticks 0, 2, 4 and 6, four times in all.
        if (f_19797_ < 8 && f_19797_ % 2 == 0) {
            this.m_5496_(SoundEvents.f_12557_, 0.2F, 0.5F + 0.25F * this.f_19796_.m_188501_());
        }

        if (getIsCritical() && f_19797_ >= CRITICAL_SLASH_SOUND_START_TICK && f_19797_ <= CRITICAL_SLASH_SOUND_END_TICK) {
            playCriticalSlashEffectSounds();
        }

        // Hits happen on the side where m_5776_() is false, one area hit per tick from tick 1 to
        // getHitCount(). The default hit count of 3 gives hits on ticks 1, 2 and 3.
        if (!m_9236_().m_5776_() && f_19797_ >= 1 && f_19797_ <= getHitCount()) {
            dealAreaDamage();
        }

        // The counter must exceed lifetime, so a lifetime of 10 bursts on tick 11.
        if (!m_9236_().m_5776_() && f_19797_ > getLifetime()) {
            burst();
        }
    }

    /**
     * The 16 particles are spawned only through a ServerLevel, but m_146870_ runs on whichever
     * side calls burst.
     */
    public void burst() {
        if (!m_9236_().m_5776_() && m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123760_,
                    m_20185_(),
                    m_20186_(),
                    m_20189_(),
                    16,
                    0.5D,
                    0.5D,
                    0.5D,
                    0.25D
            );
        }
        m_146870_();
    }

    private void playCriticalSlashEffectSounds() {
        this.m_5496_(SoundEvents.f_12520_, 0.8F, 0.625F + 0.1F * this.f_19796_.m_188501_());
        this.m_5496_(SoundEvents.f_12557_, 0.2F, 0.4F + 0.25F * this.f_19796_.m_188501_());
    }

    /**
     * No damage is dealt when the shooter is absent or fails m_6084_, or when per-hit damage is
     * zero or less.
     */
    private void dealAreaDamage() {
        Entity shooter = getShooter();
        if (shooter == null || !shooter.m_6084_()) {
            return;
        }

        float perHitDamage = (float) getDamage();
        if (perHitDamage <= 0.0F) {
            return;
        }

        Vec3 center = m_20182_();
        double range = getRange();
        // The box is a cube reaching range out from the centre on each axis. isInRange then trims
        // its corners by checking true distance.
        AABB searchBox = new AABB(center, center).m_82400_(range);
        DamageSource source = resolveDamageSource(shooter);
        // KnockBacks.toss is used when the upward flag is set; otherwise KnockBacks.cancel is
        // used.
        KnockBacks knockBack = hasUpwardKnockback() ? KnockBacks.toss : KnockBacks.cancel;
        // Several parts of one multipart entity can all resolve to the same parent. Tracking ids
        // makes that parent take only one hit per tick.
        Set<Integer> damagedTargetIds = new HashSet<>();

        for (Entity candidate : m_9236_().m_6249_(this, searchBox, this::canHitCandidate)) {
            LivingEntity target = resolveLivingTarget(candidate);
            // add returns false for an id already seen, which skips the duplicate.
            if (target == null || target == shooter || !target.m_6084_() || !damagedTargetIds.add(target.m_19879_())) {
                continue;
            }

            if (!isInRange(target.m_20191_(), center, range)) {
                continue;
            }

            // The FireBladeHelper call may leave the target failing m_6084_. In that case
            // knockback and the attack are both skipped.
            if (shooter instanceof LivingEntity livingShooter) {
                FireBladeHelper.tryApplyStacksFromSkillDamage(livingShooter, target);
                if (!target.m_6084_()) {
                    continue;
                }
            }
            knockBack.action.accept(target);
            AttackManager.doAttackWith(source, perHitDamage, target, true, true);
        }
    }

    /**
     * This is the filter for the entity query. It rejects this entity, the shooter, and anything
     * failing the m_5833_, m_6084_ or m_6087_ checks. It then requires a living target that passes
     * the SlashBlade filter.
     */
    private boolean canHitCandidate(Entity entity) {
        if (entity == this || entity == getShooter() || entity.m_5833_() || !entity.m_6084_() || !entity.m_6087_()) {
            return false;
        }

        LivingEntity target = resolveLivingTarget(entity);
        return target != null && target != getShooter() && passesSlashBladeTargetFilter(target);
    }

    /**
     * A living shooter is checked with the area-attack conditions, built with argument 0.0. Any
     * other shooter lets every target through.
     */
    private boolean passesSlashBladeTargetFilter(LivingEntity target) {
        Entity shooter = getShooter();
        if (shooter instanceof LivingEntity livingShooter) {
            TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0D);
            return attackable.m_26885_(livingShooter, target);
        }
        return true;
    }

    /**
     * A part entity stands for its parent. Anything that does not resolve to a LivingEntity gives
     * null and is skipped by callers.
     */
    private LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity;
        if (entity instanceof PartEntity<?> partEntity) {
            resolved = partEntity.getParent();
        }
        return resolved instanceof LivingEntity living ? living : null;
    }

    /**
     * This measures from the centre to the nearest point of the box. For example, centre (0,0,0)
     * and a box spanning x 2..3, y -1..1, z -1..1 give dx 2, dy 0 and dz 0. That is 4 <= 9 at
     * range 3, so the target is in range. A centre inside the box always counts.
     */
    private boolean isInRange(AABB box, Vec3 center, double range) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * The result is 0 inside [min, max]; outside, it is the gap to the nearer end. For example,
     * value 5 with interval 1..3 gives 2.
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

    /**
     * The shooter is passed as both arguments. The fallback without a shooter is never reached
     * from dealAreaDamage, which has already returned on a null shooter.
     */
    private DamageSource resolveDamageSource(Entity shooter) {
        if (shooter != null) {
            return m_269291_().m_269104_(shooter, shooter);
        }
        return m_269291_().m_269425_();
    }

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public void setColor(int color) {
        this.f_19804_.m_135381_(COLOR, color);
    }

    public float getRank() {
        return this.f_19804_.m_135370_(RANK);
    }

    public void setRank(float rank) {
        this.f_19804_.m_135381_(RANK, rank);
    }

    public double getRange() {
        return this.f_19804_.m_135370_(RANGE);
    }

    /**
     * Range, hit count, total damage, visual size and lifetime setters all clamp, so loaded or
     * direct values get the same lower bounds as configure.
     */
    public void setRange(float range) {
        this.f_19804_.m_135381_(RANGE, Math.max(0.1F, range));
    }

    public int getHitCount() {
        return this.f_19804_.m_135370_(HIT_COUNT);
    }

    public void setHitCount(int hitCount) {
        this.f_19804_.m_135381_(HIT_COUNT, Math.max(1, hitCount));
    }

    public float getTotalDamage() {
        return this.f_19804_.m_135370_(TOTAL_DAMAGE);
    }

    public void setTotalDamage(float totalDamage) {
        this.f_19804_.m_135381_(TOTAL_DAMAGE, Math.max(0.0F, totalDamage));
    }

    /**
     * If reading the entry throws IllegalStateException, this returns 2.0, the same as the
     * starting value.
     */
    public float getVisualSize() {
        try {
            return this.f_19804_.m_135370_(VISUAL_SIZE);
        } catch (IllegalStateException ignored) {
            return 2.0F;
        }
    }

    /**
     * m_6210_ recomputes the dimensions, which come from m_6972_ and so from this new size.
     */
    public void setVisualSize(float visualSize) {
        this.f_19804_.m_135381_(VISUAL_SIZE, Math.max(0.1F, visualSize));
        m_6210_();
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // When a VISUAL_SIZE change arrives through the synced data, the other side also
        // recomputes its dimensions.
        if (VISUAL_SIZE.equals(key)) {
            m_6210_();
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float size = getVisualSize();
        // Width and height are both the visual size, so a size of 3 gives a 3 by 3 shape.
        return EntityDimensions.m_20395_(size, size);
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    public void setLifetime(int lifetime) {
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
    }

    public int getSeed() {
        return this.f_19804_.m_135370_(SEED);
    }

    public void setSeed(int seed) {
        this.f_19804_.m_135381_(SEED, seed);
    }

    public boolean getIsCritical() {
        return this.f_19804_.m_135370_(CRITICAL);
    }

    public void setIsCritical(boolean critical) {
        this.f_19804_.m_135381_(CRITICAL, critical);
    }

    public boolean isNoClip() {
        return this.f_19804_.m_135370_(NO_CLIP);
    }

    /**
     * f_19794_ is updated at once as well, rather than waiting for the next tick to copy it from
     * the synced value.
     */
    public void setNoClip(boolean noClip) {
        this.f_19804_.m_135381_(NO_CLIP, noClip);
        this.f_19794_ = noClip;
    }

    public boolean isSuperMode() {
        return this.f_19804_.m_135370_(SUPER_MODE);
    }

    public boolean isChromaticEnabled() {
        return this.f_19804_.m_135370_(CHROMATIC_ENABLED);
    }

    public void setChromaticEnabled(boolean chromaticEnabled) {
        this.f_19804_.m_135381_(CHROMATIC_ENABLED, chromaticEnabled);
    }

    public void setSuperMode(boolean superMode) {
        this.f_19804_.m_135381_(SUPER_MODE, superMode);
    }

    public boolean hasUpwardKnockback() {
        return this.f_19804_.m_135370_(UPWARD_KNOCKBACK);
    }

    public void setUpwardKnockback(boolean upwardKnockback) {
        this.f_19804_.m_135381_(UPWARD_KNOCKBACK, upwardKnockback);
    }

    @Override
    public Entity getShooter() {
        return m_19749_();
    }

    @Override
    public void setShooter(Entity shooter) {
        m_5602_(shooter);
    }

    @Override
    public void setDamage(double damage) {
        // Negative damage is stored as 0, which dealAreaDamage treats as no hit.
        this.damage = Math.max(0.0D, damage);
    }

    @Override
    public double getDamage() {
        return this.damage;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The squared threshold is compared with distance. A visual size of 2 gives 192, so the
        // entity renders while distance < 36864.
        double visibleDistance = 96.0D * getVisualSize();
        return distance < visibleDistance * visibleDistance;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Color", getColor());
        tag.m_128350_("Rank", getRank());
        tag.m_128350_("Range", (float) getRange());
        tag.m_128405_("HitCount", getHitCount());
        tag.m_128350_("TotalDamage", getTotalDamage());
        tag.m_128350_("VisualSize", getVisualSize());
        tag.m_128405_("Lifetime", getLifetime());
        tag.m_128405_("Seed", getSeed());
        tag.m_128379_("Critical", getIsCritical());
        tag.m_128379_("NoClip", isNoClip());
        tag.m_128379_("SuperMode", isSuperMode());
        tag.m_128379_("ChromaticEnabled", isChromaticEnabled());
        tag.m_128379_("UpwardKnockback", hasUpwardKnockback());
        tag.m_128347_("Damage", getDamage());
    }

    /**
     * The order of loading matters. Range and SuperMode are set before the VisualSize fallback
     * that reads them, and HitCount and TotalDamage before the Damage fallback. For example, a tag
     * without VisualSize, with range 4 and no super mode, gives size 2.0. Without Damage, total 3
     * over 3 hits gives 1.0.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setColor(tag.m_128441_("Color") ? tag.m_128451_("Color") : 0xFFF0);
        setRank(tag.m_128441_("Rank") ? tag.m_128457_("Rank") : 0.0F);
        setRange(tag.m_128441_("Range") ? tag.m_128457_("Range") : 4.0F);
        setHitCount(tag.m_128441_("HitCount") ? tag.m_128451_("HitCount") : 3);
        setTotalDamage(tag.m_128441_("TotalDamage") ? tag.m_128457_("TotalDamage") : 3.0F);
        setSuperMode(tag.m_128471_("SuperMode"));
        // A missing key counts as true here and for NoClip below. UpwardKnockback instead defaults
        // to false.
        setChromaticEnabled(!tag.m_128441_("ChromaticEnabled") || tag.m_128471_("ChromaticEnabled"));
        setVisualSize(tag.m_128441_("VisualSize") ? tag.m_128457_("VisualSize") : isSuperMode() ? (float) getRange() * 2.0F : (float) getRange() / 2.0F);
        setLifetime(tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : 10);
        // A tag without Seed gets a fresh random seed, not the saved one.
        setSeed(tag.m_128441_("Seed") ? tag.m_128451_("Seed") : this.f_19796_.m_188503_(360));
        setIsCritical(tag.m_128471_("Critical"));
        setNoClip(!tag.m_128441_("NoClip") || tag.m_128471_("NoClip"));
        setUpwardKnockback(tag.m_128441_("UpwardKnockback") && tag.m_128471_("UpwardKnockback"));
        setDamage(tag.m_128441_("Damage") ? tag.m_128459_("Damage") : getTotalDamage() / (double) getHitCount());
    }
}
