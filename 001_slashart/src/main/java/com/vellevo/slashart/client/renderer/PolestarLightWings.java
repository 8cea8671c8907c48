/*
 * Draws a pair of flapping, additively blended light wings on an ItemSlashBlade whose m_41778_ id
 * marks the light-wings variant, during its luminous blade passes. The mod-bus Shaders listener
 * compiles a custom shader and stores it in the static shader field. The GLOW render type reads
 * that field lazily, and render skips everything until it is set. Each frame, render derives a
 * flap angle from the world tick and blade color from the blade state, then hands a draw callback
 * to PolestarEffectPass, which may run it at once or defer it.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;

import java.io.IOException;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class PolestarLightWings extends RenderType {
    public static final float SIZE = 1.4F;
    public static final float GLOW_STRENGTH = 2.0F;
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "star_fantasy", "textures/effect/everbright_polestar/light_wing.png");
    private static final ResourceLocation SHADER = new ResourceLocation("star_fantasy", "polestar_light_wings");
    /**
     * Written only by the shader registration callback. It is null until shaders load, and render
     * checks it before drawing.
     */
    private static ShaderInstance shader;
    /**
     * The shader shard's supplier reads shader each time the state is applied, so GLOW can be
     * built at class load while the field is still null.
     */
    private static final RenderType GLOW = m_173215_(
            "polestar_light_wings",
            DefaultVertexFormat.f_85818_,
            VertexFormat.Mode.QUADS,
            1024,
            false,
            true,
            CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard(() -> shader))
                    .m_173290_(new TextureStateShard(TEXTURE, true, false))
                    .m_110661_(f_110110_)
                    .m_110685_(new TransparencyStateShard(
                            "polestar_wings_additive",
                            () -> {
                                // ONE, ONE blending adds the texture color straight onto what lies
                                // behind it, so black texels leave the scene unchanged.
                                RenderSystem.enableBlend();
                                RenderSystem.blendFunc(
                                        GlStateManager.SourceFactor.ONE,
                                        GlStateManager.DestFactor.ONE);
                            },
                            () -> {
                                RenderSystem.disableBlend();
                                RenderSystem.defaultBlendFunc();
                            }))
                    .m_110663_(f_110113_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Extending RenderType makes its protected factory and state shards reachable for building
     * GLOW.
     */
    private PolestarLightWings() {
        super("polestar_wings", DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 1024,
                false, true, () -> {
                }, () -> {
                });
    }

    @Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Shaders {
        @SubscribeEvent
        public static void register(RegisterShadersEvent event) throws IOException {
            // The callback runs once the shader has compiled. It stores the instance and sets its
            // GlowStrength uniform to 2.0.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), SHADER,
                            DefaultVertexFormat.f_85818_),
                    compiled -> {
                        shader = compiled;
                        shader.m_173356_("GlowStrength").m_5985_(GLOW_STRENGTH);
                    });
        }
    }

    public static boolean isLightWings(ItemStack stack) {
        // Both checks must hold: the item must be an ItemSlashBlade, and its m_41778_ id must
        // equal this exact key.
        return stack.m_41720_() instanceof ItemSlashBlade
                && "item.slashblade.everbright_polestar_light_wings".equals(stack.m_41778_());
    }

    public static float flapRadians(float ticks) {
        // π/20 per tick gives a 40-tick period, which matches the tick modulus in render. The
        // angle swings from 15° (0.262 rad) at tick 0 to 30° (0.524 rad) at tick 20.
        return (float) (Math.toRadians(15.0D)
                * (1.0D + 0.5D * (1.0D - Math.cos(ticks * 0.15707963267948966D))));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderOverrideEvent event) {
        // Skipped before the shader exists, during the shader pack's shadow pass, for any pass
        // other than the two luminous blade ones, and for other items.
        if (shader == null || VelleVoShaderCompat.isRenderingShaderShadowPass()
                || (!("blade_luminous".equals(event.getTarget())
                || "blade_damaged_luminous".equals(event.getTarget())))
                || !isLightWings(event.getStack())) {
            return;
        }
        ISlashBladeState state = event.getStack().getCapability(ItemSlashBlade.BLADESTATE)
                .resolve().orElse(null);
        // Without the blade state capability there is no color to tint the wings with.
        if (state == null) {
            return;
        }
        int color = state.getColorCode();
        Minecraft minecraft = Minecraft.m_91087_();
        // With no world the wings hold still at tick 0, the 15° rest angle.
        float ticks = minecraft.f_91073_ == null
                ? 0.0F
                : minecraft.f_91073_.m_46467_() % 40L + minecraft.m_91296_();
        float pitch = flapRadians(ticks);
        // color and pitch are captured now, so a deferred draw still uses this frame's values.
        PolestarEffectPass.render(event.getPoseStack(), event.getBuffer(), (pose, buffer) ->
                draw(pose, buffer, color, pitch));
    }

    private static void draw(PoseStack poseStack, MultiBufferSource buffer, int color, float pitch) {
        float sine = (float) Math.sin(pitch);
        float cosine = (float) Math.cos(pitch);
        poseStack.m_85836_();
        try {
            // The translation to the wing anchor comes first, so SIZE scales only the wing
            // geometry and not the anchor offset.
            poseStack.m_85837_(-39.5D, 3.7D, -2.97216D);
            poseStack.m_85841_(SIZE, SIZE, SIZE);
            VertexConsumer consumer = buffer.m_6299_(GLOW);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            // UVs run from -0.1 to 1.1, a little past the texture edges on every side.
            float min = -0.1F;
            float max = 1.1F;
            // Two mirrored wing quads, one per side
            for (int side : new int[]{-1, 1}) {
                for (int corner = 0; corner < 4; corner++) {
                    // Corners 0 to 3 map to (min,min), (max,min), (max,max), (min,max), walking
                    // around the quad's edge.
                    float u = corner == 1 || corner == 2 ? max : min;
                    float v = corner >= 2 ? max : min;
                    // center is the distance out from the body. u -0.1 gives -11.16 and u 1.1
                    // gives 63.24.
                    float center = (u - 0.08F) * 62.0F;
                    // x runs from +43.2 to -43.2 as v goes from -0.1 to 1.1. The wing is tilted by
                    // pitch and mirrored in y by side, while both wings rise toward +z alike. At
                    // 30° and u 1.1 this gives y ±54.77 and z 32.62.
                    consumer.m_252986_(pose,
                                    (0.5F - v) * 72.0F,
                                    side * center * cosine,
                                    1.0F + center * sine)
                            .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255)
                            .m_7421_(u, v)
                            .m_5752_();
                }
            }
        } finally {
            poseStack.m_85849_();
        }
    }
}
