// Stand-in for SlashBlade's EntityAbstractSummonedSword (mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A summoned sword: flies by its motion, each tick's step clipped against the level; getRayTrace
 * finds the nearest living entity its box sweeps over up to there (each entity once, see
 * alreadyHits) and onHitEntity hurts it with damage x the shooter's attack damage. Pierce counts
 * the extra targets it may pass through; when spent it sticks (hitEntity) and bursts. A block hit
 * (onHitBlock, m_8060_) bursts it where it meets the block. Removed after its lifetime.
 */
public class EntityAbstractSummonedSword extends Projectile implements IShootable {
    public static final int DEFAULT_LIFETIME = 100;

    private IntOpenHashSet alreadyHits = new IntOpenHashSet();
    private double damage = 1.0;
    /**
     * A plain field in this stub, so clients never receive it; SlashBlade keeps the colour, roll
     * and pierce in synched entity data.
     */
    private int color = 0x3333FF;
    private byte pierce = 0;
    private float roll = 0.0F;
    private float offsetYaw = 0.0F;
    private int lifetimeTicks = DEFAULT_LIFETIME;
    private Entity hitEntity;
    private KnockBacks knockBack = KnockBacks.cancel;

    public EntityAbstractSummonedSword(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override public Entity getShooter() { return m_19749_(); }
    @Override public void setShooter(Entity shooter) { m_5602_(shooter); }
    @Override public double getDamage() { return damage; }
    @Override public void setDamage(double damage) { this.damage = damage; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public byte getPierce() { return pierce; }
    public void setPierce(byte pierce) { this.pierce = pierce; }
    public float getRoll() { return roll; }
    public void setRoll(float roll) { this.roll = roll; }
    public float getOffsetYaw() { return offsetYaw; }
    public Entity getHitEntity() { return hitEntity; }
    public KnockBacks getKnockBack() { return knockBack; }
    public void setKnockBack(KnockBacks knockBack) { this.knockBack = knockBack; }

    /** Effects applied to living targets on hit. */
    public List<MobEffectInstance> getPotionEffects() {
        return new ArrayList<>();
    }

    /** Ids of the entities already hit. */
    public IntOpenHashSet getAlreadyHits() {
        return alreadyHits;
    }

    @Override
    public void m_8119_() {
        this.m_6075_();
        if (this.m_213877_()) return;
        if (hitEntity != null) {
            if (!hitEntity.m_6084_()) {
                burst();
                return;
            }
        } else {
            Vec3 start = this.m_20182_();
            Vec3 end = start.m_82549_(this.m_20184_());
            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            boolean hitsBlock = blockHit.m_6662_() != HitResult.Type.MISS;
            if (hitsBlock) end = blockHit.m_82450_();
            if (!this.m_9236_().m_5776_()) {
                List<Entity> seen = new ArrayList<>();
                for (int i = 0; i < 16 && !this.m_213877_() && hitEntity == null; i++) {
                    EntityHitResult hit = getRayTrace(start, end);
                    if (hit == null || seen.contains(hit.m_82443_())) break;
                    seen.add(hit.m_82443_());
                    this.m_5790_(hit);
                }
            }
            if (!this.m_213877_() && hitEntity == null) {
                this.m_146884_(end);
                if (hitsBlock && !this.m_9236_().m_5776_()) {
                    this.m_8060_(blockHit);
                    // Kept on (a drive that phases through blocks): it finishes the step.
                    if (!this.m_213877_()) this.m_146884_(start.m_82549_(this.m_20184_()));
                }
            }
        }
        if (!this.m_9236_().m_5776_() && this.f_19797_ >= getLifetimeLimit()) {
            this.m_146870_();
        }
    }

    protected int getLifetimeLimit() {
        return lifetimeTicks;
    }

    /** Candidates may be hit once each; never the shooter. */
    protected boolean canHitEntity(Entity entity) {
        return entity != this && entity.m_6084_() && entity instanceof LivingEntity
                && entity != getShooter() && !alreadyHits.contains(entity.m_19879_());
    }

    /** The nearest hittable entity whose box this one's box touches while moving start→end. */
    public EntityHitResult getRayTrace(Vec3 startVec, Vec3 endVec) {
        AABB sweep = this.m_20191_().m_82369_(endVec.m_82546_(startVec)).m_82400_(0.5);
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : this.m_9236_().m_6249_(this, sweep, this::canHitEntity)) {
            double d = e.m_20182_().m_82557_(startVec);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best == null ? null : new EntityHitResult(best, best.m_20182_());
    }

    protected DamageSource getDamageSource() {
        Entity shooter = getShooter();
        return this.m_269291_().m_269104_(this, shooter == null ? this : shooter);
    }

    protected float getHitDamage() {
        Entity shooter = getShooter();
        double base = shooter instanceof LivingEntity living ? AttackManager.getAttackDamage(living) : 1.0;
        return (float) (damage * base);
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        Entity target = hitResult.m_82443_();
        alreadyHits.add(target.m_19879_());
        target.m_6469_(getDamageSource(), getHitDamage());
        if (target instanceof LivingEntity living) {
            knockBack.action.accept(living);
            for (MobEffectInstance effect : getPotionEffects()) living.m_7292_(effect);
            Entity shooter = getShooter();
            if (shooter instanceof LivingEntity attacker) AttackManager.afterHit(attacker, living);
        }
        if (pierce > 0) {
            pierce--;
        } else {
            hitEntity = target;
            this.m_20256_(new Vec3(0.0, 0.0, 0.0));
            // Removes the sword at once in this stub, so it never stays stuck in its target,
            // unlike SlashBlade, where it sticks in the entity until it bursts later.
            burst();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        burst();
    }

    /** Ends the sword. */
    public void burst() {
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("Damage", damage);
        tag.m_128405_("Color", color);
        tag.m_128405_("Pierce", pierce);
        tag.m_128350_("Roll", roll);
        tag.m_128350_("OffsetYaw", offsetYaw);
        tag.m_128405_("Lifetime", lifetimeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128441_("Damage") ? tag.m_128459_("Damage") : damage;
        color = tag.m_128441_("Color") ? tag.m_128451_("Color") : color;
        pierce = (byte) tag.m_128451_("Pierce");
        roll = tag.m_128457_("Roll");
        offsetYaw = tag.m_128457_("OffsetYaw");
        lifetimeTicks = tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : lifetimeTicks;
    }
}
