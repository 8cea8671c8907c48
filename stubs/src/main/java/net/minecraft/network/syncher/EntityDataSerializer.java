// Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher.EntityDataSerializer), written from this add-on's callers.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }

    static <T> EntityDataSerializer<T> simple(String name) {
        return new EntityDataSerializer<>() {
            @Override public String toString() { return "EntityDataSerializer[" + name + "]"; }
        };
    }
}
