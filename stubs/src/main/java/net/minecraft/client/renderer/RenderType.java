// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType): named types built from shards; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** create(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state) */
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType cached(String name, ResourceLocation texture, ShaderStateShard shader, TransparencyStateShard transparency,
                                     CullStateShard cull, WriteMaskStateShard write) {
        // Every factory below shares this recipe: one vertex format, quads, a buffer size of 256,
        // crumbling on, no lightmap or overlay, and an outline of false. Minecraft gives each type
        // its own shader, format and flags, and its entity types use lightmap, overlay and an
        // outline.
        return CACHE.computeIfAbsent(name + (texture == null ? "" : "[" + texture + "]"), key -> m_173215_(key,
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173292_(shader)
                        .m_173290_(texture == null ? f_110147_ : new TextureStateShard(texture, false, false))
                        .m_110685_(transparency).m_110661_(cull).m_110687_(write).m_110691_(false)));
    }

    /** entityTranslucent(texture) */
    public static RenderType m_110473_(ResourceLocation texture) {
        return cached("entity_translucent", texture, f_173068_, f_110139_, f_110110_, f_110114_);
    }

    /** entityCutoutNoCull(texture) */
    public static RenderType m_110458_(ResourceLocation texture) {
        return cached("entity_cutout_no_cull", texture, f_173068_, f_110134_, f_110110_, f_110114_);
    }

    /** lightning() */
    public static RenderType m_110502_() {
        return cached("lightning", null, f_173068_, f_110135_, f_110158_, f_110114_);
    }

    /** eyes(texture) / emissive translucent type */
    public static RenderType m_234338_(ResourceLocation texture) {
        return cached("entity_translucent_emissive", texture, f_173068_, f_110139_, f_110110_, f_110115_);
    }

    /** format() */
    public VertexFormat m_110508_() { return format; }

    /** mode() */
    public VertexFormat.Mode m_173186_() { return mode; }

    /** bufferSize() */
    public int m_110507_() { return bufferSize; }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public String toString() { return "RenderType[" + this.f_110133_ + ":" + state + "]"; }
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;
        final boolean outline;

        CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        /** builder() */
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        @Override
        public String toString() { return "CompositeState" + shards + (outline ? "+outline" : ""); }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard texture = f_110147_;
            private ShaderStateShard shader = f_173096_;
            private TransparencyStateShard transparency = f_110134_;
            private DepthTestStateShard depthTest = f_110113_;
            private CullStateShard cull = f_110158_;
            private LightmapStateShard lightmap = f_110153_;
            private OverlayStateShard overlay = f_110155_;
            private LayeringStateShard layering = f_110117_;
            private WriteMaskStateShard writeMask = f_110114_;

            CompositeStateBuilder() {}

            /** setTextureState */
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard s) { this.texture = s; return this; }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard s) { this.shader = s; return this; }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { this.transparency = s; return this; }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { this.depthTest = s; return this; }

            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard s) { this.cull = s; return this; }

            /** setLayeringState */
            public CompositeStateBuilder m_110675_(LayeringStateShard s) { this.layering = s; return this; }

            /** setOverlayState */
            public CompositeStateBuilder m_110677_(OverlayStateShard s) { this.overlay = s; return this; }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard s) { this.writeMask = s; return this; }

            /** createCompositeState(outline) */
            public CompositeState m_110691_(boolean outline) {
                // Nine shards are kept, applied in this order; Minecraft's composite state also
                // carries output target, texturing and line-width shards.
                List<RenderStateShard> list = new ArrayList<>(List.of(texture, shader, transparency, depthTest, cull, lightmap, overlay, layering, writeMask));
                return new CompositeState(list, outline);
            }
        }
    }
}
