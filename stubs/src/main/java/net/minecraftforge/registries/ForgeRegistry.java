// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries.ForgeRegistry): an ordered name ↔ value map.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge's registry also assigns numeric ids and can be frozen; this stub keeps only a
 * name-to-value map and a value-to-name map.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) throw new IllegalArgumentException("Null value for " + key + " in registry " + name);
        if (byName.containsKey(key)) throw new IllegalStateException("Duplicate registration of " + key + " in registry " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value " + value + " already registered as " + byValue.get(value) + " in registry " + name);
        byName.put(key, value);
        byValue.put(value, key);
        // As Forge does through the item's registry key: the item learns its id (description id item.<ns>.<path>).
        if (value instanceof net.minecraft.world.item.Item item) item.setRegistryId(key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byName.containsKey(key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return key == null ? null : byName.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byName.keySet()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byName.values()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceLocation, V>> getEntries() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(new LinkedHashMap<>(byName).entrySet()));
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + name + ", " + byName.size() + " entries]";
    }
}
