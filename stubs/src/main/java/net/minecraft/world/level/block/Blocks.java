// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks), written from this add-on's callers.
package net.minecraft.world.level.block;

public final class Blocks {
    private Blocks() {}

    public static final Block f_50016_ = new Block("minecraft:air", false, 0.0F);
    public static final Block f_50069_ = new Block("minecraft:stone", true, 1.5F);
}
