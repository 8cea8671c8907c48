// Stand-in for Minecraft's Mob (net.minecraft.world.entity.Mob): a plain concrete living entity, e.g. a target dummy.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
