// Stand-in for Minecraft's ParticleType (net.minecraft.core.particles.ParticleType), written from this add-on's callers.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
