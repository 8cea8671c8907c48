// Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity.EntityRenderer), written from this add-on's subclasses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    /** entityRenderDispatcher */
    protected final EntityRenderDispatcher f_114476_;
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** shouldRender(entity, frustum, camX, camY, camZ): box test against the frustum. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.m_113029_(entity.m_6921_().m_82400_(0.5));
    }

    /** getRenderOffset(entity, partialTick) */
    public Vec3 m_7860_(T entity, float partialTick) {
        return Vec3.f_82478_;
    }

    /** render(entity, yaw, partialTick, pose, buffers, packedLight): the base draws nothing (no name tag). */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {}

    /** getTextureLocation(entity) */
    public abstract ResourceLocation m_5478_(T entity);
}
