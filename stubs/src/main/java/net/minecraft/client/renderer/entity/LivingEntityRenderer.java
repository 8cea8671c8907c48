// Stand-in for Minecraft's LivingEntityRenderer (net.minecraft.client.renderer.entity.LivingEntityRenderer): turns the
// pose to the body's yaw before the entity is drawn; the model itself draws nothing (its pose is kept for the launcher).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix4f;

public abstract class LivingEntityRenderer<T extends LivingEntity> extends EntityRenderer<T> {
    /** Stand-in read-out: the pose the model was last drawn at. */
    public final Matrix4f modelPose = new Matrix4f();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, float shadowRadius) {
        super(context);
        this.f_114477_ = shadowRadius;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        m_7523_(entity, pose, entity.f_19797_ + partialTick, Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_), partialTick);
        modelPose.set(pose.m_85850_().m_252922_());
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    /** setupRotations: turns the pose to face the body's yaw. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyYaw, float partialTick) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }
}
