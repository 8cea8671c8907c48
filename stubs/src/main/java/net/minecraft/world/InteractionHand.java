// Stand-in for Minecraft's InteractionHand (net.minecraft.world.InteractionHand), written from this add-on's callers.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
