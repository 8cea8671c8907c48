/*
 * Draws a judgement-cut entity in one of two styles, chosen each frame by the entity's super-mode
 * flag. The normal style draws a SlashBlade OBJ model many times: a stack of shrinking base
 * layers, three pulsing copies that grow outward, and five spinning wind sheets, all fading with
 * an eased lifetime curve. The super style draws a camera-facing textured quad that steps through
 * a 12-frame PNG sequence over the lifetime, optionally behind three single-channel colour ghosts.
 * The static renderSequence and sequenceTexture take plain values rather than an entity.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.util.JudgementCutVisualHelper;

import java.awt.Color;
import java.util.Locale;
import java.util.Random;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class ConfigurableJudgementCutRenderer extends EntityRenderer<ConfigurableJudgementCutEntity> {
    // 复用 SlashBlade 斩击模型资源，普通模式走原版效果。
    private static final ResourceLocation VANILLA_MODEL = new ResourceLocation("slashblade", "model/util/slashdim.obj");
    private static final ResourceLocation VANILLA_TEXTURE = new ResourceLocation("slashblade", "model/util/slashdim.png");
    // 超级判切使用 12 帧 PNG 序列。
    private static final int SUPER_FRAME_COUNT = 12;
    /**
     * Built while the class is initialised; SUPER_FRAME_COUNT is a compile-time constant, so the
     * array size is known here.
     */
    private static final ResourceLocation[] SUPER_FRAMES = createSuperFrames();
    /**
     * Passed as the light value in place of the entity's packedLight, so the wind sheets and super
     * quads do not take world light.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    private static final float SUPER_MAIN_HALF_SIZE = 0.5F;
    /**
     * The ghosts are drawn at a quarter alpha with a half-size of 0.75, so each is 1.5 units
     * across against the 1-unit main quad before the size scale.
     */
    private static final float CHROMATIC_RGB_ALPHA = 0.25F;
    private static final float CHROMATIC_RGB_HALF_SIZE = 0.75F;
    private static final float CHROMATIC_RGB_OFFSET = 0.36F;

    public ConfigurableJudgementCutRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ConfigurableJudgementCutEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // Super mode returns straight after its own draw, so none of the vanilla layers are drawn
        // for it.
        if (entity.isSuperMode()) {
            renderSuperJudgementCut(entity, partialTicks, poseStack, buffer);
            return;
        }
        renderVanillaJudgementCut(entity, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ConfigurableJudgementCutEntity entity) {
        if (entity.isSuperMode()) {
            int lifetime = Math.max(1, entity.getLifetime());
            // Maps age to one of the 12 frames. With lifetime 24 and age 10, 10 / 24 * 12 = 5, so
            // frame 5. From age 24 on, the result is clamped to frame 11. A lifetime of 0 is
            // raised to 1 to avoid a division by zero.
            int frame = Mth.m_14045_((int) (entity.f_19797_ / (float) lifetime * SUPER_FRAME_COUNT), 0, SUPER_FRAME_COUNT - 1);
            return SUPER_FRAMES[frame];
        }
        return VANILLA_TEXTURE;
    }

    private void renderVanillaJudgementCut(ConfigurableJudgementCutEntity entity, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        try (MSAutoCloser ignored = MSAutoCloser.pushMatrix(poseStack)) {
            // Yaw and pitch are blended from last tick to this tick by partialTicks, so the model
            // turns smoothly between ticks.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_()) - 90.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_())));
            poseStack.m_85841_(entity.getVisualSize(), entity.getVisualSize(), entity.getVisualSize());

            WavefrontObject model = BladeModelManager.getInstance().getModel(VANILLA_MODEL);
            int lifetime = Math.max(1, entity.getLifetime());
            // This is the fraction of life left, clamped to 0..lifetime, then eased. With lifetime
            // 20 and age 5, it is 15 / 20 = 0.75, and 1 - (0.75 - 1)^4 ≈ 0.996. It stays near 1
            // for most of the life and falls to 0 at the end, and it scales every alpha below.
            double progress = Math.min((double) lifetime, Math.max(0.0F, lifetime - entity.f_19797_ - partialTicks)) / lifetime;
            progress = -Math.pow(progress - 1.0, 4.0) + 1.0;
            int seed = entity.getSeed();

            // The seed, used as degrees, gives each cut its own yaw. The 0.01 scale then brings
            // the model's units down to the visual size.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(seed));
            poseStack.m_85841_(0.01F, 0.01F, 0.01F);

            int color = entity.getColor() & 0x00FFFFFF;
            Color baseColor = new Color(color);
            float[] hsb = Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), null);
            // Adding 0.5 to the hue turns it to the opposite side of the colour wheel. HSBtoRGB
            // uses only the fractional part of the hue. Brightness is fixed at 0.2, and the mask
            // drops the alpha byte so a fresh alpha can be ORed into the top byte.
            int shiftedColor = Color.HSBtoRGB(0.5F + hsb[0], hsb[1], 0.2F) & 0x00FFFFFF;

            // This inner push keeps the 0.95 scaling from the loop out of the orbit and wind
            // layers.
            try (MSAutoCloser base = MSAutoCloser.pushMatrix(poseStack)) {
                for (int i = 0; i < 5; i++) {
                    // The scale compounds on each pass: 0.95, 0.9025 … about 0.774 on the fifth.
                    // Each layer gets alpha 0.4 * 255 * progress, which is 102 at full progress.
                    poseStack.m_85841_(0.95F, 0.95F, 0.95F);
                    BladeRenderState.setCol(shiftedColor | (((int) (0.4 * 255.0 * progress)) & 0xFF) << 24);
                    BladeRenderState.renderOverridedReverseLuminous(ItemStack.f_41583_, model, "base", VANILLA_TEXTURE,
                            poseStack, buffer, packedLight);
                }
            }

            int orbitCount = 3;
            for (int i = 0; i < orbitCount; i++) {
                try (MSAutoCloser orbit = MSAutoCloser.pushMatrix(poseStack)) {
                    float period = 15.0F;
                    // The three copies are offset by period / 3 = 5 ticks. At age 7, their phases
                    // are 7, 12 and 2. The first scales to 1 + 0.03 * 7 = 1.21 with alpha 136 *
                    // 8/15 * progress, about 72, so each copy grows and fades over 15 ticks, then
                    // restarts.
                    float phase = (entity.f_19797_ + (period / orbitCount) * i + partialTicks) % period;
                    float scale = 1.0F + 0.03F * phase;
                    poseStack.m_85841_(scale, scale, scale);
                    BladeRenderState.setCol(
                            shiftedColor | (int) (136.0F * ((period - phase) / period) * progress) << 24);
                    BladeRenderState.renderOverridedReverseLuminous(ItemStack.f_41583_, model, "base", VANILLA_TEXTURE,
                            poseStack, buffer, packedLight);
                }
            }

            int windCount = 5;
            for (int i = 0; i < windCount; i++) {
                try (MSAutoCloser wind = MSAutoCloser.pushMatrix(poseStack)) {
                    // The five sheets are spaced 72° apart around X, then each is tilted 30°
                    // around Y.
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(360.0F / windCount * i));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(30.0F));
                    double rotationSpeed = 18.0;
                    double windOffset = 7.0;
                    double startOffset = i * windOffset;
                    // The cycle is 7 * 4 = 28 ticks. For i = 2, seed 0 and age 10, frameAge = 24
                    // and windProgress = 24 / 28 ≈ 0.857, giving scale ≈ 1.257. The sine of 2π *
                    // 0.857 is negative, so the alpha clamps to 0: each sheet is visible only in
                    // the first half of its cycle.
                    double endOffset = windOffset * (windCount - 1);
                    double age = entity.f_19797_ + partialTicks + seed;
                    double frameAge = age + startOffset;
                    double windProgress = (frameAge % endOffset) / endOffset;
                    double radians = Math.PI * 2.0 * windProgress;
                    float scale = (float) (0.4 + windProgress);
                    poseStack.m_85841_(scale, scale, scale);
                    poseStack.m_252781_(Axis.f_252403_.m_252977_((float) (rotationSpeed * frameAge)));
                    Color windColor = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(),
                            ((int) Math.max(0.0, Math.min(255.0, Math.sin(radians) * 255.0 * progress))) & 0xFF);
                    BladeRenderState.setCol(windColor);
                    BladeRenderState.renderOverridedColorWrite(ItemStack.f_41583_, model, "wind", VANILLA_TEXTURE,
                            poseStack, buffer, FULL_BRIGHT);
                }
            }
        }
    }

    private void renderSuperJudgementCut(ConfigurableJudgementCutEntity entity, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer) {
        // Super mode ignores packedLight; the vertices carry FULL_BRIGHT instead. The vertical
        // offset comes from the entity's range.
        renderSequence(entity.f_19797_ + partialTick, Math.max(1, entity.getLifetime()), entity.getVisualSize(),
                entity.getSeed(), JudgementCutVisualHelper.superVisualYOffset(entity.getRange()),
                entity.isChromaticEnabled(), poseStack, buffer);
    }

    public static ResourceLocation sequenceTexture(float age, int lifetime) {
        // This uses the same age-to-frame mapping as the entity texture lookup, so both agree on
        // the frame. A lifetime of 0 or less is treated as 1.
        return SUPER_FRAMES[Mth.m_14045_((int) (age / Math.max(1, lifetime) * SUPER_FRAME_COUNT), 0, SUPER_FRAME_COUNT - 1)];
    }

    public static void renderSequence(float age, int lifetime, float size, int seed, double yOffset, boolean chromatic,
            PoseStack poseStack, MultiBufferSource buffer) {
        // Progress is clamped to 0..1, so an age of exactly the lifetime gives 12, which is
        // clamped to frame 11.
        float progress = Mth.m_14036_(age / lifetime, 0.0F, 1.0F);
        int frame = Mth.m_14045_((int) (progress * SUPER_FRAME_COUNT), 0, SUPER_FRAME_COUNT - 1);
        float alpha = 1.0F;
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        ResourceLocation texture = SUPER_FRAMES[frame];

        VertexConsumer lightConsumer = buffer.m_6299_(JudgementCutEffectRenderTypes.lightParticle(texture));

        // Size is floored at 0.1, so randomScale is 1 / size. The ghost offsets are given before
        // the size scale, so the world offset stays 0.36: at size 2, 0.18 * 2 = 0.36.
        size = Math.max(0.1F, size);
        float seedRotation = seed;
        // The hue starts from seed / 360 and drifts by up to 0.1 over the lifetime. For seed 180
        // at half life, 0.5 + 0.05 = 0.55.
        float hue = ((seed / 360.0F) + progress * 0.1F) % 1.0F;
        float[] hueRgb = hueToRgb(hue);
        // A new Random on the same seed yields the same offsets every frame, so the ghosts hold
        // still instead of jittering.
        Random random = new Random(seed);
        float randomScale = size <= 0.0F ? 1.0F : 1.0F / size;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, yOffset, 0.0);
        // Turning by the camera's orientation makes the quad face the viewer. The seed then spins
        // it about Z.
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_252781_(Axis.f_252403_.m_252977_(seedRotation));
        poseStack.m_85841_(size, size, size);

        // The colour ghosts go into the light consumer before the main quad is drawn. The main
        // consumer is asked for only then, since an immediate buffer source ends the light batch
        // when another type is asked for.
        if (chromatic) {
            drawColorBillboards(poseStack, lightConsumer, random, hueRgb, alpha * CHROMATIC_RGB_ALPHA,
                    CHROMATIC_RGB_HALF_SIZE, CHROMATIC_RGB_OFFSET * randomScale);
        }
        VertexConsumer mainConsumer = buffer.m_6299_(JudgementCutEffectRenderTypes.particle(texture));
        drawBillboard(poseStack, mainConsumer, 1.0F, 1.0F, 1.0F, alpha, SUPER_MAIN_HALF_SIZE, 0.0F, 0.0F, 0.0F);

        // This closes the matrix opened before the translate; without it, the transforms would
        // carry over to whatever is drawn next.
        poseStack.m_85849_();
    }

    private static ResourceLocation[] createSuperFrames() {
        ResourceLocation[] frames = new ResourceLocation[SUPER_FRAME_COUNT];
        for (int i = 0; i < frames.length; i++) {
            // Frames are numbered 00 to 11 with two digits. Locale.ROOT keeps the digits the same
            // whatever the system locale is.
            frames[i] = new ResourceLocation("star_fantasy_library",
                    String.format(Locale.ROOT, "textures/effect/judgement_cut/dimslash_sword_glow_%02d.png", i));
        }
        return frames;
    }

    private static void drawColorBillboards(PoseStack poseStack, VertexConsumer consumer, Random random, float[] hueRgb,
            float alpha, float halfSize, float offset) {
        // Each ghost keeps one channel of the hue colour and draws three random floats in x, y, z
        // order. Reordering these calls changes which ghost gets which offset.
        drawBillboard(poseStack, consumer, hueRgb[0], 0.0F, 0.0F, alpha, halfSize,
                randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
        drawBillboard(poseStack, consumer, 0.0F, hueRgb[1], 0.0F, alpha, halfSize,
                randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
        drawBillboard(poseStack, consumer, 0.0F, 0.0F, hueRgb[2], alpha, halfSize,
                randomOffset(random, offset), randomOffset(random, offset), randomOffset(random, offset));
    }

    private static float randomOffset(Random random, float offset) {
        // This gives a value spread evenly over [-offset, offset).
        return (random.nextFloat() * 2.0F - 1.0F) * offset;
    }

    private static float[] hueToRgb(float hue) {
        // Full saturation and brightness, split into 0..1 channels. A hue of 0 gives (1, 0, 0).
        int rgb = Color.HSBtoRGB(hue, 1.0F, 1.0F);
        return new float[] {
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F
        };
    }

    private static void drawBillboard(PoseStack poseStack, VertexConsumer consumer, float red, float green,
            float blue, float alpha, float halfSize, float offsetX, float offsetY, float offsetZ) {
        // Corners run anticlockwise at ±halfSize on z = 0. V is flipped, so the texture's top row
        // lands at +y.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        vertex(consumer, matrix, -halfSize, -halfSize, 0.0F, 0.0F, 1.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, halfSize, -halfSize, 0.0F, 1.0F, 1.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, halfSize, halfSize, 0.0F, 1.0F, 0.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
        vertex(consumer, matrix, -halfSize, halfSize, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, offsetX, offsetY, offsetZ);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v,
            float red, float green, float blue, float alpha, float offsetX, float offsetY, float offsetZ) {
        // The offset is added before the matrix is applied, so it moves the quad within the
        // scaled, camera-facing frame.
        consumer.m_252986_(matrix, x + offsetX, y + offsetY, z + offsetZ)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }
}
