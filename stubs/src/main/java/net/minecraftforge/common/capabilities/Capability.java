// Stand-in for Forge's Capability (net.minecraftforge.common.capabilities.Capability): a named key plus an attach function.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    private final Function<Object, T> attach;

    /** Stand-in constructor: attach builds the instance for an owner (ItemStack, Entity ...) and may return null. */
    public Capability(String name, Function<Object, T> attach) {
        this.name = name;
        this.attach = attach;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return true;
    }

    /** Stand-in: creates this capability's instance for owner (null when the owner has none). */
    public T attachTo(Object owner) {
        return attach == null ? null : attach.apply(owner);
    }

    /** Returns inst cast to toCheck when toCheck is this capability, empty otherwise. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
