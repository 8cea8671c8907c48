/*
 * Draws a ring of bubbles that face the viewer and orbit the entity a fire blade mark points at,
 * with one bubble per stack. render stops unless the mark has a target and positive stacks.
 * renderBubbles then works out the orbit radius, bubble size and tint from the target's box and
 * the mark's colour, and hands each bubble to renderBubble, which emits one quad through
 * bubbleVertex. Every bubble goes into one consumer from
 * JudgementCutEffectRenderTypes.translucentTexture, bound to the same texture that m_5478_
 * returns.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.FireBladeMarkEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

public final class FireBladeMarkRenderer extends EntityRenderer<FireBladeMarkEntity>
{
    private static final ResourceLocation BUBBLE_TEXTURE =
            VelleVoSlashArtMod.id("textures/particle/fire_blade_bubble.png");
    /**
     * Packed light written to every bubble vertex in place of the packedLight given to render.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    private static final float TAU = (float) (Math.PI * 2.0);
    /**
     * Radians added to each bubble's phase per tick of age; at 0.085 a full circle takes about 74
     * ticks (TAU / 0.085).
     */
    private static final float ORBIT_SPEED = 0.085f;
    /**
     * Both scales apply after the clamps in renderBubbles, so they enlarge the final radius and
     * half-size rather than the limits.
     */
    private static final float ORBIT_RADIUS_SCALE = 1.5f;
    private static final float BUBBLE_SIZE_SCALE = 1.5f;

    public FireBladeMarkRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(FireBladeMarkEntity mark, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight)
    {
        LivingEntity target = mark.getRenderTarget();
        int stacks = mark.getStacks();
        // With no target or no stacks nothing is drawn, not even the inherited render.
        if (target == null || stacks <= 0)
        {
            return;
        }

        renderBubbles(mark, target, stacks, partialTicks, poseStack, buffers);
        super.m_7392_(mark, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(FireBladeMarkEntity mark)
    {
        return BUBBLE_TEXTURE;
    }

    private void renderBubbles(FireBladeMarkEntity mark, LivingEntity target, int stacks,
            float partialTicks, PoseStack poseStack, MultiBufferSource buffers)
    {
        // stacks is already positive here, so the clamp only caps the count at getMaxStacks.
        int bubbleCount = Mth.m_14045_(stacks, 1, mark.getMaxStacks());
        float age = mark.f_19797_ + partialTicks;
        double x = Mth.m_14139_(partialTicks, mark.f_19854_, mark.m_20185_());
        double y = Mth.m_14139_(partialTicks, mark.f_19855_, mark.m_20186_());
        double z = Mth.m_14139_(partialTicks, mark.f_19856_, mark.m_20189_());
        double targetX = Mth.m_14139_(partialTicks, target.f_19854_, target.m_20185_());
        double targetY = Mth.m_14139_(partialTicks, target.f_19855_, target.m_20186_());
        double targetZ = Mth.m_14139_(partialTicks, target.f_19856_, target.m_20189_());
        // The pose stack sits at the mark, so each bubble is placed relative to the target's
        // position measured from the mark.
        double targetOffsetX = targetX - x;
        double targetOffsetY = targetY - y;
        double targetOffsetZ = targetZ - z;
        // For a 0.6-wide target, radius = max(0.42, 0.492) * 1.5 = 0.738 and size = clamp(0.144,
        // 0.16, 0.34) * 1.5 = 0.24, so the lower clamp sets the size.
        float width = Math.max(0.6f, target.m_20205_());
        float height = Math.max(0.8f, target.m_20206_());
        float radius = Math.max(0.42f, width * 0.82f) * ORBIT_RADIUS_SCALE;
        float centerY = height * 0.58f;
        float size = Mth.m_14036_(width * 0.24f, 0.16f, 0.34f) * BUBBLE_SIZE_SCALE;
        int color = mark.getBubbleColor();
        // Unpacks 0xRRGGBB: 0xFF8800 gives red 1.0, green about 0.53 and blue 0.0.
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;
        VertexConsumer consumer = buffers.m_6299_(
                JudgementCutEffectRenderTypes.translucentTexture(BUBBLE_TEXTURE));

        for (int i = 0; i < bubbleCount; ++i)
        {
            // Bubbles share the age term and sit TAU / bubbleCount apart, so they stay evenly
            // spaced while the ring turns; 4 bubbles sit a quarter turn apart.
            float phase = age * ORBIT_SPEED + i * TAU / bubbleCount;
            float offsetX = Mth.m_14089_(phase) * radius;
            float offsetZ = Mth.m_14031_(phase) * radius;
            // The per-index offsets keep bubbles from bobbing and pulsing in step; bob stays
            // within 0.11 either way, and pulse stays between 0.92 and 1.08.
            float bob = Mth.m_14031_(age * 0.11f + i * 1.73f) * 0.11f;
            float pulse = 1.0f + Mth.m_14031_(age * 0.16f + i * 0.91f) * 0.08f;
            // Opacity depends on the count, not the bubble: 3 bubbles give 0.815, while 6 give
            // 0.95, which is clamped to 0.92.
            float alpha = Mth.m_14036_(0.68f + bubbleCount * 0.045f, 0.68f, 0.92f);
            renderBubble(poseStack, consumer, targetOffsetX + offsetX, targetOffsetY + (centerY + bob),
                    targetOffsetZ + offsetZ, size * pulse, alpha, red, green, blue);
        }
    }

    private void renderBubble(PoseStack poseStack, VertexConsumer consumer, double x, double y,
            double z, float size, float alpha, float red, float green, float blue)
    {
        // The push and the closing pop keep each bubble's translation and rotation from reaching
        // the next bubble or the caller.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        poseStack.m_252781_(this.f_114476_.m_253208_());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Corners run counter-clockwise from bottom-left, with the bottom edge at v = 1, so the
        // texture sits upright on a quad spanning 2 * size.
        bubbleVertex(pose, consumer, -size, -size, 0.0f, 0.0f, 1.0f, alpha, red, green, blue);
        bubbleVertex(pose, consumer, size, -size, 0.0f, 1.0f, 1.0f, alpha, red, green, blue);
        bubbleVertex(pose, consumer, size, size, 0.0f, 1.0f, 0.0f, alpha, red, green, blue);
        bubbleVertex(pose, consumer, -size, size, 0.0f, 0.0f, 0.0f, alpha, red, green, blue);
        poseStack.m_85849_();
    }

    private void bubbleVertex(PoseStack.Pose pose, VertexConsumer consumer,
            float x, float y, float z, float u, float v, float alpha,
            float red, float green, float blue)
    {
        Matrix4f matrix = pose.m_252922_();
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }
}
