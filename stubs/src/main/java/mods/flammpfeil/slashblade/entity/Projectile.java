// Stand-in for SlashBlade's Projectile base (mods.flammpfeil.slashblade.entity.Projectile), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Common base of SlashBlade's projectiles; gives concrete save/sync hooks that subclasses extend. */
public abstract class Projectile extends net.minecraft.world.entity.projectile.Projectile {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }
}
