// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager): binds nothing.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
