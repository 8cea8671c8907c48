// Stand-in for Minecraft's ParticleProvider (net.minecraft.client.particle.ParticleProvider), written from this add-on's callers.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public interface ParticleProvider<T extends ParticleOptions> {
    /** createParticle(options, level, x, y, z, xd, yd, zd) */
    Particle m_6966_(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd);
}
