/*
 * Builds two quad render types once, when the class loads, with the same name prefix, buffer size,
 * mode, flags and composite states except the one passed to m_110687_: f_110114_ for the surface
 * type and f_110115_ for the overlay type. Extending RenderType gives access to the protected
 * static state fields named in the builders; the private constructor is not called here. Callers
 * get the shared instances through the two accessors, and the rift renderer asks for the surface
 * type before the overlay type.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/// Render types for the procedural black-hole rift visual.
public final class BlackHoleRiftRenderTypes extends RenderType {
    // The surface pass writes colour and depth; the overlay pass writes colour only.
    private static final RenderType BLACK_HOLE_SURFACE = RenderType.m_173215_(
            "vellevo_slashblade:black_hole_surface",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110114_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));

    /**
     * Differs from the surface type only in its name and the m_110687_ argument. Buffer size 4096,
     * QUADS mode and both flags match.
     */
    private static final RenderType BLACK_HOLE_OVERLAY = RenderType.m_173215_(
            "vellevo_slashblade:black_hole_overlay",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110663_(f_110113_)
                    .m_110691_(false));

    private BlackHoleRiftRenderTypes(
            String name,
            VertexFormat format,
            VertexFormat.Mode mode,
            int bufferSize,
            boolean affectsCrumbling,
            boolean sortOnUpload,
            Runnable setupState,
            Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType blackHoleSurface() {
        return BLACK_HOLE_SURFACE;
    }

    public static RenderType blackHoleOverlay() {
        return BLACK_HOLE_OVERLAY;
    }
}
