// Stand-in for Minecraft's GameType (net.minecraft.world.level.GameType), written from this add-on's callers.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
