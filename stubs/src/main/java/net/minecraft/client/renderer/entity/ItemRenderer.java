// Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity.ItemRenderer): draws nothing.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
    public ItemRenderer() {}
}
