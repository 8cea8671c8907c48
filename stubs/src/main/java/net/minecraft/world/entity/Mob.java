// Stand-in for Minecraft's Mob (net.minecraft.world.entity.Mob): a plain concrete living entity, e.g. a target dummy.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return m_5448_(); }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public void setTarget(LivingEntity target) { m_6710_(target); }
}
