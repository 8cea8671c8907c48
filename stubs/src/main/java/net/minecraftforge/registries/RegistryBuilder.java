// Stand-in for Forge's RegistryBuilder (net.minecraftforge.registries.RegistryBuilder): options are recorded, not used.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryBuilder<T> {
    private ResourceLocation name;

    public RegistryBuilder() {
    }

    public RegistryBuilder<T> setName(ResourceLocation name) {
        this.name = name;
        return this;
    }

    public ResourceLocation getName() {
        return name;
    }

    public RegistryBuilder<T> setMaxID(int max) {
        return this;
    }

    public RegistryBuilder<T> setDefaultKey(ResourceLocation key) {
        return this;
    }

    public RegistryBuilder<T> disableSaving() {
        return this;
    }

    public RegistryBuilder<T> disableSync() {
        return this;
    }

    public RegistryBuilder<T> disableOverrides() {
        return this;
    }

    public RegistryBuilder<T> allowModification() {
        return this;
    }

    public RegistryBuilder<T> hasTags() {
        return this;
    }
}
