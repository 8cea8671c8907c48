// Stand-in for Minecraft's RegistryAccess (net.minecraft.core.RegistryAccess): registries by key, with the
// damage-type registry filled from DamageTypes.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /**
     * Starts with only the damage-type registry from DamageTypes.bootstrap; others exist only
     * through add, whereas Minecraft's holds every registry.
     */
    public RegistryAccess() {
        MappedRegistry<net.minecraft.world.damagesource.DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        DamageTypes.bootstrap(damageTypes);
        add(damageTypes);
    }

    public <T> RegistryAccess add(Registry<T> registry) {
        registries.put(registry.m_123023_(), registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> java.util.Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        return java.util.Optional.ofNullable((Registry<E>) registries.get(key));
    }

    /** registryOrThrow(ResourceKey) */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
