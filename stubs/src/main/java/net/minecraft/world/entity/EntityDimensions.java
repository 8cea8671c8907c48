// Stand-in for Minecraft's EntityDimensions (net.minecraft.world.entity.EntityDimensions), written from this add-on's callers.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float width;
    public final float height;
    public final boolean fixed;
    public final float f_20377_; // width
    public final float f_20378_; // height
    public final boolean f_20379_; // fixed

    public EntityDimensions(float width, float height, boolean fixed) {
        this.width = width; this.height = height; this.fixed = fixed;
        this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed;
    }

    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, false); }
    public static EntityDimensions m_20395_(float width, float height) { return scalable(width, height); }

    public EntityDimensions m_20388_(float factor) { return scale(factor, factor); }
    public EntityDimensions scale(float w, float h) { return fixed || (w == 1.0F && h == 1.0F) ? this : scalable(width * w, height * h); }

    /** Box centred on x/z, standing on y. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double hw = width / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + height, z + hw);
    }

    @Override public String toString() { return "EntityDimensions w=" + width + ", h=" + height + ", fixed=" + fixed; }
}
