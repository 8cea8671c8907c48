// Stand-in for SlashBlade's EntityDrive (mods.flammpfeil.slashblade.entity.EntityDrive), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A flying slash wave: moves by its motion, hurts every living entity its box sweeps over once
 * (clearing its hurt cooldown first; damage x the shooter's attack damage), passes through them,
 * and is removed on a block hit or after lifetime ticks.
 */
public class EntityDrive extends EntityAbstractSummonedSword {
    private float lifetime = 10.0F;
    private float speed = 1.5F;
    private float baseSize = 1.0F;
    private float rotationRoll = 0.0F;
    private boolean critical = false;

    public EntityDrive(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public float getLifetime() { return lifetime; }
    public void setLifetime(float lifetime) { this.lifetime = lifetime; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setBaseSize(float baseSize) { this.baseSize = baseSize; }
    public float getRotationRoll() { return rotationRoll; }
    public void setRotationRoll(float rotationRoll) { this.rotationRoll = rotationRoll; }
    public void setIsCritical(boolean critical) { this.critical = critical; }

    /** Declared here because the add-on's DriveVisualMixin injects its synched data into it. */
    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    protected int getLifetimeLimit() {
        return (int) Math.ceil(lifetime);
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        Entity target = hitResult.m_82443_();
        getAlreadyHits().add(target.m_19879_());
        target.f_19802_ = 0;
        target.m_6469_(getDamageSource(), getHitDamage());
        if (target instanceof LivingEntity living) {
            getKnockBack().action.accept(living);
            Entity shooter = getShooter();
            if (shooter instanceof LivingEntity attacker) AttackManager.afterHit(attacker, living);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("DriveLifetime", lifetime);
        tag.m_128350_("Speed", speed);
        tag.m_128350_("BaseSize", baseSize);
        tag.m_128350_("RotationRoll", rotationRoll);
        tag.m_128379_("Critical", critical);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        lifetime = tag.m_128441_("DriveLifetime") ? tag.m_128457_("DriveLifetime") : lifetime;
        speed = tag.m_128441_("Speed") ? tag.m_128457_("Speed") : speed;
        baseSize = tag.m_128441_("BaseSize") ? tag.m_128457_("BaseSize") : baseSize;
        rotationRoll = tag.m_128457_("RotationRoll");
        critical = tag.m_128471_("Critical");
    }
}
