// Stand-in for Blaze3D's PoseStack (com.mojang.blaze3d.vertex.PoseStack): a real stack of pose/normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate(double, double, double) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    /** translate(float, float, float) */
    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); }

    /** scale(x, y, z); the normal matrix takes the inverse scale. */
    public void m_85841_(float x, float y, float z) {
        Pose p = poses.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x > 0.0F) return;
            p.normal.scale(-1.0F);
            return;
        }
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        // Uses an exact cube root here, while Minecraft uses its fast approximate inverse cube
        // root, so the normal matrices can differ slightly.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        p.normal.scale(k * ix, k * iy, k * iz);
    }

    /** mulPose(quaternion) */
    public void m_252781_(Quaternionf q) {
        Pose p = poses.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    /** mulPoseMatrix(matrix) */
    public void m_252931_(Matrix4f m) { poses.getLast().pose.mul(m); }

    /** pushPose() */
    public void m_85836_() {
        Pose p = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    /** popPose() */
    public void m_85849_() {
        // Throws here when only the bottom pose is left; Minecraft's popPose removes the last pose
        // without this check.
        if (poses.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        poses.removeLast();
    }

    /** last() */
    public Pose m_85850_() { return poses.getLast(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose() */
        public Matrix4f m_252922_() { return pose; }

        /** normal() */
        public Matrix3f m_252943_() { return normal; }
    }
}
