// Stand-in for the VelleVo library's VelleVoLibraryParticleRegistry (com.vellevo.library.registry), written from this add-on's callers.
package com.vellevo.library.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The library's particle types, namespace "vellevo_library". */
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
    }
}
