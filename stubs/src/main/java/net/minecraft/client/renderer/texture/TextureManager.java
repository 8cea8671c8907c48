// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager): binds nothing.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    /** bindForSetup(location) */
    public void m_174784_(ResourceLocation location) {}
}
