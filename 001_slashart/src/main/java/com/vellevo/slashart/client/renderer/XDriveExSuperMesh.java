/*
 * Registers a client shader and draws one of six procedural meshes with it: wings, flames, petals,
 * rings, a sphere and a single star quad. The meshes are built together on the first draw after
 * the shader exists and are kept in static vertex buffers. Each shader registration releases them,
 * so the next draw rebuilds them. Every draw picks a mesh by mode and sets the Monochrome, Time,
 * Mode, Opacity and Tint uniforms. It then renders with the caller's pose and the current
 * projection. All geometry comes from grid, which asks a Point callback for the position of each
 * quad corner.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Listens on the mod bus and only on the client, so that shaders receives RegisterShadersEvent.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class XDriveExSuperMesh extends RenderType {
    /**
     * The texture bound by TYPE's texture state for every mesh.
     */
    private static final ResourceLocation STAR = new ResourceLocation("star_fantasy_library", "textures/cil_particle/star.png");
    // Additive blending, no culling, color-only writes, no lightmap.
    private static final RenderType TYPE = m_173215_("x_drive_ex_super", DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 256, false, false,
            RenderType.CompositeState.m_110628_().m_173292_(new RenderStateShard.ShaderStateShard(() -> XDriveExSuperMesh.shader)).m_173290_(new RenderStateShard.TextureStateShard(STAR, false, false))
                    .m_110661_(f_110110_).m_110685_(new RenderStateShard.TransparencyStateShard("nova_additive", () -> { RenderSystem.enableBlend(); RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE); },
                            () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); })).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    /**
     * Set by the registration callback and null until then, so draw does nothing before a shader
     * is loaded.
     */
    private static ShaderInstance shader;
    /**
     * Also serves as the built flag: build assigns all six buffers at once and close clears all
     * six.
     */
    private static VertexBuffer wings;
    private static VertexBuffer flames;
    private static VertexBuffer petals;
    private static VertexBuffer rings;
    private static VertexBuffer sphere;
    private static VertexBuffer star;
    /**
     * Private and never called in the shown code; the class is used only through its static
     * members.
     */
    private XDriveExSuperMesh(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean t, Runnable a, Runnable b) { super(n, f, m, s, c, t, a, b); }

    /**
     * Calls close first so meshes from an earlier load are freed and rebuilt. The IOException from
     * creating the ShaderInstance propagates to the event.
     */
    @SubscribeEvent public static void shaders(RegisterShadersEvent event) throws IOException {
        close(); event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation("star_fantasy", "x_drive_ex_super"), DefaultVertexFormat.f_85818_), s -> shader = s);
    }
    // Releases the cached meshes so they are rebuilt on the next draw.
    private static void close() { for (var buffer : new VertexBuffer[]{ wings, flames, petals, rings, sphere, star }) if (buffer != null) buffer.close(); star = sphere = rings = petals = flames = wings = null; }

    /**
     * The time uniform sways between 0.675 and 0.725, one cycle per about 52.4 time units, for
     * example 0.7 at time 0. Opacity is 1 and monochrome is on.
     */
    public static void drawFlightWings(Matrix4f pose, float time, int color) { draw(0, pose, 0.7f + 0.025f * (float) Math.sin(time * 0.12f), 1f, color, true); }

    /**
     * The same as the private overload, with monochrome off.
     */
    public static void draw(int mode, Matrix4f pose, float time, float alpha, int color) { draw(mode, pose, time, alpha, color, false); }

    private static void draw(int mode, Matrix4f pose, float time, float alpha, int color, boolean monochromeWings) {
        // Returns before the lazy build, so an invisible or early call never allocates meshes.
        if (alpha <= 0.001f || shader == null) return;
        if (wings == null) build();
        // Modes 3 and 4 share the sphere mesh; the shader tells them apart through the "Mode" uniform.
        var buffer = switch (mode) { case 0 -> wings; case 1 -> flames; case 2 -> petals; case 3, 4 -> sphere; case 5 -> rings; default -> star; };
        // TYPE's render state is set up here and cleared at the end, around the uniform writes and
        // the draw.
        TYPE.m_110185_();
        shader.m_173356_("Monochrome").m_5985_(monochromeWings ? 1f : 0f);
        // Tint unpacks 0xRRGGBB into 0–1 floats and ignores the top byte; for example, 0xFF8000
        // gives (1, 0.502, 0).
        shader.m_173356_("Time").m_5985_(time); shader.m_173356_("Mode").m_5985_(mode); shader.m_173356_("Opacity").m_5985_(alpha); shader.m_173356_("Tint").m_5889_(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f);
        // Binds the buffer, draws it with the pose and the global projection, unbinds it, then
        // restores state.
        buffer.m_85921_(); buffer.m_253207_(pose, RenderSystem.getProjectionMatrix(), shader); VertexBuffer.m_85931_(); TYPE.m_110188_();
    }
    /**
     * Fills a started BufferBuilder with quads; mesh passes it to this interface.
     */
    private interface Builder { void accept(BufferBuilder b); }
    /**
     * Returns the x, y, z position of a grid corner. Row runs from 0 to rows and col from 0 to
     * cols, both inclusive.
     */
    private interface Point { float[] at(int row, int col); }
    // Emits a rows x cols quad grid; the vertex color carries seed, palette and layer for the shader.
    private static void grid(BufferBuilder b, int rows, int cols, int seed, float palette, float layer, Point p) { for (int row = 0; row < rows; row++) for (int col = 0; col < cols; col++) for (int k = 0; k < 4; k++) { int r = row + (k >= 2 ? 1 : 0), c = col + (k == 1 || k == 2 ? 1 : 0); float[] at = p.at(r, c); b.m_5483_(at[0], at[1], at[2]).m_6122_(seed, Math.round(palette * 255f), Math.round(layer * 255f), 255).m_7421_((float) c / cols, (float) r / rows).m_5752_(); } }
    /**
     * Starts a 1 MiB builder in QUADS mode with TYPE's vertex format, runs the callback, then
     * uploads the result into a static buffer and unbinds it.
     */
    private static VertexBuffer mesh(Builder build) { var bb = new BufferBuilder(1 << 20); bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_); build.accept(bb); var out = new VertexBuffer(VertexBuffer.Usage.STATIC); out.m_85921_(); out.m_231221_(bb.m_231175_()); VertexBuffer.m_85931_(); return out; }
    /**
     * Cubic Bézier: t=0 gives a, t=1 gives d, and t=0.5 gives (a+3b+3c+d)/8.
     */
    private static float bez(float a, float b, float c, float d, float t) { float u = 1 - t; return u * u * u * a + 3 * u * u * t * b + 3 * u * t * t * c + t * t * t * d; }
    /**
     * A 2D point on joint j's feather curve, from (0.12, 1.28) to the tip (ax, ay+1.25). The
     * control points shift with j, so the feathers fan apart.
     */
    private static float[] spine(int j, float ax, float ay, float t) { return new float[]{ bez(0.12f, 0.65f, ax * 0.62f, ax, t), bez(1.28f, 2f + j * 0.07f, ay + 2f - j * 0.19f, ay + 1.25f, t) }; }
    private static void build() {
        // 2 sides × 7 feathers × 2 layers make 28 grids of 4×28 quads. Each row is offset along
        // the spine normal, found by a central difference of ±0.002 in s, with len forced to 1
        // where it is zero. The width is sin(πs)^0.78 × tip[2] × 1.65, or 0.13 for the thin layer;
        // feather 0 peaks at s=0.5 with 1.683. The side value mirrors x.
        wings = mesh(b -> { float[][] t = {{5.8f,7.8f,1.02f},{8.1f,6f,1.12f},{10.3f,4.4f,1.05f},{11.1f,2.65f,0.96f},{10.2f,1f,0.87f},{8.7f,-0.05f,0.79f},{6.9f,-0.6f,0.63f}}; for (int side : new int[]{-1, 1}) for (int j = 0; j < 7; j++) for (int layer = 0; layer < 2; layer++) { int joint = j, thickness = layer; float[] tip = t[j]; grid(b, 4, 28, j, 0, layer, (r, cc) -> { float s = cc / 28f, v = r / 4f * 2f - 1f; float[] at = spine(joint, tip[0], tip[1], s), prev = spine(joint, tip[0], tip[1], Math.max(0f, s - 0.002f)), next = spine(joint, tip[0], tip[1], Math.min(1f, s + 0.002f)); float dx = next[0] - prev[0], dy = next[1] - prev[1], len = (float) Math.sqrt(dx * dx + dy * dy); if (len == 0f) len = 1f; float width = (float) Math.pow(Math.max(0.0, Math.sin(s * Math.PI)), 0.78) * tip[2] * (thickness == 1 ? 0.13f : 1.65f), ox = v * width; return new float[]{ side * (at[0] - dy / len * ox), at[1] + dx / len * ox, -0.3f - (float) Math.sin(s * Math.PI) + s * s * 0.7f + thickness * 0.025f }; }); } });
        // 18 sheets: 9 tall ones around the rim, 4 narrow central ones at reach 0.35, and 5 lower,
        // wider ones at reach 4 to 4.7.
        flames = mesh(b -> { for (int i = 0; i < 18; i++) { double a; float h, r, w, palette; if (i < 9) { a = i / 9.0 * Math.PI * 2.0; h = (float) (9.3 + Math.sin(i * 2.1) * 1.9); r = (float) (2.5 + Math.sin(i * 1.8) * 1.2); w = 1.3f + i % 3 * 0.22f; palette = i % 3 == 0 ? 0.95f : 0.12f; } else if (i < 13) { int j = i - 9; a = j / 4.0 * Math.PI * 2.0 + 0.35; h = (float) (10.2 + Math.sin(j * 2) * 1.2); r = 0.35f; w = 0.85f; palette = 0.9f; } else { int j = i - 13; a = j / 5.0 * Math.PI * 2.0 + 0.2; h = 5.4f + j % 3 * 0.7f; r = 4f + j % 2 * 0.7f; w = 1.1f; palette = j % 2 == 1 ? 0.9f : 0.08f; } sheet(b, i, a, h, r, w, palette, false); } });
        // 14 outer petals and 10 shorter inner ones. The inner ring is turned 0.18 rad so it sits
        // between the outer petals.
        petals = mesh(b -> { for (int i = 0; i < 24; i++) { boolean inner = i >= 14; int j = inner ? i - 14 : i; sheet(b, i, j / (inner ? 10.0 : 14.0) * Math.PI * 2.0 + (inner ? 0.18 : 0), 0f, inner ? 5.3f + j % 3 * 0.4f : (float) (8.8 + Math.sin(j * 2.7) * 1.3), inner ? 0.82f : 1.35f + j % 3 * 0.14f, inner ? (j % 2 == 1 ? 0.75f : 0.1f) : (j % 3 == 0 ? 0.95f : 0.08f), true); } });
        // Four bands with identical geometry, radius 0.92 to 1.0 in the XZ plane with 128
        // segments. They differ only in the seed written to the vertex color.
        rings = mesh(b -> { for (int ring = 0; ring < 4; ring++) grid(b, 1, 128, ring, 0, 0, (row, col) -> { double a = col / 128.0 * Math.PI * 2.0; float rr = 0.92f + row * 0.08f; return new float[]{ (float) Math.cos(a) * rr, 0f, (float) Math.sin(a) * rr }; }); });
        // A unit sphere of 24 latitude by 40 longitude quads; polar 0 is +Y.
        sphere = mesh(b -> grid(b, 24, 40, 0, 0, 0, (row, col) -> { double polar = row / 24.0 * Math.PI, azimuth = col / 40.0 * Math.PI * 2.0; return new float[]{ (float) (Math.sin(polar) * Math.cos(azimuth)), (float) Math.cos(polar), (float) (Math.sin(polar) * Math.sin(azimuth)) }; }));
        // A single unit quad centred on the origin in the XY plane.
        star = mesh(b -> grid(b, 1, 1, 0, 0, 0, (row, col) -> new float[]{ col - 0.5f, 0.5f - row, 0f }));
    }
    // A curved sheet rotated about the Y axis by base; petals lie flat and reach outward, flames rise upward.
    private static void sheet(BufferBuilder b,int i,double base,float height,float reach,float width,float palette,boolean petal){grid(b,40,8,i,palette,0,(r,c)->{float v=r/40f,u=(c/8f)*2-1,h=(float)Math.pow(Math.max(0.0,Math.sin(Math.PI*v)),petal?0.8:0.63),x,y,z;if(petal){x=u*width*h;y=0.09f+(float)Math.sin(v*Math.PI)*(0.22f+i%3*0.07f)+(float)Math.pow(v,5)*(0.45f+i%4*0.12f)+u*u*h*0.18f;z=v*reach;}else{x=u*(0.08f+width*h);y=v*height;z=0.16f+reach*(float)Math.pow(v,1.6)+u*u*h*0.13f;}return new float[]{(float)(x*Math.cos(base)+z*Math.sin(base)),y,(float)(z*Math.cos(base)-x*Math.sin(base))};});}
}
