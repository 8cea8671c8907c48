// Stand-in for the VelleVo library's DriveRibbonGeometry (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import org.joml.Matrix4f;

/** Places the drive ribbon mesh: yaw around Y (Minecraft convention), then pitch around X, roll around Z, then scale. */
public final class DriveRibbonGeometry {
    /** Forward stretch of the giant (scaled) drive. */
    private static final float GIANT_STRETCH = 2.5F;

    private DriveRibbonGeometry() {}

    public static void applyTransform(Matrix4f pose, float yaw, float pitch, float roll, float scale) {
        pose.rotateY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(pitch))
                .rotateZ((float) Math.toRadians(roll))
                .scale(scale);
    }

    /** Same placement, scaled and stretched along the flight direction (local Z). */
    public static void applyGiantTransform(Matrix4f pose, float yaw, float pitch, float roll, float scale) {
        applyTransform(pose, yaw, pitch, roll, scale);
        pose.scale(1.0F, 1.0F, GIANT_STRETCH);
    }
}
