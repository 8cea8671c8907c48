/*
 * Stateless geometry and per-level tuning for the banquet move. pullPoint projects a target onto a
 * yaw-rotated axis and clamps it into the distance band from the level helpers. intersectsSector
 * clips a box's horizontal footprint to the half-plane ahead of a center, then tests it against a
 * 7-block radius.
 */
package com.vellevo.slashart.mechanic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Banquet area and four-claw geometry; independent from combo state. */
public final class BanquetPattern {
    public static final double RADIUS = 7.0;
    public static final int LIFETIME = 26;
    public static final float CLAW_SCALE = 1.5f;
    public static final double CLAW_FORWARD = 2.0;
    public static final double CLAW_HEIGHT = 1.9;

    /** Per-claw contact delay: five ticks, eight at level 3. */
    public static int hitDelay(int level) {
        return level == 3 ? 8 : 5;
    }

    /** Damage multiplier: 1.5 at level 3, otherwise normal. */
    public static float damageScale(int level) {
        return level == 3 ? 1.5f : 1.0f;
    }

    /**
     * With pullMaxDistance this sets where pullPoint may place a target: 2 to 5 blocks, or 3 to 6
     * at level 3.
     */
    public static double pullMinDistance(int level) {
        return level == 3 ? 3.0 : 2.0;
    }

    public static double pullMaxDistance(int level) {
        return level == 3 ? 6.0 : 5.0;
    }

    public static Vec3 forward(float yaw) {
        return Vec3.m_82498_(0f, yaw);
    }

    /** Projects the target onto the side-offset direction and clamps the distance along it. */
    public static Vec3 pullPoint(Vec3 origin, float yaw, int side, Vec3 target) {
        // Side 1 turns the axis 30 degrees one way and side 2 the other; any other value keeps the
        // facing.
        Vec3 dir = forward(yaw + (side == 1 ? -30 : side == 2 ? 30 : 0));
        double along = target.m_82546_(origin).m_82526_(dir);
        // Only the projection is clamped. With bounds 2 and 5, along 8 gives 5 and along -3
        // (behind the origin) gives 2, so the point lies ahead.
        double distance = Mth.m_14008_(along, pullMinDistance(side), pullMaxDistance(side));
        return origin.m_82549_(dir.m_82490_(distance));
    }

    /** Clips the box's horizontal footprint to the half-plane in front of the center, then tests it against the radius. */
    public static boolean intersectsSector(AABB box, Vec3 center, float yaw) {
        Vec3 facing = forward(yaw);
        List<Vec3> poly = List.of(
            new Vec3(box.f_82288_, 0, box.f_82290_),
            new Vec3(box.f_82291_, 0, box.f_82290_),
            new Vec3(box.f_82291_, 0, box.f_82293_),
            new Vec3(box.f_82288_, 0, box.f_82293_));
        List<Vec3> clipped = new ArrayList<>(5);
        for (int i = 0; i < 4; i++) {
            Vec3 a = poly.get(i);
            Vec3 b = poly.get((i + 1) % 4);
            // These are signed distances of the edge ends along the facing; zero or more means on
            // or ahead of the center.
            double da = (a.f_82479_ - center.f_82479_) * facing.f_82479_ + (a.f_82481_ - center.f_82481_) * facing.f_82481_;
            double db = (b.f_82479_ - center.f_82479_) * facing.f_82479_ + (b.f_82481_ - center.f_82481_) * facing.f_82481_;
            if (da >= 0) clipped.add(a);
            // When the ends straddle the plane, da / (da - db) is the crossing fraction: da 2 and
            // db -2 give the midpoint.
            if (da < 0 != db < 0) clipped.add(a.m_165921_(b, da / (da - db)));
        }
        // A footprint wholly behind the center cannot touch the sector.
        if (clipped.isEmpty()) return false;
        // A center inside the box counts as a hit even when every edge lies beyond the radius.
        if (center.f_82479_ >= box.f_82288_ && center.f_82479_ <= box.f_82291_
            && center.f_82481_ >= box.f_82290_ && center.f_82481_ <= box.f_82293_) return true;
        for (int i = 0; i < clipped.size(); i++) {
            Vec3 a = clipped.get(i);
            Vec3 edge = clipped.get((i + 1) % clipped.size()).m_82546_(a);
            Vec3 to = new Vec3(center.f_82479_ - a.f_82479_, 0, center.f_82481_ - a.f_82481_);
            double length2 = edge.m_82556_();
            // A zero-length edge, from a crossing that lands on a vertex, falls back to its start
            // point instead of dividing by near zero.
            double t = length2 < 1.0E-12 ? 0 : Mth.m_14008_(to.m_82526_(edge) / length2, 0, 1);
            Vec3 nearest = a.m_82549_(edge.m_82490_(t));
            double dx = nearest.f_82479_ - center.f_82479_;
            double dz = nearest.f_82481_ - center.f_82481_;
            // This is the radius 7 squared, with a small tolerance for rounding.
            if (dx * dx + dz * dz <= 49.0000001) return true;
        }
        return false;
    }

    private BanquetPattern() {}
}
