package com.vellevo.slashart.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A camera-facing explosion sprite that plays its sprite set once over its lifetime. It does not
 * move and ignores the light level.
 */
public final class SwordExplosionParticle extends TextureSheetParticle {
    private static final int LIFETIME = 8;

    private final SpriteSet sprites;

    private SwordExplosionParticle(ClientLevel level, double x, double y, double z, double size, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107225_ = LIFETIME;
        // size is the full width of the sprite; the quad size is its half-width. Size 3 gives a
        // quad 3 blocks across.
        this.f_107663_ = (float) (Math.max(0.1, size) * 0.5);
        this.f_107219_ = false;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.m_108339_(sprites);
    }

    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.m_108339_(this.sprites);
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    protected int m_6355_(float partialTick) {
        return 0xF000F0;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed) {
            // Senders spawn this with count 0, so xSpeed carries the explosion size; the other
            // two are 0. A size of 0 or less falls back to 1.
            return new SwordExplosionParticle(level, x, y, z, xSpeed > 0.0 ? xSpeed : 1.0, this.sprites);
        }
    }
}
