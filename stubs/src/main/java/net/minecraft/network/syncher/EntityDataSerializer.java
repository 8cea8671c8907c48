// Stand-in for Minecraft's EntityDataSerializer (net.minecraft.network.syncher.EntityDataSerializer), written from this add-on's callers.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
    default EntityDataAccessor<T> m_135021_(int id) { return createAccessor(id); }
    default T copy(T value) { return value; }
    default T m_7020_(T value) { return copy(value); }

    static <T> EntityDataSerializer<T> simple(String name) {
        return new EntityDataSerializer<>() {
            @Override public String toString() { return "EntityDataSerializer[" + name + "]"; }
        };
    }
}
