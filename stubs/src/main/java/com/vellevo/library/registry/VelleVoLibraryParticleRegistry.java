// Stand-in for the VelleVo library's VelleVoLibraryParticleRegistry (com.vellevo.library.registry), written from this add-on's callers.
package com.vellevo.library.registry;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The library's particle types, namespace "vellevo_library", and on the client their plain sprite provider. */
public final class VelleVoLibraryParticleRegistry {
    public static final String MOD_ID = "vellevo_library";
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MOD_ID);

    public static final RegistryObject<SimpleParticleType> SWORD_EXPLOSION =
            PARTICLES.register("sword_explosion", () -> new SimpleParticleType(true));

    private static boolean hooked;

    private VelleVoLibraryParticleRegistry() {}

    /**
     * Launcher hook: the library mod's own constructor would do this on its mod bus. Call it before
     * registration fires, or SWORD_EXPLOSION.get() stays empty. A second call does nothing.
     */
    public static synchronized void register(IEventBus modBus) {
        if (hooked) return;
        hooked = true;
        PARTICLES.register(modBus);
        if (FMLEnvironment.dist.isClient()) {
            modBus.addListener(EventPriority.NORMAL, false, RegisterParticleProvidersEvent.class, event -> event.registerSpriteSet(
                    SWORD_EXPLOSION.get(), sprites -> (options, level, x, y, z, xd, yd, zd) -> new Plain(level, x, y, z, sprites)));
        }
    }

    /** A still particle stepping through its sprites by age. */
    private static final class Plain extends TextureSheetParticle {
        private final SpriteSet sprites;

        Plain(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.sprites = sprites;
            m_108339_(sprites);
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            m_108339_(sprites);
        }
    }
}
