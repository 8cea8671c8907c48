// Stand-in for Minecraft's EntityDataAccessor (net.minecraft.network.syncher.EntityDataAccessor), written from this add-on's callers.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int getId() { return id; }
    public int m_135015_() { return id; }
    public EntityDataSerializer<T> getSerializer() { return serializer; }
    public EntityDataSerializer<T> m_135016_() { return serializer; }

    @Override public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "<entity data: " + id + ">"; }
}
