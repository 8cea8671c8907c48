// Stand-in for Forge's Capability (net.minecraftforge.common.capabilities.Capability): a named key plus an attach function.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

public class Capability<T> {
    private final String name;
    private final Function<Object, T> attach;

    /** Stand-in constructor: attach builds the instance for an owner (ItemStack, Entity ...) and may return null. */
    public Capability(String name, Function<Object, T> attach) {
        this.name = name;
        this.attach = attach;
    }

    /** Stand-in: creates this capability's instance for owner (null when the owner has none). */
    public T attachTo(Object owner) {
        return attach == null ? null : attach.apply(owner);
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
