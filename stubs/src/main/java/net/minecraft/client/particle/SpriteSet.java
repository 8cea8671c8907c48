// Stand-in for Minecraft's SpriteSet (net.minecraft.client.particle.SpriteSet): the frames of a particle's texture.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    /** get(age, lifetime): frame for this point of the particle's life */
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
