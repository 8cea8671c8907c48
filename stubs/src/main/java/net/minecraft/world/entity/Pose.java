// Stand-in for Minecraft's Pose (net.minecraft.world.entity.Pose), written from this add-on's callers.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING
}
