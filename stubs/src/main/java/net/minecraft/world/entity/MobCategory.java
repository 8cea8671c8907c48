// Stand-in for Minecraft's MobCategory (net.minecraft.world.entity.MobCategory), written from this add-on's callers.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC
}
