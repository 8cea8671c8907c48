/*
 * Supplies the blade's custom render types and shader programs. Shader registration loads four
 * programs into static fields. type builds one RenderType per shader and texture pair and caches
 * it. Its shader shard looks the program up through shader every time the type is set up, so
 * cached types pick up programs that a reload replaces. Each type's blend mode follows from its
 * shader name, and texture maps short names to paths, a few of which point at fixed locations in
 * other namespaces.
 */
package com.vellevo.slashart.client.bear;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * Subclassing RenderType gives access to the inherited factory and shard constants used in type;
 * no instance is created here.
 */
public final class BearBladeMaterials extends RenderType {
    /**
     * These stay null until the shader event's callbacks assign them; BearBladePetals checks
     * ribbon for null before it draws.
     */
    static ShaderInstance ribbon, sweep, effect, solid;
    /**
     * Keyed by shader + "/" + texture. Entries are never removed, so each pair builds its
     * RenderType once.
     */
    private static final Map<String, RenderType> TYPES = new HashMap<>();

    /**
     * Additive blending scaled by source alpha: dst += src * src.a. Each of the three shards
     * restores default blending on teardown.
     */
    private static final RenderStateShard.TransparencyStateShard ADD =
            new RenderStateShard.TransparencyStateShard("blade_add",
                    () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    /**
     * Both factors are ONE, so color is added unscaled: dst += src.
     */
    private static final RenderStateShard.TransparencyStateShard PREMULT_ADD =
            new RenderStateShard.TransparencyStateShard("blade_premult_add",
                    () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    /**
     * Premultiplied over: dst = src + dst * (1 - src.a). Alpha dims what lies behind while the
     * color adds on top.
     */
    private static final RenderStateShard.TransparencyStateShard FLAME =
            new RenderStateShard.TransparencyStateShard("blade_flame",
                    () -> {
                        RenderSystem.enableBlend();
                        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE,
                                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
                    },
                    () -> {
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    });

    private BearBladeMaterials(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean sort, Runnable setup, Runnable clear) {
        super(n, f, m, s, c, sort, setup, clear);
    }

    static void register(RegisterShadersEvent event) throws IOException {
        // The cached petal buffers are closed before new programs load; BearBladePetals rebuilds
        // them on its next visible draw.
        BearBladePetals.close();
        // Each callback stores its program in a static field. All four use the same vertex format
        // that type declares.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        VelleVoSlashArtMod.id("bear_their_names/ribbon"), DefaultVertexFormat.f_85819_),
                s -> ribbon = s);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        VelleVoSlashArtMod.id("bear_their_names/sweep"), DefaultVertexFormat.f_85819_),
                s -> sweep = s);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        VelleVoSlashArtMod.id("bear_their_names/effect"), DefaultVertexFormat.f_85819_),
                s -> effect = s);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        VelleVoSlashArtMod.id("bear_their_names/solid"), DefaultVertexFormat.f_85819_),
                s -> solid = s);
    }

    /**
     * Four names map to fixed paths, two of them in the star_fantasy_library namespace. Any other
     * name becomes textures/effect/<name>.png in this mod's namespace, e.g. "orbital_soft_glow"
     * gives textures/effect/orbital_soft_glow.png.
     */
    static ResourceLocation texture(String name) {
        if (name.equals("thunder_shockwave_ring"))
            return new ResourceLocation("star_fantasy_library",
                    "textures/particle/slam/thunder_shockwave_ring.png");
        if (name.equals("dive_shockwave"))
            return VelleVoSlashArtMod.id("textures/entity/void_worm/dive_shockwave.png");
        if (name.equals("star"))
            return new ResourceLocation("star_fantasy_library", "textures/cil_particle/star.png");
        if (name.equals("light_blade_connected_flow_v1"))
            return VelleVoSlashArtMod.id("textures/effect/bear_their_names/connected_flow.png");
        return VelleVoSlashArtMod.id("textures/effect/" + name + ".png");
    }

    static RenderType type(String shader, String tex) {
        // The key also names the render type, prefixed with the mod id. The buffer holds 65536
        // bytes, with no crumbling and no sort on upload.
        return TYPES.computeIfAbsent(shader + "/" + tex, key -> m_173215_("vellevo_slashblade:" + key,
                DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 65536, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> shader(shader)))
                        .m_173290_(new RenderStateShard.TextureStateShard(texture(tex), true, false))
                        .m_110685_(shader.equals("ribbon") || shader.equals("solid") ? FLAME
                                : shader.equals("sweep") ? PREMULT_ADD : ADD)
                        .m_110661_(RenderType.f_110110_).m_110687_(RenderType.f_110115_)
                        .m_110663_(RenderType.f_110113_).m_110691_(false)));
    }

    /**
     * Any unknown name falls back to the effect program, as "effect" does. Before registration
     * this returns null.
     */
    static ShaderInstance shader(String name) {
        return switch (name) {
            case "ribbon" -> ribbon;
            case "sweep" -> sweep;
            case "solid" -> solid;
            default -> effect;
        };
    }
}
