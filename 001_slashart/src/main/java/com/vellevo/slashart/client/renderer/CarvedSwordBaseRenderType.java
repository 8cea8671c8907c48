/*
 * Extends RenderType to reach its protected factory and state shards, and builds two named quad
 * render types. The first is textured with the aura's ocean base texture and the second with a
 * soft glow texture. Both share every other setting. The private constructor exists only to
 * satisfy the superclass; both fields are made through the inherited static factory.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

final class CarvedSwordBaseRenderType extends RenderType {
    /**
     * Buffer size 256, no crumbling, sorting enabled; the texture shard has blur on and mipmaps
     * off, and the composite state is built without an outline.
     */
    static final RenderType BASE = m_173215_("vellevo_slashblade:carved_sword_base",
            DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_().m_173292_(f_173068_)
                    .m_173290_(new RenderStateShard.TextureStateShard(CarvedSwordAura.OCEAN_BASE, true, false))
                    .m_110685_(f_110139_).m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));
    static final RenderType PARTICLES = m_173215_("vellevo_slashblade:carved_sword_recall_particles",
            DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_().m_173292_(f_173068_)
                    .m_173290_(new RenderStateShard.TextureStateShard(
                            new ResourceLocation("star_fantasy", "textures/effect/orbital_soft_glow.png"), true, false))
                    .m_110685_(f_110139_).m_110661_(f_110110_).m_110663_(f_110113_).m_110687_(f_110115_).m_110691_(false));

    private CarvedSwordBaseRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, sort, setup, clear);
    }
}
