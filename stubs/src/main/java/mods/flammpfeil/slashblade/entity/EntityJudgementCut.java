// Stand-in for SlashBlade's EntityJudgementCut (mods.flammpfeil.slashblade.entity.EntityJudgementCut), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A judgement cut: a spatial rift that stays in place and hurts each living entity inside its box
 * (RADIUS) once, with damage x the shooter's attack damage; removed after its lifetime.
 */
public class EntityJudgementCut extends Projectile implements IShootable {
    public static final double RADIUS = 2.5;

    private final IntOpenHashSet alreadyHits = new IntOpenHashSet();
    private double damage = 1.0;
    private int color = 0x3333FF;
    private int lifetime = 10;
    private boolean critical = false;
    private KnockBacks knockBack = KnockBacks.toss;

    public EntityJudgementCut(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override public Entity getShooter() { return m_19749_(); }
    @Override public void setShooter(Entity shooter) { m_5602_(shooter); }
    @Override public double getDamage() { return damage; }
    @Override public void setDamage(double damage) { this.damage = damage; }

    /**
     * The color set here is only stored and nothing in this stub reads it, whereas SlashBlade's
     * judgement cut keeps its color in synched entity data and is drawn in that color.
     */
    public void setColor(int color) { this.color = color; }
    public void setIsCritical(boolean critical) { this.critical = critical; }

    @Override
    public void m_8119_() {
        this.m_6075_();
        if (this.m_213877_() || this.m_9236_().m_5776_()) return;
        Entity shooter = getShooter();
        AABB area = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(RADIUS);
        double base = shooter instanceof LivingEntity living ? AttackManager.getAttackDamage(living) : 1.0;
        DamageSource source = this.m_269291_().m_269104_(this, shooter == null ? this : shooter);
        for (Entity e : this.m_9236_().m_6249_(this, area, e -> e instanceof LivingEntity && e.m_6084_() && e != shooter)) {
            if (!alreadyHits.add(e.m_19879_())) continue;
            LivingEntity target = (LivingEntity) e;
            knockBack.action.accept(target);
            AttackManager.doAttackWith(source, (float) (damage * base), target, true, true);
            if (shooter instanceof LivingEntity attacker) AttackManager.afterHit(attacker, target);
        }
        if (this.f_19797_ >= lifetime) this.m_146870_();
    }
}
