// Stand-in for Minecraft's Camera (net.minecraft.client.Camera): a position and yaw/pitch a launcher sets.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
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

    /** Stand-in hook: place the camera. */
    public void setPosition(Vec3 pos) { this.position = pos; }

    /** Stand-in hook: turn the camera (degrees). */
    public void setRotation(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.rotation.rotationYXZ(-yaw * ((float) Math.PI / 180F), pitch * ((float) Math.PI / 180F), 0.0F);
    }

    /** Stand-in hook: the entity the camera follows. */
    public void setEntity(Entity entity) { this.entity = entity; }
}
