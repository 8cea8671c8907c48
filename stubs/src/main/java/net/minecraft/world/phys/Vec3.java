// Stand-in for Minecraft's Vec3 (net.minecraft.world.phys.Vec3), written from this add-on's callers.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.util.Mth;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;
    /** Mojang spellings of the same coordinates. */
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** directionFromRotation(xRot, yRot) in degrees: yaw 0 faces +Z, positive pitch looks down. */
    public static Vec3 m_82498_(float xRot, float yRot) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        double cp = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    @Override public double m_7096_() { return x; }
    @Override public double m_7098_() { return y; }
    @Override public double m_7094_() { return z; }

    public Vec3 m_82549_(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 m_82546_(Vec3 o) { return new Vec3(x - o.x, y - o.y, z - o.z); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return new Vec3(x - dx, y - dy, z - dz); }
    public Vec3 m_82490_(double f) { return new Vec3(x * f, y * f, z * f); }
    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 m_82537_(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double horizontalDistanceSqr() { return x * x + z * z; }
    public double m_165924_() { return Math.sqrt(horizontalDistanceSqr()); }
    public double distanceToSqr(Vec3 o) { double dx = o.x - x, dy = o.y - y, dz = o.z - z; return dx * dx + dy * dy + dz * dz; }
    public double m_82554_(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }

    public Vec3 m_82541_() {
        double len = length();
        return len < 1.0E-4 ? f_82478_ : new Vec3(x / len, y / len, z / len);
    }

    public Vec3 lerp(Vec3 to, double t) {
        return new Vec3(Mth.lerp(t, x, to.x), Mth.lerp(t, y, to.y), Mth.lerp(t, z, to.z));
    }

    /** Rotation about the Y axis by radians. */
    public Vec3 m_82524_(float rad) {
        // Math.cos and Math.sin here, where Minecraft uses the float Mth table.
        double c = Math.cos(rad), s = Math.sin(rad);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    // SRG spellings
    public double m_82553_() { return length(); }
    public double m_82556_() { return lengthSqr(); }
    public double m_165925_() { return horizontalDistanceSqr(); }
    public double m_82557_(Vec3 o) { return distanceToSqr(o); }
    public Vec3 m_165921_(Vec3 to, double t) { return lerp(to, t); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3 v)) return false;
        return Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(x);
        int r = (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(y);
        r = 31 * r + (int) (h ^ h >>> 32);
        h = Double.doubleToLongBits(z);
        return 31 * r + (int) (h ^ h >>> 32);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
