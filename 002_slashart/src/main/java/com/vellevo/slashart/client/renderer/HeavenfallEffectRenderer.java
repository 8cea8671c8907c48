/*
 * Draws one Heavenfall effect entity in one of two modes. A centre-star entity shows only the star
 * from VelleVoStarArrowVisualRenderer at a time-varying scale, then returns. Any other entity
 * shows a flat shockwave ring during its first 10 ticks of age. Once burstAge is non-negative,
 * each cut in HeavenfallEffectEntity.CUTS plays a short slash ribbon 2 units up, timed by its
 * birth value. slash shapes each ribbon through BladeVisualTransforms and the shared mesh
 * renderer, while ring builds two bands of quads through band and vertex.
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

public final class HeavenfallEffectRenderer extends EntityRenderer<HeavenfallEffectEntity>
{
    /**
     * One mesh renderer, reused for every cut of every effect this renderer draws.
     */
    private final SlashRibbonMeshRenderer mesh = new SlashRibbonMeshRenderer();

    public HeavenfallEffectRenderer(EntityRendererProvider.Context context)
    {
        super(context);
    }

    @Override
    public void m_7392_(HeavenfallEffectEntity effect, float yaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight)
    {
        // Against 32 * 32 the flag is true within 32 units; it goes to the mesh for every slash.
        boolean firstPerson = effect.m_20238_(this.f_114476_.f_114358_.m_90583_()) <= 32 * 32;
        if (effect.centerStar())
        {
            float scale = effect.centerStarScale(partialTicks) * 1.755f;
            if (scale > 0.0f)
            {
                double age = effect.age(partialTicks);
                // Splits age into a whole tick and a fraction: age 7.4 gives tick 7 and 0.4.
                int tick = (int) Math.floor(age);
                int color = effect.color();
                VelleVoStarArrowVisualRenderer.renderCenterStar(effect.m_19879_(), tick, Vec3.f_82478_,
                        (float) (age - tick), this.f_114476_.f_114358_, poseStack, buffers,
                        ((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f,
                        (color & 0xFF) / 255.0f, scale, 9.0f);
            }
            // Centre-star entities return here whether or not the star was drawn, so they never
            // show the ring or cuts.
            return;
        }

        // The ring window [0, 10) matches phase = age / 10 in ring, so alpha runs from 1 down
        // toward 0.
        if (effect.age(partialTicks) >= 0.0 && effect.age(partialTicks) < 10.0)
        {
            ring(effect, partialTicks, poseStack, buffers);
        }

        double burstAge = effect.burstAge(partialTicks);
        if (burstAge < 0.0)
        {
            return;
        }

        // Lifts every cut 2 units above the origin; the matching pop restores the pose for the
        // caller.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, 2.0f, 0.0f);
        for (HeavenfallEffectEntity.Cut cut : HeavenfallEffectEntity.CUTS)
        {
            // Each cut lasts 5 units of burstAge: a cut with birth 4 starts at burstAge 2, reaches
            // phase 0.2 at burstAge 3 and ends at burstAge 7.
            float phase = (float) ((burstAge * 2.0 - cut.birth()) / 10.0);
            if (phase >= 0.0f && phase < 1.0f)
            {
                slash(effect, cut.yaw(), cut.pitch(), cut.roll(), phase, 0.75f,
                        firstPerson, poseStack, buffers);
            }
        }
        poseStack.m_85849_();
    }

    private void slash(HeavenfallEffectEntity effect, float yaw, float pitch, float roll,
            float phase, float scale, boolean firstPerson, PoseStack poseStack,
            MultiBufferSource buffers)
    {
        poseStack.m_85836_();
        // The 0.75 scale and the blade transform live inside their own push and pop, so each cut
        // starts from the lifted pose.
        poseStack.m_85841_(scale, scale, scale);
        BladeVisualTransforms.slash(poseStack.m_85850_().m_252922_(), yaw, pitch, roll, 0.0f, phase, 1.0f);
        this.mesh.render(buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(
                SlashRibbonMeshRenderer.TEXTURE)), poseStack.m_85850_().m_252922_(), effect.color(),
                firstPerson, phase);
        poseStack.m_85849_();
    }

    private static void ring(HeavenfallEffectEntity effect, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers)
    {
        float phase = (float) effect.age(partialTicks) / 10.0f;
        // At age 2.5, alpha is 0.75, so the halo draws at 0.18 and the core at 0.69.
        float alpha = 1.0f - phase;
        float radius = effect.ringRadius(partialTicks);
        VertexConsumer buffer = buffers.m_6299_(FinalCurtainRenderTypes.shockwaveRing());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // A wide, faint halo comes first, then a narrow, brighter core at a slightly greater
        // height, both on the same radius.
        band(buffer, matrix, 0.09f, radius, 1.4399999f, 0.48f, 0.16f, 1.0f, alpha * 0.24f);
        band(buffer, matrix, 0.102f, radius, 0.45f, Mth.m_14179_(0.62f, 0.48f, 1.0f),
                Mth.m_14179_(0.62f, 0.16f, 1.0f), 1.0f, alpha * 0.92f);
    }

    private static void band(VertexConsumer buffer, Matrix4f matrix, float height,
            float radius, float width, float red, float green, float blue, float alpha)
    {
        int count = 64;
        // The inner edge stops at the centre: radius 0.5 with width 1.44 gives inner 0 and outer
        // 1.22, a filled disc rather than a ring.
        float inner = Math.max(0.0f, radius - width * 0.5f);
        float outer = radius + width * 0.5f;
        // Each of the 64 segments is one quad ordered outer-start, inner-start, inner-end,
        // outer-end; 6.2831855 is a full turn in radians.
        for (int i = 0; i < count; ++i)
        {
            float a0 = 6.2831855f * i / count;
            float a1 = 6.2831855f * (i + 1) / count;
            vertex(buffer, matrix, Mth.m_14089_(a0) * outer, height, Mth.m_14031_(a0) * outer,
                    red, green, blue, alpha);
            vertex(buffer, matrix, Mth.m_14089_(a0) * inner, height, Mth.m_14031_(a0) * inner,
                    red, green, blue, alpha);
            vertex(buffer, matrix, Mth.m_14089_(a1) * inner, height, Mth.m_14031_(a1) * inner,
                    red, green, blue, alpha);
            vertex(buffer, matrix, Mth.m_14089_(a1) * outer, height, Mth.m_14031_(a1) * outer,
                    red, green, blue, alpha);
        }
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, float x, float y, float z,
            float red, float green, float blue, float alpha)
    {
        // Writes only position and colour, with no texture or light values.
        buffer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HeavenfallEffectEntity effect)
    {
        return SlashRibbonMeshRenderer.TEXTURE;
    }
}
