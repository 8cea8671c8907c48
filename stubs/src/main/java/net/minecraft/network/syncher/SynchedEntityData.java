// Stand-in for Minecraft's SynchedEntityData (net.minecraft.network.syncher.SynchedEntityData), written from this add-on's callers.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

/** Real per-accessor storage; accessor ids come from one global counter so ids never clash across classes. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId())) throw new IllegalArgumentException("Duplicate id value for " + key.getId() + "!");
        values.put(key.getId(), value);
        accessors.put(key.getId(), key);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Data value id not defined: " + key.getId() + " on " + entity);
        return (T) values.get(key.getId());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Data value id not defined: " + key.getId() + " on " + entity);
        Object old = values.put(key.getId(), value);
        if (force || !java.util.Objects.equals(old, value)) {
            if (entity != null) entity.m_7350_(key);
        }
    }

    /**
     * Stand-in for the entity-data packet on the client (assignValues): takes each value of the server's copy that
     * differs from this one, telling the entity of each (onSyncedDataUpdated).
     */
    public void assignValues(SynchedEntityData server) {
        for (Map.Entry<Integer, Object> e : server.values.entrySet()) {
            if (!values.containsKey(e.getKey()) || java.util.Objects.equals(values.get(e.getKey()), e.getValue())) continue;
            values.put(e.getKey(), e.getValue());
            if (entity != null) entity.m_7350_(accessors.get(e.getKey()));
        }
    }
}
