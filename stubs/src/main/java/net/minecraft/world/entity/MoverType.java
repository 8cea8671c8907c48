// Stand-in for Minecraft's MoverType (net.minecraft.world.entity.MoverType), written from this add-on's callers.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
