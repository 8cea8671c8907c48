// Stand-in for SlashBlade's IShootable (mods.flammpfeil.slashblade.entity.IShootable), written from this add-on's callers.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;

/** Something a blade user shoots: who shot it and how hard it hits. */
public interface IShootable {
    Entity getShooter();

    void setShooter(Entity shooter);

    double getDamage();

    void setDamage(double damage);
}
