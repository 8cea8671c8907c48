// Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject): filled at registration.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceLocation registryName;
    private volatile T value;

    RegistryObject(ResourceLocation name, ResourceLocation registryName) {
        this.name = name;
        this.registryName = registryName;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryName());
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey.m_135782_());
    }

    void updateReference(Object registered) {
        @SuppressWarnings("unchecked")
        T v = (T) registered;
        value = v;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        T v = value;
        if (v == null) {
            ForgeRegistry<Object> registry = RegistryManager.ACTIVE.getRegistry(registryName);
            if (registry != null) {
                v = (T) registry.getValue(name);
                value = v;
            }
        }
        return v;
    }

    /** Throws NullPointerException until registration filled this object. */
    @Override
    public T get() {
        T v = lookup();
        if (v == null) throw new NullPointerException("Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public Optional<T> asOptional() {
        return Optional.ofNullable(lookup());
    }

    public T orElse(T other) {
        T v = lookup();
        return v != null ? v : other;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + registryName + " / " + name + "]";
    }
}
