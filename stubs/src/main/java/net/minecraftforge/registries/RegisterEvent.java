// Stand-in for Forge's RegisterEvent (net.minecraftforge.registries.RegisterEvent): posted once per registry on the mod bus.
package net.minecraftforge.registries;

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
}
