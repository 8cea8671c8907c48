// Stand-in for the VelleVo library's VelleVoVfxRenderTypes (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/** Render types of the library's procedural effects. */
public final class VelleVoVfxRenderTypes {
    private static final RenderType TRANSLUCENT_POSITION_COLOR = RenderType.m_173215_(
            "vellevo_library:translucent_position_color", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
            4096, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173104_)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false));

    private VelleVoVfxRenderTypes() {}

    public static RenderType translucentPositionColor() {
        return TRANSLUCENT_POSITION_COLOR;
    }
}
