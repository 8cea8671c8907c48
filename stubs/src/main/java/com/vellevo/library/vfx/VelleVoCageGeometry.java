// Stand-in for the VelleVo library's VelleVoCageGeometry (com.vellevo.library.vfx), written from this add-on's callers.
package com.vellevo.library.vfx;

import net.minecraft.world.phys.Vec3;

/** Geometry and timing of the cage effect: 60-tick life, five bursts, local points turned into world points. */
public final class VelleVoCageGeometry {
    public static final int BURSTS = 5;
    private static final int FIRST_BURST_TICK = 20;
    private static final int BURST_SPACING = 6;

    private VelleVoCageGeometry() {}

    /** Tick (since the cage's birth) of burst index 0..4: 20, 26, 32, 38, 44. Indices are clamped to 0..4. */
    public static int burstTick(int index) {
        int i = Math.max(0, Math.min(BURSTS - 1, index));
        return FIRST_BURST_TICK + i * BURST_SPACING;
    }

    /** Local point (relative to the cage origin, before facing) where the final burst happens. */
    public static Vec3 finalBurstCenter() {
        return new Vec3(0.0, 2.5, 0.0);
    }

    /**
     * Rotates a local offset (x right, y up, z forward) by the facing in degrees around Y, Minecraft
     * convention (facing 0 looks to +Z, 90 to -X), and adds the origin.
     */
    public static Vec3 toWorld(Vec3 local, Vec3 origin, float facingDegrees) {
        double rad = Math.toRadians(facingDegrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double x = local.f_82479_ * cos - local.f_82481_ * sin;
        double z = local.f_82481_ * cos + local.f_82479_ * sin;
        return new Vec3(origin.f_82479_ + x, origin.f_82480_ + local.f_82480_, origin.f_82481_ + z);
    }
}
