// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles.ParticleTypes), written from this add-on's callers.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123747_ = register("f_123747_", new SimpleParticleType(true));
    public static final SimpleParticleType f_123760_ = register("f_123760_", new SimpleParticleType(false));

    private ParticleTypes() {
    }

    /**
     * Ids here are the field names, not Minecraft's particle names.
     */
    private static <T extends ParticleType<?>> T register(String name, T type) {
        net.minecraftforge.registries.ForgeRegistries.PARTICLE_TYPES.register(new net.minecraft.resources.ResourceLocation("minecraft", name), type);
        return type;
    }
}
