/*
 * Applies the model transforms for three blade effects to a JOML matrix in place, chaining
 * rotations, scales and translations onto the caller's pose. Each method must run before geometry
 * is written with that matrix. JOML multiplies each new transform on the right, so the first call
 * in a chain acts outermost.
 */
package com.vellevo.slashart.client.renderer;

import com.vellevo.library.vfx.client.blade.DriveRibbonGeometry;
import com.vellevo.library.vfx.client.blade.PhantomSwordGeometry;

import org.joml.Matrix4f;

public final class BladeVisualTransforms {
    /// Resting yaw offset of the slash mesh, in degrees.
    private static final float SLASH_MESH_PHASE = 112.5F;

    private BladeVisualTransforms() {
    }

    public static void slash(
            Matrix4f pose,
            float yaw,
            float pitch,
            float roll,
            float offset,
            float progress,
            float baseSize) {
        // Rotates in the order yaw, pitch, roll, then spins by offset + 112.5 - 135 × progress
        // degrees. With zero offset, progress 0 gives 112.5 and progress 1 gives -22.5. The scale
        // keeps y at 1, so the mesh widens only in its plane.
        pose.rotateY((float) Math.toRadians(-yaw))
                .rotateX((float) Math.toRadians(-pitch))
                .rotateZ((float) Math.toRadians(roll))
                .rotateY((float) Math.toRadians(offset + SLASH_MESH_PHASE - 135.0F * progress))
                .scale(baseSize, 1.0F, baseSize);
    }

    public static void drive(Matrix4f pose, float yaw, float pitch, float roll, float scale, boolean stretched) {
        // Stretched drives get the scale inside the giant transform. Otherwise the transform gets
        // unit scale and the uniform scale is applied afterwards.
        if (stretched) {
            DriveRibbonGeometry.applyGiantTransform(pose, yaw, pitch, roll, scale);
        } else {
            DriveRibbonGeometry.applyTransform(pose, yaw, pitch, roll, 1.0F);
            pose.scale(scale);
        }
    }

    public static void sword(
            Matrix4f pose,
            float yaw,
            float pitch,
            float roll,
            float scale,
            boolean attached,
            float targetYaw,
            float offsetYaw) {
        // When attached, yaw comes from the target instead: targetYaw 90 with offsetYaw 0 gives
        // 90. The later translate moves the sword 0.75 along its local -z.
        float renderYaw = attached ? 180.0F - targetYaw - offsetYaw : yaw;
        PhantomSwordGeometry.applyTransform(pose, renderYaw, pitch, roll, scale);
        if (attached) {
            pose.translate(0.0F, 0.0F, -0.75F);
        }
    }
}
