// Stand-in for SlashBlade's EntitySlashEffect (mods.flammpfeil.slashblade.entity.EntitySlashEffect), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * One blade swing. During its first ATTACK_TICKS ticks it hurts the living entities around it
 * (box of ATTACK_RADIUS x baseSize) once each, with damage x the shooter's attack damage, through
 * AttackManager.areaAttack; it is removed after its lifetime.
 */
public class EntitySlashEffect extends Projectile implements IShootable {
    public static final int ATTACK_TICKS = 3;
    public static final double ATTACK_RADIUS = 3.0;

    private final List<Entity> alreadyHits = new ArrayList<>();
    private double damage = 1.0;
    private int color = 0x3333FF;
    private float baseSize = 1.0F;
    private float rotationOffset = 0.0F;
    private float rotationRoll = 0.0F;
    private float rank = 0.0F;
    private int lifetime = 10;
    private boolean mute = false;
    private boolean critical = false;
    private KnockBacks knockBack = KnockBacks.cancel;

    public EntitySlashEffect(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override public Entity getShooter() { return m_19749_(); }
    @Override public void setShooter(Entity shooter) { m_5602_(shooter); }
    @Override public double getDamage() { return damage; }
    @Override public void setDamage(double damage) { this.damage = damage; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public float getBaseSize() { return baseSize; }
    public void setBaseSize(float baseSize) { this.baseSize = baseSize; }
    public float getRotationOffset() { return rotationOffset; }
    public void setRotationOffset(float rotationOffset) { this.rotationOffset = rotationOffset; }
    public float getRotationRoll() { return rotationRoll; }
    public void setRotationRoll(float rotationRoll) { this.rotationRoll = rotationRoll; }
    public void setRank(float rank) { this.rank = rank; }
    public IConcentrationRank.ConcentrationRanks getRankCode() { return IConcentrationRank.ConcentrationRanks.getRankFromLevel(rank); }
    public int getLifetime() { return lifetime; }
    public void setMute(boolean mute) { this.mute = mute; }
    public void setIsCritical(boolean critical) { this.critical = critical; }
    public void setKnockBack(KnockBacks knockBack) { this.knockBack = knockBack; }

    /** The area this swing covers. */
    public AABB getAttackArea() {
        return new AABB(this.m_20182_(), this.m_20182_()).m_82400_(ATTACK_RADIUS * Math.max(0.1F, baseSize));
    }

    @Override
    public void m_8119_() {
        this.m_6075_();
        if (this.m_213877_()) return;
        if (!this.m_9236_().m_5776_()) {
            if (this.f_19797_ < ATTACK_TICKS && getShooter() instanceof LivingEntity shooter) {
                EntitySlashEffect outer = AttackManager.setSlashArea(this);
                try {
                    AttackManager.areaAttack(shooter, knockBack.action, (float) damage, true, false, mute, alreadyHits);
                } finally {
                    AttackManager.setSlashArea(outer);
                }
            }
            if (this.f_19797_ >= lifetime) {
                this.m_146870_();
            }
        }
    }

    /** Declared here because the add-on's SlashEffectVisualMixin injects its synched data into it. */
    @Override
    protected void m_8097_() {
        // Defines no synched data in this stub, so colour, size, rotation and rank stay
        // server-side fields, unlike SlashBlade's EntitySlashEffect, which keeps them in synched
        // entity data.
        super.m_8097_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("Damage", damage);
        tag.m_128405_("Color", color);
        tag.m_128350_("BaseSize", baseSize);
        tag.m_128350_("RotationOffset", rotationOffset);
        tag.m_128350_("RotationRoll", rotationRoll);
        tag.m_128350_("Rank", rank);
        tag.m_128405_("Lifetime", lifetime);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128441_("Damage") ? tag.m_128459_("Damage") : damage;
        color = tag.m_128441_("Color") ? tag.m_128451_("Color") : color;
        baseSize = tag.m_128441_("BaseSize") ? tag.m_128457_("BaseSize") : baseSize;
        rotationOffset = tag.m_128457_("RotationOffset");
        rotationRoll = tag.m_128457_("RotationRoll");
        rank = tag.m_128457_("Rank");
        lifetime = tag.m_128441_("Lifetime") ? tag.m_128451_("Lifetime") : lifetime;
    }
}
