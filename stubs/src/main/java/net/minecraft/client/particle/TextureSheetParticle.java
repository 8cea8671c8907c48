// Stand-in for Minecraft's TextureSheetParticle (net.minecraft.client.particle.TextureSheetParticle): a sprite-textured particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** sprite */
    protected TextureAtlasSprite f_108321_;

    /**
     * The sprite starts null; in this stub the getters then give the full 0 to 1 range, where
     * Minecraft's would throw.
     */
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** setSprite(sprite) */
    protected void m_108337_(TextureAtlasSprite sprite) { this.f_108321_ = sprite; }

    /** setSpriteFromAge(sprites): the frame for the current age. */
    public void m_108339_(SpriteSet sprites) {
        if (!this.f_107220_) m_108337_(sprites.m_5819_(this.f_107224_, this.f_107225_));
    }

    /** getU0() */
    @Override
    protected float m_5970_() { return f_108321_ == null ? 0.0F : f_108321_.m_118409_(); }

    /** getU1() */
    @Override
    protected float m_5952_() { return f_108321_ == null ? 1.0F : f_108321_.m_118410_(); }

    /** getV0() */
    @Override
    protected float m_5951_() { return f_108321_ == null ? 0.0F : f_108321_.m_118411_(); }

    /** getV1() */
    @Override
    protected float m_5950_() { return f_108321_ == null ? 1.0F : f_108321_.m_118412_(); }

    @Override
    public ParticleRenderType m_7556_() { return ParticleRenderType.f_107430_; }
}
