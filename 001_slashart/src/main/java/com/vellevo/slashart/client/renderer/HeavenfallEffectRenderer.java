/*
 * Renders a HeavenfallEffectEntity in one of two modes. A center-star entity draws only a colored
 * star through VelleVoStarArrowVisualRenderer. Any other entity draws a fading two-band ring
 * during its first four age units. Once its burst age is non-negative, it also draws the slash
 * ribbons listed in HeavenfallEffectEntity.CUTS, each inside its own time window. Slash placement
 * comes from BladeVisualTransforms and the shared SlashRibbonMeshRenderer, while the ring is built
 * here from flat quads.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.library.vfx.client.VelleVoStarArrowVisualRenderer;
import com.vellevo.library.vfx.client.blade.SlashRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.library.vfx.client.finalcurtain.FinalCurtainRenderTypes;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class HeavenfallEffectRenderer extends EntityRenderer<HeavenfallEffectEntity> {
    /**
     * One mesh renderer per entity renderer, reused for every slash this renderer draws.
     */
    private final SlashRibbonMeshRenderer mesh = new SlashRibbonMeshRenderer();

    public HeavenfallEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(HeavenfallEffectEntity effect, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // nearCamera compares m_20238_ against f_114476_.f_114358_'s m_90583_ with a limit of
        // 1024.0, and is passed unchanged to each slash's mesh render.
        boolean nearCamera = effect.m_20238_(this.f_114476_.f_114358_.m_90583_()) <= 1024.0D;
        if (effect.centerStar()) {
            // The 1.755 boost lets alpha exceed 1 near the peak scale; only a positive value draws
            // the star.
            float alpha = effect.centerStarScale(partialTick) * 1.755F;
            if (alpha > 0.0F) {
                double age = effect.age(partialTick);
                // The whole part of the age becomes the sequence and the fraction is passed on
                // separately. For example, age 3.4 gives sequence 3 and fraction 0.4.
                int sequence = (int) Math.floor(age);
                // The color is unpacked as 0xRRGGBB into 0–1 channels. For example, 0xFF8040 gives
                // 1.0, 0.502, 0.251.
                int color = effect.color();
                VelleVoStarArrowVisualRenderer.renderCenterStar(
                        effect.m_19879_(), sequence, Vec3.f_82478_, (float) (age - sequence),
                        this.f_114476_.f_114358_, poseStack, buffer,
                        ((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F,
                        (color & 0xFF) / 255.0F, alpha, 9.0F);
            }
            // Center-star entities return here and never reach the ring or the slashes.
            return;
        }
        if (effect.age(partialTick) >= 0.0D && effect.age(partialTick) < 4.0D) {
            ring(effect, partialTick, poseStack, buffer);
        }
        double burst = effect.burstAge(partialTick);
        if (burst < 0.0D) {
            return;
        }
        poseStack.m_85836_();
        // All slashes are lifted 2 units above the entity origin, and the pop after the loop
        // undoes this.
        poseStack.m_252880_(0.0F, 2.0F, 0.0F);
        for (HeavenfallEffectEntity.Cut cut : HeavenfallEffectEntity.CUTS) {
            // Burst age counts double and each cut lasts 10 units. So a cut with birth 4 starts at
            // burst 2 and ends at burst 7.
            float progress = (float) ((burst * 2.0D - cut.birth()) / 10.0D);
            if (progress >= 0.0F && progress < 1.0F) {
                slash(effect, cut.yaw(), cut.pitch(), cut.roll(), progress, 0.75F, nearCamera, poseStack, buffer);
            }
        }
        poseStack.m_85849_();
    }

    private void slash(HeavenfallEffectEntity effect, float yawDegrees, float pitchDegrees, float rollDegrees,
                       float phase, float length, boolean nearCamera, PoseStack poseStack, MultiBufferSource buffer) {
        poseStack.m_85836_();
        // The uniform scale (0.75 from the caller) shrinks the whole ribbon before the blade
        // transform is applied.
        poseStack.m_85841_(length, length, length);
        // The matrix passed here is the same one read again for the mesh, so the orientation from
        // yaw, pitch, roll and phase reaches the ribbon.
        BladeVisualTransforms.slash(poseStack.m_85850_().m_252922_(),
                yawDegrees, pitchDegrees, rollDegrees, 0.0F, phase, 1.0F);
        this.mesh.render(buffer.m_6299_(
                        SwordEffectRenderTypes.slashRibbon(SlashRibbonMeshRenderer.TEXTURE)),
                poseStack.m_85850_().m_252922_(), effect.color(), nearCamera, phase);
        poseStack.m_85849_();
    }

    private static void ring(HeavenfallEffectEntity effect, float partialTick, PoseStack poseStack,
                             MultiBufferSource buffer) {
        // The caller only runs this for age in [0, 4), so progress goes from 0 to 1 and alpha
        // fades linearly from 1 to 0.
        float progress = (float) effect.age(partialTick) / 4.0F;
        float alpha = 1.0F - progress;
        float radius = effect.ringRadius(partialTick);
        VertexConsumer vertexConsumer = buffer.m_6299_(FinalCurtainRenderTypes.shockwaveRing());
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // A wide, dim halo: width 1.44 at 24% of alpha.
        band(vertexConsumer, pose, 0.09F, radius, 0.48F * 3.0F, 0.48F, 0.16F, 1.0F, alpha * 0.24F);
        // A narrower band at 92% of alpha, raised 0.012 above the halo so it lies on top.
        band(vertexConsumer, pose, 0.102F, radius, 0.45F, Mth.m_14179_(0.62F, 0.48F, 1.0F),
                Mth.m_14179_(0.62F, 0.16F, 1.0F), 1.0F, alpha * 0.92F);
    }

    private static void band(VertexConsumer vertexConsumer, Matrix4f pose, float height, float radius, float width,
                             float red, float green, float blue, float alpha) {
        // The inner radius is clamped at 0, so while radius is under half the width the band
        // becomes a filled disc. For example, radius 0.5 with width 1.44 gives inner 0 and outer
        // 1.22.
        float inner = Math.max(0.0F, radius - width * 0.5F);
        float outer = radius + width * 0.5F;
        for (int i = 0; i < 64; i++) {
            float firstAngle = 6.2831855F * i / 64.0F;
            float secondAngle = 6.2831855F * (i + 1) / 64.0F;
            // Each of the 64 slices emits outer-first, inner-first, inner-second, outer-second as
            // one quad, flat at y = height.
            vertex(vertexConsumer, pose, Mth.m_14089_(firstAngle) * outer, height, Mth.m_14031_(firstAngle) * outer,
                    red, green, blue, alpha);
            vertex(vertexConsumer, pose, Mth.m_14089_(firstAngle) * inner, height, Mth.m_14031_(firstAngle) * inner,
                    red, green, blue, alpha);
            vertex(vertexConsumer, pose, Mth.m_14089_(secondAngle) * inner, height, Mth.m_14031_(secondAngle) * inner,
                    red, green, blue, alpha);
            vertex(vertexConsumer, pose, Mth.m_14089_(secondAngle) * outer, height, Mth.m_14031_(secondAngle) * outer,
                    red, green, blue, alpha);
        }
    }

    private static void vertex(VertexConsumer vertexConsumer, Matrix4f pose, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        vertexConsumer.m_252986_(pose, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HeavenfallEffectEntity effect) {
        // This is the same texture the slash ribbon render type is built from.
        return SlashRibbonMeshRenderer.TEXTURE;
    }
}
