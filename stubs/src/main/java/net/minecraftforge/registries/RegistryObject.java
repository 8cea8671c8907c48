// Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject): filled at registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceLocation registryName;
    private volatile T value;

    RegistryObject(ResourceLocation name, ResourceLocation registryName) {
        this.name = name;
        this.registryName = registryName;
    }

    void updateReference(Object registered) {
        @SuppressWarnings("unchecked")
        T v = (T) registered;
        value = v;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        T v = value;
        // Unlike Forge, whose get() only returns the value set at registration, this stub also
        // reads the active registry when nothing was set, and keeps what it finds.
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

    @Override
    public String toString() {
        return "RegistryObject[" + registryName + " / " + name + "]";
    }
}
