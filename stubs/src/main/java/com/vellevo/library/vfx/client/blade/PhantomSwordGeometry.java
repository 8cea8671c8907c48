// Stand-in for the VelleVo library's PhantomSwordGeometry (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import org.joml.Matrix4f;

/** Places the phantom sword mesh: yaw around Y (Minecraft convention), then pitch around X, roll around Z, then scale. */
public final class PhantomSwordGeometry {
    private PhantomSwordGeometry() {}

    public static void applyTransform(Matrix4f pose, float yaw, float pitch, float roll, float scale) {
        pose.rotateY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(pitch))
                .rotateZ((float) Math.toRadians(roll))
                .scale(scale);
    }
}
