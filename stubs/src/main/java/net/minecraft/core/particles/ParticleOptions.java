// Stand-in for Minecraft's ParticleOptions (net.minecraft.core.particles.ParticleOptions), written from this add-on's callers.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
