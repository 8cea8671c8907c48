// Stand-in for the VelleVo library's FinalCurtainRenderTypes (com.vellevo.library.vfx.client.finalcurtain), written from this add-on's callers.
package com.vellevo.library.vfx.client.finalcurtain;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/** Render types of the final-curtain effect. */
public final class FinalCurtainRenderTypes {
    private static final RenderType SHOCKWAVE_RING = RenderType.m_173215_(
            "vellevo_library:shockwave_ring", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
            4096, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(RenderStateShard.f_173104_)
                    .m_110685_(RenderStateShard.f_110135_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110691_(false));

    private FinalCurtainRenderTypes() {}

    /** Additive position-colour quads, unculled, no depth write. */
    public static RenderType shockwaveRing() {
        return SHOCKWAVE_RING;
    }
}
