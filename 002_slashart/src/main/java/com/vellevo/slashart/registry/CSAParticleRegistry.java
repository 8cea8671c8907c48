/*
 * Registers two star_fantasy particle types, sword_explosion and yellow_ring. Both are
 * SimpleParticleType built with the same true flag, so spawning either needs only the type and no
 * extra data.
 */
package com.vellevo.slashart.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSAParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "star_fantasy");

    public static final RegistryObject<SimpleParticleType> SWORD_EXPLOSION = PARTICLES.register("sword_explosion", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> YELLOW_RING = PARTICLES.register("yellow_ring", () -> new SimpleParticleType(true));

    private CSAParticleRegistry() {
    }
}
