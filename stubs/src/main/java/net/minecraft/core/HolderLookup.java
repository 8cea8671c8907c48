// Stand-in for Minecraft's HolderLookup (net.minecraft.core.HolderLookup), written from this add-on's callers.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to registries by key (RegistryAccess implements this). */
    interface Provider {
    }
}
