/*
 * Draws the star-burst entity as a camera-facing figure. There are two coloured ribbon arms in
 * three layers each, twelve flickering sparkles along the arms and a two-pass star at the centre.
 * Culling uses a box widened by the visual radius. In a shader shadow pass nothing is drawn, and
 * when deferral is active the whole call is queued to run later. Each frame turns the entity's
 * visual age into an animation frame and an opacity. It then lifts, rotates and scales the pose so
 * that every VelleVoRibbonGeometry point can be given in unit coordinates, and emits plain
 * position-and-colour quads.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.VelleVoRibbonGeometry;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoVfxRenderTypes;
import com.vellevo.slashart.entity.StarBurstRibbonEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StarBurstRibbonRenderer extends EntityRenderer<StarBurstRibbonEntity> {
    public StarBurstRibbonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(StarBurstRibbonEntity entity) {
        // No texture is reported; every vertex below carries only position and colour.
        return null;
    }

    @Override
    public boolean m_5523_(
            StarBurstRibbonEntity entity,
            Frustum frustum,
            double camX,
            double camY,
            double camZ
    ) {
        // Grows the culling box by radius * 2.5 + 2. A radius of 4 gives 12 blocks, so arms
        // reaching past the entity's own box are not culled while still on screen.
        return frustum.m_113029_(entity.m_20191_().m_82400_(entity.visualRadius() * 2.5F + 2.0F));
    }

    @Override
    public void m_7392_(
            StarBurstRibbonEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) return;
        // The queued callback re-enters this method with the pose and buffer source supplied
        // later. It reuses the captured entity, yaw, partialTick and light.
        if (VelleVoDeferredWorldRenderer.shouldDefer()) {
            VelleVoDeferredWorldRenderer.defer(poseStack, (pose, source) -> m_7392_(entity, entityYaw, partialTick, pose, source, packedLight));
            return;
        }

        float age = entity.visualAge(partialTick);
        // The animation frame is age divided by animationTicks, while fading is measured against
        // lifetime. The two clocks run separately.
        float frame = age / entity.animationTicks();
        float fade = VelleVoRibbonGeometry.opacity(age, entity.lifetime());
        // Once fully faded, no vertices are emitted and the pose is never pushed.
        if (fade <= 0.0F) return;

        float radius = entity.visualRadius();
        Quaternionf camera = this.f_114476_.m_253208_();
        // Rotating world up by the inverse camera rotation gives the up direction as seen from the
        // camera. groundLift needs it because the figure is drawn in camera-facing space.
        Vector3f upInCameraSpace = new Vector3f(0.0F, 1.0F, 0.0F).rotate(new Quaternionf(camera).conjugate());
        float groundLift = VelleVoRibbonGeometry.groundLift(frame, radius, upInCameraSpace.x(), upInCameraSpace.y(), upInCameraSpace.z());
        poseStack.m_85836_();
        // Order matters here. The lift is applied before the camera rotation, so it moves along
        // world Y. The scale comes last, so the geometry's unit coordinates grow by radius in
        // every direction.
        poseStack.m_252880_(0.0F, groundLift, 0.0F);
        poseStack.m_252781_(camera);
        poseStack.m_85841_(radius, radius, radius);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vertices = buffer.m_6299_(VelleVoVfxRenderTypes.translucentPositionColor());

        // A single three-element buffer receives each point from VelleVoRibbonGeometry.point, to
        // avoid allocating once per vertex.
        float[] point = new float[3];
        // 2 arms × 3 layers × 128 segments × 4 corners gives 3072 vertices. Layer 0 has the widest
        // inner value and is the faintest (alpha 0.24); layer 2 is the narrowest and the most
        // opaque (0.9).
        for (int arm = 0; arm < 2; arm++) {
            for (int layer = 0; layer < 3; layer++) {
                int color = VelleVoRibbonGeometry.color(arm);
                float red = ((color >> 16) & 0xFF) / 255.0F;
                float green = ((color >> 8) & 0xFF) / 255.0F;
                float blue = (color & 0xFF) / 255.0F;
                float inner = layer == 0 ? 0.11F : layer == 1 ? 0.065F : 0.012F;
                float alpha = fade * (layer == 0 ? 0.24F : layer == 1 ? 0.58F : 0.9F);
                // Each channel is blended toward white by whiteMix. For example, red 0.2 with the
                // core's 0.5 becomes 0.2 + 0.8 * 0.5 = 0.6.
                float whiteMix = layer == 2 ? 0.5F : 0.12F;
                for (int i = 0; i < 128; i++) {
                    for (int corner = 0; corner < 4; corner++) {
                        // Corners 1 and 2 take the segment's far end (i + 1), while corners 0 and
                        // 1 use side -1 and corners 2 and 3 side +1. The four vertices therefore
                        // go round the quad in order: near-left, far-left, far-right, near-right.
                        float along = (i + (corner == 1 || corner == 2 ? 1 : 0)) / 128.0F;
                        VelleVoRibbonGeometry.point(arm, along, frame, inner, corner < 2 ? -1.0F : 1.0F, point);
                        // layerDepth offsets each layer in Z along the ribbon so the three layers
                        // of an arm do not share one plane.
                        vertices.m_252986_(matrix, point[0], point[1], point[2] + VelleVoRibbonGeometry.layerDepth(along, layer))
                                .m_85950_(red + (1.0F - red) * whiteMix, green + (1.0F - green) * whiteMix, blue + (1.0F - blue) * whiteMix, alpha)
                                .m_5752_();
                    }
                }
            }
        }

        // The integer division i / 6 puts sparkles 0–5 on arm 0 and sparkles 6–11 on arm 1. along
        // steps 0.18, 0.32, …, 0.88, the same on both arms, and fixed sin/cos offsets of up to
        // 0.07 keep the sparkles off the centreline.
        for (int i = 0; i < 12; i++) {
            float along = 0.18F + (i % 6) * 0.14F;
            VelleVoRibbonGeometry.point(i / 6, along, frame, 0.0F, 0.0F, point);
            float x = point[0] + (float) Math.sin(i * 2.3) * 0.07F;
            float y = point[1] + (float) Math.cos(i * 3.1) * 0.07F;
            // The sine term swings alpha between 0 and 0.8 times fade. The + i phase keeps the
            // sparkles from pulsing in unison.
            float sparkle = fade * (0.4F + 0.4F * (float) Math.sin(entity.visualAge(partialTick) * 0.6 + i));
            star(vertices, matrix, x, y, 0.009F, 0.0013F, 0.82F, 0.83F, 1.0F, sparkle);
        }

        // The centre star is drawn twice: first as a wider, faint bluish glow at 22% of fade, then
        // as a slightly smaller, near-white core at full fade.
        star(vertices, matrix, 0.0F, 0.0F, 0.29F, 0.025F, 0.78F, 0.85F, 1.0F, fade * 0.22F);
        star(vertices, matrix, 0.0F, 0.0F, 0.26F, 0.01F, 1.0F, 0.94F, 1.0F, fade);
        poseStack.m_85849_();
    }

    /**
     * Emits two four-vertex quads at Z 0. The first is stretched along X by longRadius; the second
     * swaps the radii to stretch along Y. Each goes left, bottom, right, top, which forms the two
     * crossed diamonds of a four-pointed star.
     */
    private static void star(
            VertexConsumer vertices,
            Matrix4f matrix,
            float x,
            float y,
            float longRadius,
            float shortRadius,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        for (int axis = 0; axis < 2; axis++) {
            float horizontal = axis == 0 ? longRadius : shortRadius;
            float vertical = axis == 0 ? shortRadius : longRadius;
            vertices.m_252986_(matrix, x - horizontal, y, 0.0F).m_85950_(red, green, blue, alpha).m_5752_();
            vertices.m_252986_(matrix, x, y - vertical, 0.0F).m_85950_(red, green, blue, alpha).m_5752_();
            vertices.m_252986_(matrix, x + horizontal, y, 0.0F).m_85950_(red, green, blue, alpha).m_5752_();
            vertices.m_252986_(matrix, x, y + vertical, 0.0F).m_85950_(red, green, blue, alpha).m_5752_();
        }
    }
}
