// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel): a client-side Level that records particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** One addParticle call (launcher read-out); particle is what the registered provider made, or null. */
    public record ParticleCall(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd, Particle particle) {}

    public final List<ParticleCall> particleCalls = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** entitiesForRendering() */
    public Iterable<Entity> m_104735_() {
        return new ArrayList<>(allEntities());
    }

    /** addParticle(options, x, y, z, xd, yd, zd): recorded, and created through the particle engine's provider if one is registered. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle p = Minecraft.m_91087_().f_91061_.m_107370_(options, this, x, y, z, xd, yd, zd);
        particleCalls.add(new ParticleCall(options, x, y, z, xd, yd, zd, p));
    }
}
