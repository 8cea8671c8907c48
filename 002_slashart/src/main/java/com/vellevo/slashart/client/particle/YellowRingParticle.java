/*
 * Spawns and draws a short-lived flat ring sprite that grows from a point and fades out over its
 * lifetime. The Provider turns the three speed arguments of a spawn into radius, size factor and
 * lifetime, uses defaults for any value that is not positive, and builds the particle. Each tick
 * copies the current coordinates into the previous ones, advances f_107224_ against f_107225_ and
 * hands the sprite set to m_108339_ again. Each frame draws one horizontal quad whose half size
 * eases out while alpha falls linearly with progress.
 */
package com.vellevo.slashart.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class YellowRingParticle extends TextureSheetParticle {
    /**
     * Defaults the Provider falls back to when the matching speed argument is zero or negative.
     */
    private static final int DEFAULT_LIFETIME = 6;
    private static final double DEFAULT_SCALE_PER_RANGE = 2.0;

    private final SpriteSet sprites;
    /**
     * Half the quad edge at full growth: radius times scalePerRange, halved, with each factor
     * floored at 0.1; radius 1 with the default factor 2.0 gives 1.0.
     */
    private final float maxHalfSize;

    private YellowRingParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double radius,
            double scalePerRange,
            double lifetimeTicks,
            SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // The rounded lifetime passes through Mth.m_14045_ with bounds 1 and 200, and both the
        // tick check and the render progress divide by the stored value.
        this.f_107225_ = Mth.m_14045_((int) Math.round(lifetimeTicks), 1, 200);
        this.maxHalfSize = (float) (Math.max(0.1, radius)
                * Math.max(0.1, scalePerRange)
                * 0.5);
        this.f_107219_ = false;
        this.f_107230_ = 1.0F;
        this.f_107215_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107217_ = 0.0;
        this.m_108339_(sprites);
    }

    public void m_5989_() {
        // Copies current into previous coordinates before anything else, so the render step has
        // both ends of the tick to interpolate between with partialTick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Compares the age before incrementing it, so the particle ends on the tick where the
        // pre-increment value first reaches f_107225_.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        this.m_108339_(this.sprites);
    }

    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        // Age plus partialTick over the lifetime (divisor at least 1), passed to Mth.m_14036_ with
        // bounds 0 and 1; age 3, partialTick 0 and lifetime 6 give 0.5.
        float progress = Mth.m_14036_((this.f_107224_ + partialTick) / Math.max(1, this.f_107225_), 0.0F, 1.0F);
        // Ease-out curve: progress 0.5 gives 0.75, so the ring grows fast at first and then slows.
        float easeOut = 1.0F - (1.0F - progress) * (1.0F - progress);
        // The 0.02 floor keeps the quad from having zero size at progress 0, where easeOut is 0.
        float halfSize = Math.max(0.02F, this.maxHalfSize * easeOut);
        float alpha = Mth.m_14036_(1.0F - progress, 0.0F, 1.0F);
        Vec3 cameraPosition = camera.m_90583_();
        // Interpolated position minus the camera position, because the vertices are written
        // relative to the camera.
        float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.m_7096_());
        float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.m_7098_());
        float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.m_7094_());
        int light = this.m_6355_(partialTick);
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();

        // All four corners share the same y and spread in x and z, so the ring lies flat. The
        // current sprite's u0/u1 and v0/v1 map onto those corners.
        consumer.m_5483_(x - halfSize, y, z - halfSize).m_7421_(u0, v1).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_85969_(light).m_5752_();
        consumer.m_5483_(x - halfSize, y, z + halfSize).m_7421_(u0, v0).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_85969_(light).m_5752_();
        consumer.m_5483_(x + halfSize, y, z + halfSize).m_7421_(u1, v0).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_85969_(light).m_5752_();
        consumer.m_5483_(x + halfSize, y, z - halfSize).m_7421_(u1, v1).m_85950_(1.0F, 1.0F, 1.0F, alpha).m_85969_(light).m_5752_();
    }

    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Returns a constant light value instead of reading the world, so the ring has the same
     * brightness everywhere. The renderer uses the same value as FULL_BRIGHT.
     */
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
            // A speed of zero or less picks the default, so a spawn with all speeds zero gives
            // radius 1, factor 2.0 and a 6-tick lifetime.
            double radius = xSpeed > 0.0 ? xSpeed : 1.0;
            double scalePerRange = ySpeed > 0.0 ? ySpeed : DEFAULT_SCALE_PER_RANGE;
            double lifetimeTicks = zSpeed > 0.0 ? zSpeed : DEFAULT_LIFETIME;
            return new YellowRingParticle(level, x, y, z, radius, scalePerRange, lifetimeTicks, this.sprites);
        }
    }
}
