// Stand-in for Forge's RegistryManager (net.minecraftforge.registries.RegistryManager): the one global registry-name → registry map.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    /** Vanilla registries fire first, in this order; every other registry follows in creation order. */
    private static final List<String> VANILLA_ORDER = List.of("minecraft:sound_event", "minecraft:mob_effect",
            "minecraft:block", "minecraft:enchantment", "minecraft:entity_type", "minecraft:item",
            "minecraft:particle_type", "minecraft:attribute", "minecraft:creative_mode_tab");

    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();
    private boolean fired;

    private RegistryManager() {
    }

    /** The registry with this name, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceLocation registryName) {
        return (ForgeRegistry<V>) registries.get(registryName);
    }

    /** The registry for this registry key (looked up by key.location()), or null. */
    public <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> registryKey) {
        return getRegistry(registryKey.m_135782_());
    }

    /** The registry with this name, created empty when missing. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> getOrCreate(ResourceLocation registryName) {
        return (ForgeRegistry<V>) ACTIVE.registries.computeIfAbsent(registryName, ForgeRegistry::new);
    }

    public static <V> ForgeRegistry<V> getOrCreate(ResourceKey<? extends Registry<V>> registryKey) {
        return getOrCreate(registryKey.m_135782_());
    }

    /** Names of every registry, in the order fireRegistration posts them. */
    public static synchronized List<ResourceLocation> registryNames() {
        List<ResourceLocation> out = new ArrayList<>();
        for (String name : VANILLA_ORDER) {
            for (ResourceLocation key : ACTIVE.registries.keySet()) {
                if (key.toString().equals(name)) out.add(key);
            }
        }
        for (ResourceLocation key : ACTIVE.registries.keySet()) {
            if (!out.contains(key)) out.add(key);
        }
        return out;
    }

    /**
     * Stand-in registration step: posts one RegisterEvent per registry on bus (the mod bus), which fills
     * every DeferredRegister hooked to that bus. Runs once; later calls return false and do nothing.
     */
    public static boolean fireRegistration(IEventBus bus) {
        synchronized (ACTIVE) {
            if (ACTIVE.fired) return false;
            ACTIVE.fired = true;
        }
        // A registry created while firing (makeRegistry in a supplier) is fired too.
        List<ResourceLocation> done = new ArrayList<>();
        while (true) {
            ResourceLocation next = null;
            for (ResourceLocation name : registryNames()) {
                if (!done.contains(name)) {
                    next = name;
                    break;
                }
            }
            if (next == null) break;
            done.add(next);
            bus.post(new RegisterEvent(next, getOrCreate(next)));
        }
        return true;
    }
}
