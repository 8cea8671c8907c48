// Stand-in for Minecraft's Frustum (net.minecraft.client.renderer.culling.Frustum): a real view-frustum box test with JOML.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/**
 * Boxes are shifted by the camera position m_113002_ stored, then tested against the JOML frustum.
 */
public class Frustum {
    private final FrustumIntersection intersection;
    private double camX, camY, camZ;

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
    }

    /** prepare(camX, camY, camZ) */
    public void m_113002_(double x, double y, double z) {
        this.camX = x;
        this.camY = y;
        this.camZ = z;
    }

    /** isVisible(box) */
    public boolean m_113029_(AABB box) {
        return intersection.testAab((float) (box.f_82288_ - camX), (float) (box.f_82289_ - camY), (float) (box.f_82290_ - camZ),
                (float) (box.f_82291_ - camX), (float) (box.f_82292_ - camY), (float) (box.f_82293_ - camZ));
    }
}
