// Stand-in for Minecraft's HitResult (net.minecraft.world.phys.HitResult), written from this add-on's callers.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public double distanceTo(Entity entity) {
        double dx = location.x - entity.m_20185_(), dy = location.y - entity.m_20186_(), dz = location.z - entity.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    public abstract Type getType();

    public Type m_6662_() { return getType(); }
    public Vec3 getLocation() { return location; }
    public Vec3 m_82450_() { return location; }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
