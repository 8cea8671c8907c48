/*
 * A projectile that plays sounds during the first few calls of m_8119_ and deals repeated area
 * damage while m_9236_().m_5776_() is false, then removes itself once past its lifetime. Callers
 * set damage, range and hit count through configureDamage, and the visual fields through the
 * setters; all of these live in entity data. Each damage pass gathers candidates in a box,
 * resolves multipart pieces to their parent and filters them with the owner's targeting rule. It
 * then deduplicates by id, checks the true distance to each bounding box, and finally applies
 * fire-blade stacks and the attack.
 */
package com.vellevo.slashart.entity;

import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.specialeffects.FireBladeHelper;

import java.util.HashSet;
import java.util.Set;

import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.PlayMessages;

/** Lightning slash projectile that deals area damage to nearby targets during its first ticks. */
public final class LightningSlashEntity extends Projectile
{
    private static final EntityDataAccessor<Boolean> JUDGEMENT_SEQUENCE =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135035_);
    /**
     * This is only the m_8097_ default; loading a tag that lacks VisualSize uses 1.0 instead.
     */
    public static final float BASE_VISUAL_SCALE = 3.5F;
    private static final EntityDataAccessor<Float> VISUAL_SIZE =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SEED =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RANGE =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> HIT_COUNT =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CRITICAL =
            SynchedEntityData.m_135353_(LightningSlashEntity.class, EntityDataSerializers.f_135035_);

    public LightningSlashEntity(final EntityType<? extends Projectile> type, final Level level)
    {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * The spawn packet is not read, so every field starts from the m_8097_ defaults until a setter
     * changes it.
     */
    public LightningSlashEntity(final PlayMessages.SpawnEntity packet, final Level level)
    {
        this(CSAEntityRegistry.LIGHTNING_SLASH.get(), level);
    }

    public static LightningSlashEntity createInstance(final PlayMessages.SpawnEntity packet, final Level level)
    {
        return new LightningSlashEntity(packet, level);
    }

    @Override
    protected void m_8097_()
    {
        f_19804_.m_135372_(JUDGEMENT_SEQUENCE, false);
        f_19804_.m_135372_(VISUAL_SIZE, BASE_VISUAL_SCALE);
        f_19804_.m_135372_(LIFETIME, 5);
        f_19804_.m_135372_(SEED, 0);
        f_19804_.m_135372_(DAMAGE, 0.0F);
        f_19804_.m_135372_(RANGE, 0.0F);
        f_19804_.m_135372_(HIT_COUNT, 0);
        f_19804_.m_135372_(CRITICAL, false);
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        // f_19797_ values 0, 2, 4 and 6 each play the first sound, so it plays at most four times.
        if (f_19797_ < 8 && f_19797_ % 2 == 0)
        {
            this.m_5496_(SoundEvents.f_12557_,
                    0.2F, 0.5F + 0.25F * f_19796_.m_188501_());
        }
        // A critical slash adds both sounds on each of the values 3, 4 and 5, which is three
        // calls.
        if (isCritical() && f_19797_ >= 3 && f_19797_ <= 5)
        {
            this.m_5496_(SoundEvents.f_12520_, 0.8F, 0.625F + 0.1F * f_19796_.m_188501_());
            this.m_5496_(SoundEvents.f_12557_, 0.2F, 0.4F + 0.25F * f_19796_.m_188501_());
        }
        // Damage repeats on every value from 1 to getHitCount(). With a hit count of 3, the area
        // is struck on values 1, 2 and 3, and value 0 never deals damage.
        if (!this.m_9236_().m_5776_() && f_19797_ >= 1 && f_19797_ <= getHitCount())
        {
            dealAreaDamage();
        }
        // Removal is tested after damage in the same call. With the default lifetime of 5, removal
        // happens at value 6, after that call's hit, so hits run at most from 1 to 6 and a higher
        // hit count adds nothing.
        if (!this.m_9236_().m_5776_() && f_19797_ > getLifetime())
        {
            this.m_146870_();
        }
    }

    /**
     * Only hitCount is clamped, raised to at least 1. Damage and range are stored as given, range
     * narrowed to float. A damage of 0 or less makes every pass return early, so a slash that is
     * never configured deals nothing.
     */
    public void configureDamage(final float damage, final double range, final int hitCount)
    {
        f_19804_.m_135381_(DAMAGE, damage);
        f_19804_.m_135381_(RANGE, (float) range);
        f_19804_.m_135381_(HIT_COUNT, Math.max(1, hitCount));
    }

    public int getHitCount()
    {
        return f_19804_.m_135370_(HIT_COUNT);
    }

    public boolean isCritical()
    {
        return f_19804_.m_135370_(CRITICAL);
    }

    public void setCritical(final boolean critical)
    {
        f_19804_.m_135381_(CRITICAL, critical);
    }

    private void dealAreaDamage()
    {
        final Entity owner = m_19749_();
        // Without an owner whose m_6084_() is true, the pass does nothing.
        if (owner == null || !owner.m_6084_())
        {
            return;
        }

        final float perHitDamage = f_19804_.m_135370_(DAMAGE);
        if (perHitDamage <= 0.0F)
        {
            return;
        }

        final Vec3 center = m_20182_();
        final double range = f_19804_.m_135370_(RANGE);
        // The box built with m_82400_(range) only narrows the candidates; isInRange later applies
        // the true spherical distance from the centre.
        final AABB searchBox = new AABB(center, center).m_82400_(range);
        final DamageSource source = owner != null
                ? m_269291_().m_269104_(owner, owner)
                : m_269291_().m_269425_();

        // A new set is made for each pass, so deduplication holds only within one call, and the
        // same target can be struck again on the next call.
        final Set<Integer> damagedTargetIds = new HashSet<>();
        for (final Entity candidate : m_9236_().m_6249_(this, searchBox, this::canHitCandidate))
        {
            final LivingEntity target = resolveLivingTarget(candidate);
            if (target == null || target == owner || !target.m_6084_())
            {
                continue;
            }

            // A multipart creature can be found through several parts, so damage is
            // deduplicated by the id of the resolved parent entity.
            if (!damagedTargetIds.add(target.m_19879_()) ||
                    !isInRange(target.m_20191_(), center, range))
            {
                // Skipped if the parent was already handled in this pass, or if its box is out of
                // range. The range test uses the resolved parent's box, so every part of one
                // creature gives the same answer, and recording the id first loses nothing.
                continue;
            }

            if (owner instanceof LivingEntity)
            {
                // Stacks are applied before the attack. The check below skips the attack if the
                // target's m_6084_() has turned false by then.
                FireBladeHelper.tryApplyStacksFromSkillDamage((LivingEntity) owner, target);
                if (!target.m_6084_())
                {
                    continue;
                }
            }

            // Runs before doAttackWith, so it takes effect for this hit.
            KnockBacks.cancel.action.accept(target);
            AttackManager.doAttackWith(source, perHitDamage, target, true, true);
        }
    }

    private boolean canHitCandidate(final Entity entity)
    {
        // Rejects this entity, the owner, and any candidate that fails the m_5833_, m_6084_ or
        // m_6087_ tests. The owner is checked again after resolving, because a part of the owner
        // resolves to the owner itself.
        if (entity == this || entity == m_19749_() || entity.m_5833_() ||
                !entity.m_6084_() || !entity.m_6087_())
        {
            return false;
        }
        final LivingEntity target = resolveLivingTarget(entity);
        return target != null && target != m_19749_() &&
                passesSlashBladeTargetFilter(target);
    }

    private LivingEntity resolveLivingTarget(final Entity entity)
    {
        // A part resolves to its parent. Anything that does not end as a LivingEntity yields null,
        // and both callers reject it.
        final Entity resolved = entity instanceof PartEntity<?> partEntity
                ? partEntity.getParent() : entity;
        return resolved instanceof LivingEntity living ? living : null;
    }

    private boolean passesSlashBladeTargetFilter(final LivingEntity target)
    {
        final Entity owner = m_19749_();
        // Only a LivingEntity owner applies TargetSelector's area-attack predicate; any other
        // owner lets every resolved living target through this filter.
        if (owner instanceof LivingEntity ownerLiving)
        {
            final TargetingConditions attackable =
                    TargetSelector.getAreaAttackPredicate(0.0D);
            return attackable.m_26885_(ownerLiving, target);
        }
        return true;
    }

    /** Measures from the centre to the nearest point of the bounding box, not to the entity's position. */
    private boolean isInRange(final AABB boundingBox, final Vec3 center, final double range)
    {
        // Example: centre (0,0,0) and a box spanning x 1..2, y -1..1, z 3..4 give gaps 1, 0 and 3,
        // summing to 10. Range 3.2 (10.24) is in range; range 3 (9) is not.
        final double x = distanceToInterval(center.f_82479_, boundingBox.f_82288_, boundingBox.f_82291_);
        final double y = distanceToInterval(center.f_82480_, boundingBox.f_82289_, boundingBox.f_82292_);
        final double z = distanceToInterval(center.f_82481_, boundingBox.f_82290_, boundingBox.f_82293_);
        return x * x + y * y + z * z <= range * range;
    }

    private double distanceToInterval(final double point, final double min, final double max)
    {
        // Returns zero when the point lies inside [min, max], otherwise the gap to the nearer end:
        // point 5 against 1..3 gives 2.
        return point < min ? min - point : point > max ? point - max : 0.0D;
    }

    @Override
    public boolean m_6087_()
    {
        return false;
    }

    @Override
    public boolean m_20068_()
    {
        return true;
    }

    public boolean isJudgementSequence()
    {
        return f_19804_.m_135370_(JUDGEMENT_SEQUENCE);
    }

    public void setJudgementSequence(final boolean judgementSequence)
    {
        f_19804_.m_135381_(JUDGEMENT_SEQUENCE, judgementSequence);
    }

    public float getVisualSize()
    {
        return f_19804_.m_135370_(VISUAL_SIZE);
    }

    public void setVisualSize(final float visualSize)
    {
        // Sizes under 0.1 are raised to 0.1; the load path also goes through this setter.
        f_19804_.m_135381_(VISUAL_SIZE, Math.max(0.1F, visualSize));
    }

    public int getLifetime()
    {
        return f_19804_.m_135370_(LIFETIME);
    }

    public void setLifetime(final int lifetime)
    {
        // A lifetime under 1 becomes 1, so removal always comes, at the latest when f_19797_
        // reaches 2.
        f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
    }

    public int getSeed()
    {
        return f_19804_.m_135370_(SEED);
    }

    public void setSeed(final int seed)
    {
        // The seed is stored as given, with no range limit.
        f_19804_.m_135381_(SEED, seed);
    }

    @Override
    protected void m_7380_(final CompoundTag tag)
    {
        super.m_7380_(tag);
        tag.m_128379_("JudgementSequence", isJudgementSequence());
        tag.m_128350_("VisualSize", getVisualSize());
        tag.m_128405_("Lifetime", getLifetime());
        tag.m_128405_("Seed", getSeed());
    }

    @Override
    protected void m_7378_(final CompoundTag tag)
    {
        // Missing keys fall back to size 1.0, lifetime 12 and a fresh random seed, unlike the
        // m_8097_ defaults of 3.5, 5 and 0.
        super.m_7378_(tag);
        setJudgementSequence(tag.m_128471_("JudgementSequence"));
        setVisualSize(tag.m_128441_("VisualSize") ? tag.m_128457_("VisualSize") : 1.0F);
        setLifetime(tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : 12);
        setSeed(tag.m_128441_("Seed") ? tag.m_128451_("Seed") : f_19796_.m_188503_(360));
    }
}
