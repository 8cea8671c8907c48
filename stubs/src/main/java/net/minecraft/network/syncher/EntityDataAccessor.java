// Stand-in for Minecraft's EntityDataAccessor (net.minecraft.network.syncher.EntityDataAccessor), written from this add-on's callers.
package net.minecraft.network.syncher;

/**
 * Unlike Minecraft's, this accessor offers no getter for its serializer.
 */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int getId() { return id; }

    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
