// Stand-in for Forge's RegisterEvent (net.minecraftforge.registries.RegisterEvent): posted once per registry on the mod bus.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceLocation registryName;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ResourceLocation registryName, ForgeRegistry<?> registry) {
        this.registryName = registryName;
        this.registry = registry;
    }

    /** Stand-in: the registry name (the real event exposes a ResourceKey). */
    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() {
        return (IForgeRegistry<T>) registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.m_135782_().equals(registryName)) ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }
}
