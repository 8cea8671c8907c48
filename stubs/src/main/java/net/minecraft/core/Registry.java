// Stand-in for Minecraft's Registry (net.minecraft.core.Registry), written from this add-on's callers.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    /** get(ResourceLocation), null when absent. */
    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    Stream<Holder.Reference<T>> m_214062_();

    Set<ResourceLocation> m_6566_();

    default T get(ResourceLocation id) { return m_7745_(id); }
    default ResourceLocation getKey(T value) { return m_7981_(value); }
    default boolean m_7804_(ResourceLocation id) { return m_6566_().contains(id); }
    default boolean containsKey(ResourceLocation id) { return m_7804_(id); }
    default Stream<Holder.Reference<T>> holders() { return m_214062_(); }

    default T m_6246_(ResourceKey<T> key) { return m_7745_(key.m_135782_()); }

    /** getHolderOrThrow(ResourceKey) */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) { return m_246971_(key); }

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        ((MappedRegistry<T>) (MappedRegistry<?>) registry).register(id, value);
        return value;
    }
}
