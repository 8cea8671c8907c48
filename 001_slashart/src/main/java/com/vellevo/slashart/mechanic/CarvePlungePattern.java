package com.vellevo.slashart.mechanic;

import net.minecraft.world.phys.Vec3;

/** Carve plunge center and square dimensions. */
public final class CarvePlungePattern {
    public static Vec3 center(Vec3 feet, float yaw, double forward) {
        double a = Math.toRadians(yaw);
        // This moves half of forward along the facing. For example, yaw 0 and forward 4 give +2 on
        // z.
        return feet.m_82520_(-Math.sin(a) * forward * 0.5, 0, Math.cos(a) * forward * 0.5);
    }

    /** The square is turned 45 degrees from the facing yaw. */
    public static float squareYaw(float yaw) {
        return yaw + 45f;
    }

    public static double squareSide(double diagonal) {
        return diagonal / Math.sqrt(2.0);
    }

    private CarvePlungePattern() {}
}
