// Stand-in for Minecraft's Registry (net.minecraft.core.Registry), written from this add-on's callers.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    /** get(ResourceLocation), null when absent. */
    T m_7745_(ResourceLocation id);

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    Stream<Holder.Reference<T>> m_214062_();

    /** getHolderOrThrow(ResourceKey) */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
}
