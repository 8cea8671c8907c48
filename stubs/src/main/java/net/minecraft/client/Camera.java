// Stand-in for Minecraft's Camera (net.minecraft.client.Camera): a position and yaw/pitch set up each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf();
    private Entity entity;

    /** getPosition() */
    public Vec3 m_90583_() { return position; }

    /** rotation(): yaw about Y, then pitch about X. */
    public Quaternionf m_253121_() { return rotation; }

    /** getXRot() (pitch) */
    public float m_90589_() { return xRot; }

    /** getYRot() (yaw) */
    public float m_90590_() { return yRot; }

    /** getEntity() */
    public Entity m_90592_() { return entity; }

    /**
     * setup: follows the entity's eyes, where they are at the frame's partial tick, at its view angles; detached (third
     * person), it turns round when mirrored and backs away along its view by getMaxZoom(4).
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partial) {
        this.entity = entity;
        setRotation(entity.m_146908_(), entity.m_146909_());
        position = entity.m_20299_(partial);
        if (detached) {
            if (mirrored) setRotation(yRot + 180.0F, -xRot);
            position = position.m_82546_(Vec3.m_82498_(xRot, yRot).m_82490_(m_90566_(4.0D)));
        }
    }

    /** getMaxZoom: the distance the camera may back away, shortened where it would go into the ground (y = 0). */
    private double m_90566_(double distance) {
        double down = -Vec3.m_82498_(xRot, yRot).f_82480_;
        if (down < 0.0D && position.f_82480_ + down * distance < 0.0D) return Math.max(0.0D, position.f_82480_ / -down - 0.1D);
        return distance;
    }

    private void setRotation(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.rotation.rotationYXZ(-yaw * ((float) Math.PI / 180F), pitch * ((float) Math.PI / 180F), 0.0F);
    }
}
