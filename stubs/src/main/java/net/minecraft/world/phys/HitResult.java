// Stand-in for Minecraft's HitResult (net.minecraft.world.phys.HitResult), written from this add-on's callers.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Type m_6662_() { return getType(); }
    public Vec3 m_82450_() { return location; }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
