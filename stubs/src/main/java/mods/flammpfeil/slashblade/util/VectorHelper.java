// Stand-in for SlashBlade's VectorHelper (mods.flammpfeil.slashblade.util.VectorHelper), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import net.minecraft.world.phys.Vec3;

public final class VectorHelper {
    private VectorHelper() {
    }

    /** Unit look vector for a pitch (x rotation) and yaw (y rotation) in degrees, as Minecraft computes it. */
    public static Vec3 getVectorForRotation(float pitch, float yaw) {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(yaw);
        double cosP = Math.cos(p);
        return new Vec3(-Math.sin(y) * cosP, -Math.sin(p), Math.cos(y) * cosP);
    }
}
