// Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries.IForgeRegistry), written from this add-on's callers.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** Null when nothing is registered under key. */
    V getValue(ResourceLocation key);

    /** Null when value is not registered. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    /** Stand-in: entries keyed by ResourceLocation (the real one keys by ResourceKey). */
    Set<Map.Entry<ResourceLocation, V>> getEntries();
}
