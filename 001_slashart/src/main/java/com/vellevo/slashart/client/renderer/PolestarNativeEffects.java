/*
 * Draws two additive shader effects for SlashBlade items through the RenderOverrideEvent hook: a
 * ring of twelve boxed panels orbiting the everbright polestar blade, and a glowing shell along
 * the sheath. Both meshes are built once at class load as flat float arrays holding x, y, z, u and
 * v for each vertex. The nested NativeShaders class fills the two shader fields when shaders are
 * registered, and until then render skips that effect. Once a shader is ready, render picks one
 * mesh by the render target, derives an orbit time from world time, and replays the array into the
 * matching render type's buffer.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;

import java.io.IOException;
import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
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

/**
 * Puts the static render handler on the default Forge event bus, client side only; shader
 * registration lives in NativeShaders because it needs the mod bus.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class PolestarNativeEffects extends RenderType {
    /**
     * Sets both the number of panels on the ring and the array size in panels(): 12 panels × 20
     * vertices × 5 floats = 1200 floats.
     */
    public static final int PANEL_COUNT = 12;
    /**
     * One full orbit takes this many ticks, so at 240 the ring turns 1.5 degrees per tick.
     */
    public static final int ORBIT_TICKS = 240;
    /**
     * Multiplies panel length 22.5, width 5.8 and half thickness 0.125, giving a box of 33.75 by
     * 8.7 by 0.375 units.
     */
    private static final double PANEL_SCALE = 1.5;
    private static final double PANEL_TWIST = Math.toRadians(15.0);
    private static final float TAU = (float) (Math.PI * 2.0);
    /**
     * Null until NativeShaders receives the loaded shader; render treats null as not ready and
     * draws nothing of that kind.
     */
    private static ShaderInstance panelShader;
    private static ShaderInstance sheathShader;
    /**
     * Built during class initialisation while the shader fields may still be null, so the shader
     * is passed as a supplier that reads the field when asked rather than at creation.
     */
    private static final RenderType PANELS = material(
            "polestar_orbit_panels", () -> panelShader);
    private static final RenderType SHEATH_GLOW = material(
            "polestar_sheath_glow", () -> sheathShader);

    /**
     * Both meshes are computed once and reused every frame; nothing writes to them afterwards.
     */
    private static final float[] PANEL_VERTICES = panels();
    private static final float[] SHEATH_VERTICES = sheathGlow();

    /**
     * Never called in this file; extending RenderType lets material call m_173215_ and use
     * inherited state fields such as f_110110_ without qualification.
     */
    private PolestarNativeEffects() {
        super("polestar_native_effects", DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS, 65536, false, false, () -> {}, () -> {});
    }

    /**
     * Builds a quad render type around the given shader; blending with ONE, ONE adds the effect
     * colour to what lies behind it, and the clear step turns blending off and restores the
     * default function so later draws are unaffected.
     */
    private static RenderType material(String name, Supplier<ShaderInstance> shader) {
        return m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS,
                65536, false, false, RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(shader))
                        .m_110661_(f_110110_)
                        .m_110685_(new RenderStateShard.TransparencyStateShard("polestar_native_additive",
                                () -> { RenderSystem.enableBlend(); RenderSystem.blendFunc(
                                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE); },
                                () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); }))
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110691_(false));
    }

    /**
     * A separate subscriber on the MOD bus, because RegisterShadersEvent is posted there rather
     * than on the bus the outer class listens on.
     */
    @Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class NativeShaders {
        @SubscribeEvent
        public static void registerNativeShaders(RegisterShadersEvent event) throws IOException {
            // Each callback stores the loaded instance in its static field; if a shader resource
            // fails to load, the ShaderInstance constructor throws IOException out of this handler
            // and that field stays null.
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("star_fantasy", "polestar_orbit_panels"),
                    DefaultVertexFormat.f_85818_), loaded -> panelShader = loaded);
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("star_fantasy", "polestar_sheath_glow"),
                    DefaultVertexFormat.f_85818_), loaded -> sheathShader = loaded);
        }
    }

    /**
     * True only for a SlashBlade item whose m_41778_ value is exactly the polestar key string.
     */
    public static boolean hasPanels(ItemStack stack) {
        return stack.m_41720_() instanceof ItemSlashBlade
            && "item.slashblade.everbright_polestar".equals(stack.m_41778_());
    }

    /**
     * The sheath glow also appears for stacks that PolestarLightWings.isLightWings accepts, even
     * when they have no panels.
     */
    public static boolean hasSheathFlow(ItemStack stack) {
        return hasPanels(stack) || PolestarLightWings.isLightWings(stack);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderOverrideEvent event) {
        // Returning during a shader shadow pass keeps both effects out of that pass.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) {
            return;
        }
        String target = event.getTarget();
        // The blade targets and the sheath target are different strings, so at most one of blade
        // and sheath is true, and draw needs only the blade flag to choose a mesh.
        boolean blade = panelShader != null
                && ("blade_luminous".equals(target) || "blade_damaged_luminous".equals(target))
                && hasPanels(event.getStack());
        boolean sheath = sheathShader != null
                && "sheath_luminous".equals(target)
                && hasSheathFlow(event.getStack());
        if (!blade && !sheath) return;
        Minecraft mc = Minecraft.m_91087_();
        // World time is reduced modulo 240000, a multiple of ORBIT_TICKS, before the partial tick
        // is added, which keeps the float small without changing the angle: 1000050 becomes 40050,
        // and both leave 210 modulo 240. With no level the orbit stays at its start.
        float ticks = mc.f_91073_ == null ? 0f
                : (mc.f_91073_.m_46467_() % (ORBIT_TICKS * 1000L)) + mc.m_91296_();
        // Without a blade state there is no colour code, so nothing is drawn.
        ISlashBladeState state = event.getStack().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) return;
        int color = state.getColorCode();
        // Drawing is handed to PolestarEffectPass.render as a callback that captures ticks, blade
        // and color, so it needs nothing else from the event.
        PolestarEffectPass.render(event.getPoseStack(), event.getBuffer(), (p, b) -> draw(p, b, ticks, blade, color));
    }

    private static void draw(PoseStack pose, MultiBufferSource buffers, float ticks, boolean blade, int color) {
        // The call in finally runs even if a vertex write throws.
        pose.m_85836_();
        try {
            if (blade) {
                // The z value matches the sheath mesh's centre depth of -2.97216.
                pose.m_85837_(-39.5, 3.7, -2.97216);
                // The angle is (ticks mod 240) / 240 of a full turn, so ticks = 60 gives TAU/4, a
                // quarter turn.
                pose.m_252781_(Axis.f_252529_.m_252961_(
                        ticks % ORBIT_TICKS * TAU / ORBIT_TICKS));
                Matrix4f matrix = pose.m_85850_().m_252922_();
                VertexConsumer out = buffers.m_6299_(PANELS);
                // Each step reads one vertex of five floats: position, then u and v; the ring is
                // 240 vertices, or 60 quads.
                for (int i = 0; i < PANEL_VERTICES.length; i += 5) {
                    // Red sits in bits 16 to 23 of the colour code, so 0xFF8040 gives 255, 128, 64
                    // at full alpha.
                    out.m_252986_(matrix, PANEL_VERTICES[i], PANEL_VERTICES[i + 1], PANEL_VERTICES[i + 2])
                            .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
                            .m_7421_(PANEL_VERTICES[i + 3], PANEL_VERTICES[i + 4]).m_5752_();
                }
            } else {
                // No extra transform is applied, and the white vertex colour means the blade
                // colour code does not tint the sheath.
                Matrix4f matrix = pose.m_85850_().m_252922_();
                VertexConsumer out = buffers.m_6299_(SHEATH_GLOW);
                for (int i = 0; i < SHEATH_VERTICES.length; i += 5) {
                    out.m_252986_(matrix, SHEATH_VERTICES[i], SHEATH_VERTICES[i + 1], SHEATH_VERTICES[i + 2])
                            .m_6122_(255, 255, 255, 255)
                            .m_7421_(SHEATH_VERTICES[i + 3], SHEATH_VERTICES[i + 4]).m_5752_();
                }
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Sweeps a box-shaped shell along x through the profile rows. Faces 0 and 1 span the height at
     * two depths inset by 1.6, and faces 2 and 3 span the depth at two heights inset by 2.6.
     * Insets are clamped at 0, so both end rows, whose half sizes are 0, collapse to a line.
     */
    private static float[] sheathGlow() {
        // each row: x, half height, half depth, centre y of a cross-section along the sheath
        float[][] profile = {
            {-289.5442F, 0F, 0F, 3.712F}, {-281.5442F, 3F, 5.1F, 3.712F},
            {-252.416F, 6.5F, 6.6F, 3.712F}, {-80.64F, 10F, 6.6F, 3.712F},
            {-47.36F, 11.5F, 8.2F, 3.712F}, {-25.469F, 21.8F, 4.5F, 2.7353F},
            {-17.469F, 0F, 0F, 2.7353F}
        };
        // 4 faces × 6 segments × 4 corners × 5 floats = 480 floats, that is 96 vertices or 24
        // quads.
        float[] mesh = new float[4 * (profile.length - 1) * 4 * 5];
        int next = 0;
        for (int face = 0; face < 4; face++)
            for (int segment = 0; segment < profile.length - 1; segment++)
                for (int corner = 0; corner < 4; corner++) {
                    // Corners 1 and 2 take the next row and corners 2 and 3 take v = 1, so each
                    // quad runs row, next, next, row at v 0, 0, 1, 1.
                    float[] row = profile[segment + (corner == 1 || corner == 2 ? 1 : 0)];
                    float v = corner >= 2 ? 1F : 0F;
                    float across = v * 2F - 1F;
                    boolean broad = face < 2;
                    float side = (face & 1) == 0 ? -1F : 1F;
                    mesh[next++] = row[0];
                    // For the row at x = -80.64 on face 0, y runs 3.712 ± 10 and z is -2.97216 -
                    // (6.6 - 1.6) = -7.97216.
                    mesh[next++] = row[3] + (broad ? across * row[1]
                            : side * Math.max(0F, row[1] - 2.6F));
                    mesh[next++] = -2.97216F + (broad
                            ? side * Math.max(0F, row[2] - 1.6F) : across * row[2]);
                    // u is 0 at x = -281.5442 and 1 at x = -25.469; the two end rows fall just
                    // outside, near -0.031 and 1.031.
                    mesh[next++] = (row[0] + 281.5442F) / 256.0752F;
                    mesh[next++] = v;
                }
        return mesh;
    }

    /**
     * Builds each panel as a flat front quad plus four edge walls in a local along/across/depth
     * frame, then tilts it, places it on a ring of radius 20 around x = -5, and twists it.
     */
    private static float[] panels() {
        float[] mesh = new float[PANEL_COUNT * 20 * 5];
        int next = 0;
        double tilt = Math.toRadians(-15.0);
        double ca = Math.cos(tilt), sa = Math.sin(tilt);
        double ct = Math.cos(PANEL_TWIST), st = Math.sin(PANEL_TWIST);
        for (int p = 0; p < PANEL_COUNT; p++) {
            double a = p * Math.PI * 2.0 / PANEL_COUNT;
            double ry = Math.cos(a), rz = Math.sin(a);
            // (ny, nz) is perpendicular to the radial direction (ry, rz) and scaled to the half
            // thickness 0.1875, so depth ±1 gives the two sides of each wall.
            double ny = rz * 0.125 * PANEL_SCALE, nz = -ry * 0.125 * PANEL_SCALE;
            for (int face = 0; face < 5; face++) for (int c = 0; c < 4; c++) {
                double depth = 0;
                float u, v;
                // Face 0 sits at depth 0 with UV beyond the unit square, so it reaches past the
                // walls: 42.525 by 17.4 units against the 33.75 by 8.7 box.
                if (face == 0) {
                    u = c == 1 || c == 2 ? 1.13F : -0.13F;
                    v = c >= 2 ? 1.5F : -0.5F;
                } else {
                    // Walls walk the unit-square corners (0,0), (1,0), (1,1), (0,1); face f joins
                    // corner f-1 to corner f mod 4, at depth -1 for c 0 and 1 and +1 for c 2 and
                    // 3.
                    int q = (face - 1 + (c == 1 || c == 2 ? 1 : 0)) % 4;
                    u = q == 1 || q == 2 ? 1F : 0F;
                    v = q >= 2 ? 1F : 0F;
                    depth = c >= 2 ? 1D : -1D;
                }
                double along = (u - 0.5) * 22.5 * PANEL_SCALE;
                double across = (v - 0.5) * 5.8 * PANEL_SCALE;
                // The -15 degree tilt turns along and across into an x offset and a radial
                // distance.
                double radial = sa * along + ca * across;
                double y = ry * radial + ny * depth, z = rz * radial + nz * depth;
                mesh[next++] = (float) (-5.0 - ca * along + sa * across);
                // Only the panel's local offset is twisted; the ring position 20·(ry, rz) is added
                // untwisted, so panel p stays at angle p·30 degrees.
                mesh[next++] = (float) (20.0 * ry + ct * y - st * z);
                mesh[next++] = (float) (20.0 * rz + st * y + ct * z);
                mesh[next++] = u;
                mesh[next++] = v;
            }
        }
        return mesh;
    }
}
