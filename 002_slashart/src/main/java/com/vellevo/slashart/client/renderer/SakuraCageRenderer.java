package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.VelleVoCageGeometry;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoVfxRenderTypes;
import com.vellevo.slashart.entity.SakuraCageEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the sakura cage as camera-facing bars: BARS bars leaning in from a ring of RADIUS on the
 * ground, joined by a bottom and a top ring. The cage rises over its first 8 ticks, flashes
 * toward white at each burst tick, and fades over the last 12 of its 60 ticks.
 */
public final class SakuraCageRenderer extends EntityRenderer<SakuraCageEntity> {
    private static final int BARS = 12;
    private static final float RADIUS = 8.0F;
    private static final float TOP_RADIUS = 5.0F;
    private static final float HEIGHT = 7.0F;
    private static final float HALF_WIDTH = 0.06F;

    public SakuraCageRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(SakuraCageEntity entity) {
        // Rendering uses an untextured position-colour type, so no texture is provided.
        return null;
    }

    @Override
    public boolean m_5523_(SakuraCageEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // The 1×1 box is grown past the cage's 8-block radius and height so it is not culled
        // while any bar is on screen.
        return frustum.m_113029_(entity.m_20191_().m_82400_(RADIUS + 1.0F));
    }

    @Override
    public void m_7392_(SakuraCageEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) return;
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(poseStack, (pose, source) -> m_7392_(entity, entityYaw, partialTick, pose, source, packedLight));
            return;
        }

        float age = entity.visualAge(partialTick);
        float alpha = Mth.m_14036_(Math.min(age / 4.0F, (60.0F - age) / 12.0F), 0.0F, 1.0F);
        if (alpha <= 0.0F) return;
        float rise = Mth.m_14036_(age / 8.0F, 0.0F, 1.0F);
        rise = 1.0F - (1.0F - rise) * (1.0F - rise);
        // Each burst flashes the cage toward white and the flash fades over 6 ticks; the newest
        // burst wins.
        float flash = 0.0F;
        for (int i = 0; i < 5; i++) {
            float since = age - VelleVoCageGeometry.burstTick(i);
            if (since >= 0.0F) flash = Math.max(flash, 1.0F - since / 6.0F);
        }
        int color = entity.color();
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        float whiteMix = 0.2F + 0.6F * flash;
        red += (1.0F - red) * whiteMix;
        green += (1.0F - green) * whiteMix;
        blue += (1.0F - blue) * whiteMix;

        // Points are placed through the entity's own cage transform, then made relative to it,
        // which is where the pose stack already sits. The camera is given in the same frame.
        Vec3 origin = entity.m_20182_();
        Vec3 camera = this.f_114476_.f_114358_.m_90583_().m_82546_(origin);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vertices = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());
        Vec3[] bottom = new Vec3[BARS];
        Vec3[] top = new Vec3[BARS];
        for (int i = 0; i < BARS; i++) {
            double angle = i * Math.PI * 2.0 / BARS;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            bottom[i] = entity.worldPoint(new Vec3(cos * RADIUS, 0.0, sin * RADIUS)).m_82546_(origin);
            top[i] = entity.worldPoint(new Vec3(cos * TOP_RADIUS, HEIGHT * rise, sin * TOP_RADIUS)).m_82546_(origin);
        }
        for (int i = 0; i < BARS; i++) {
            int next = (i + 1) % BARS;
            bar(vertices, matrix, camera, bottom[i], top[i], HALF_WIDTH, red, green, blue, alpha);
            bar(vertices, matrix, camera, bottom[i], bottom[next], HALF_WIDTH, red, green, blue, alpha * 0.6F);
            bar(vertices, matrix, camera, top[i], top[next], HALF_WIDTH, red, green, blue, alpha * 0.6F);
        }

        // The burst core: a three-axis cross at the final burst centre, sized by the flash.
        if (flash > 0.0F) {
            Vec3 core = entity.worldPoint(VelleVoCageGeometry.finalBurstCenter()).m_82546_(origin);
            double size = 2.5 * flash;
            Vec3[] axes = {new Vec3(size, 0.0, 0.0), new Vec3(0.0, size, 0.0), new Vec3(0.0, 0.0, size)};
            for (Vec3 axis : axes) {
                bar(vertices, matrix, camera, core.m_82546_(axis), core.m_82549_(axis), HALF_WIDTH * 3.0F,
                        1.0F, 1.0F, 1.0F, alpha * flash);
            }
        }
    }

    /**
     * One quad from a to b, widened sideways to the line of sight so it always faces the camera.
     */
    private static void bar(VertexConsumer vertices, Matrix4f matrix, Vec3 camera, Vec3 a, Vec3 b, float halfWidth,
                            float red, float green, float blue, float alpha) {
        Vec3 side = b.m_82546_(a).m_82537_(a.m_82549_(b).m_82490_(0.5).m_82546_(camera));
        // Seen end-on, the bar has no visible width and is skipped.
        if (side.m_82556_() < 1.0E-8) return;
        side = side.m_82541_().m_82490_(halfWidth);
        vertex(vertices, matrix, a.m_82546_(side), red, green, blue, alpha);
        vertex(vertices, matrix, b.m_82546_(side), red, green, blue, alpha);
        vertex(vertices, matrix, b.m_82549_(side), red, green, blue, alpha);
        vertex(vertices, matrix, a.m_82549_(side), red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer vertices, Matrix4f matrix, Vec3 point,
                               float red, float green, float blue, float alpha) {
        vertices.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }
}
