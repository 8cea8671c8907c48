/*
 * Builds three render types for effect quads, each keyed by a texture: a particle type, a light
 * particle type driven by the shader from JudgementCutShaders, and a translucent textured type.
 * Each public method hands the texture to a static function wrapped by Util.m_143827_. That
 * function's lambda assembles a CompositeState and creates a QUADS render type with a 256 buffer
 * size and the f_85820_ vertex format. The class extends RenderType so these lambdas can reach its
 * protected state shards and factory.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class JudgementCutEffectRenderTypes extends RenderType
{
    private static final Function<ResourceLocation, RenderType> PARTICLE =
            Util.m_143827_(textureLocation ->
            {
                // The texture shard takes the caller's location with both flags false; each of the
                // three functions repeats this.
                RenderStateShard.TextureStateShard texture = new RenderStateShard.TextureStateShard(
                        textureLocation, false, false);
                CompositeState state = CompositeState.m_110628_()
                        .m_173290_(texture)
                        .m_173292_(f_173068_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110677_(f_110154_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false);
                // The name is a fixed string shared by every texture, while the state built just
                // above carries the texture that varies.
                return m_173215_("star_fantasy:effect_particle", DefaultVertexFormat.f_85820_,
                        VertexFormat.Mode.QUADS, 256, true, true, state);
            });

    private static final Function<ResourceLocation, RenderType> LIGHT_PARTICLE =
            Util.m_143827_(textureLocation ->
            {
                RenderStateShard.TextureStateShard texture = new RenderStateShard.TextureStateShard(
                        textureLocation, false, false);
                CompositeState state = CompositeState.m_110628_()
                        .m_173290_(texture)
                        .m_173292_(new RenderStateShard.ShaderStateShard(
                                JudgementCutShaders::getLightBeaconBeam))
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110677_(f_110154_)
                        .m_110675_(f_110126_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false);
                return m_173215_("star_fantasy:effect_light_particle", DefaultVertexFormat.f_85820_,
                        VertexFormat.Mode.QUADS, 256, true, true, state);
            });

    private static final Function<ResourceLocation, RenderType> TRANSLUCENT_TEXTURE =
            Util.m_143827_(textureLocation ->
            {
                RenderStateShard.TextureStateShard texture = new RenderStateShard.TextureStateShard(
                        textureLocation, false, false);
                // Unlike the other two, this state uses shader shard f_173103_ and leaves out the
                // m_110677_ shard.
                CompositeState state = CompositeState.m_110628_()
                        .m_173290_(texture)
                        .m_173292_(f_173103_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false);
                return m_173215_("star_fantasy:translucent_texture", DefaultVertexFormat.f_85820_,
                        VertexFormat.Mode.QUADS, 256, true, true, state);
            });

    /**
     * Exists only to satisfy RenderType's constructor; nothing in this class calls it.
     */
    private JudgementCutEffectRenderTypes(String name, VertexFormat format,
            VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
            Runnable setupState, Runnable clearState)
    {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType particle(ResourceLocation texture)
    {
        return PARTICLE.apply(texture);
    }

    public static RenderType lightParticle(ResourceLocation texture)
    {
        return LIGHT_PARTICLE.apply(texture);
    }

    /**
     * FireBladeMarkRenderer draws its orbiting bubbles through this type.
     */
    public static RenderType translucentTexture(ResourceLocation texture)
    {
        return TRANSLUCENT_TEXTURE.apply(texture);
    }
}
