// Stand-in for Minecraft's ParticleEngine (net.minecraft.client.particle.ParticleEngine): records, ticks and creates particles.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    /** Every particle added since the launcher's last print (its read-out). */
    public final List<Particle> added = new ArrayList<>();
    /** Particles still alive. */
    public final List<Particle> active = new ArrayList<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    /** add(particle) */
    public void m_107344_(Particle particle) {
        added.add(particle);
        active.add(particle);
    }

    /** tick(): ticks every live particle and drops removed ones. */
    public void m_107388_() {
        for (Particle p : new ArrayList<>(active)) {
            p.m_5989_();
        }
        active.removeIf(p -> !p.m_107276_());
    }

    /** Stand-in hook for registering a sprite-set provider (Forge's registerSpriteSet); returns the sprite set made. */
    public <T extends ParticleOptions> MutableSpriteSet register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet(type.toString(), 8);
        providers.put(type, registration.m_107419_(sprites));
        return sprites;
    }

    /** createParticle(options, ...): uses the provider registered for the options' type; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, ClientLevel level, double x, double y, double z,
                                                          double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (p != null) m_107344_(p);
        return p;
    }

    /** SpriteParticleRegistration: makes a provider from the sprite set of its type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    /** A sprite set of N stand-in frames, each a slice of the u range. */
    public static class MutableSpriteSet implements SpriteSet {
        public final List<TextureAtlasSprite> sprites = new ArrayList<>();

        public MutableSpriteSet(String name, int frames) {
            for (int i = 0; i < frames; i++) {
                sprites.add(new TextureAtlasSprite(name + "#" + i, (float) i / frames, (float) (i + 1) / frames, 0.0F, 1.0F));
            }
        }

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            int i = age * (sprites.size() - 1) / Math.max(1, lifetime);
            return sprites.get(Math.max(0, Math.min(sprites.size() - 1, i)));
        }
    }
}
