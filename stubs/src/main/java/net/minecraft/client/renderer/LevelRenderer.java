// Stand-in for Minecraft's LevelRenderer (net.minecraft.client.renderer.LevelRenderer): a plain object with its tick count.
package net.minecraft.client.renderer;

public class LevelRenderer {
    /** ticks */
    public int f_109477_;

    public LevelRenderer() {}
}
