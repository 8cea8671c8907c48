// Stand-in for the VelleVo library's SwordEffectRenderTypes (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Render types of the blade effects, one per texture. */
public final class SwordEffectRenderTypes {
    private static final Map<ResourceLocation, RenderType> SLASH_RIBBON = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, RenderType> PHANTOM_SWORD_MESH = new ConcurrentHashMap<>();

    private SwordEffectRenderTypes() {}

    /** Additive, unculled, no depth write. */
    public static RenderType slashRibbon(ResourceLocation texture) {
        return SLASH_RIBBON.computeIfAbsent(texture, t -> make("vellevo_library:slash_ribbon", t,
                RenderStateShard.f_110135_, RenderStateShard.f_110115_));
    }

    /** Translucent, unculled, writes depth. */
    public static RenderType phantomSwordMesh(ResourceLocation texture) {
        return PHANTOM_SWORD_MESH.computeIfAbsent(texture, t -> make("vellevo_library:phantom_sword_mesh", t,
                RenderStateShard.f_110139_, RenderStateShard.f_110114_));
    }

    private static RenderType make(String name, ResourceLocation texture, RenderStateShard.TransparencyStateShard transparency,
                                   RenderStateShard.WriteMaskStateShard writeMask) {
        return RenderType.m_173215_(name + "[" + texture + "]", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                4096, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(RenderStateShard.f_173068_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(transparency)
                        .m_110661_(RenderStateShard.f_110110_)
                        .m_110687_(writeMask)
                        .m_110691_(false));
    }
}
