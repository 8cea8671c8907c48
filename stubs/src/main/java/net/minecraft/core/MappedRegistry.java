// Stand-in for Minecraft's MappedRegistry (net.minecraft.core.MappedRegistry): a plain in-memory registry.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Takes entries at any time and lets a repeated id replace the earlier one; Minecraft's
     * registry throws once frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byId.put(entryKey.m_135782_(), ref);
        return ref;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        return register(ResourceKey.m_135785_(key, id), value);
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    @Override
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.m_203334_();
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.m_135782_()));
    }

    @Override public Stream<Holder.Reference<T>> m_214062_() { return byId.values().stream(); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::m_203334_).iterator(); }
}
