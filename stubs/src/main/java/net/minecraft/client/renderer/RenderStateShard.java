// Stand-in for Minecraft's RenderStateShard (net.minecraft.client.renderer.RenderStateShard): named setup/clear pairs; GL does nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    protected final Runnable f_110131_;
    private final Runnable f_110132_;

    /** NO_TRANSPARENCY */
    public static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
    /** ADDITIVE_TRANSPARENCY */
    public static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", RenderSystem::enableBlend, RenderSystem::disableBlend);
    /** TRANSLUCENT_TRANSPARENCY */
    public static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", RenderSystem::enableBlend, RenderSystem::disableBlend);
    /** NO_CULL */
    public static final CullStateShard f_110110_ = new CullStateShard(false);
    /** CULL */
    public static final CullStateShard f_110158_ = new CullStateShard(true);
    /** LEQUAL_DEPTH_TEST */
    public static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    /** COLOR_DEPTH_WRITE */
    public static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    public static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** NO_LIGHTMAP */
    public static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
    /** a layering shard (polygon/view offset) used by this add-on */
    public static final LayeringStateShard f_110126_ = new LayeringStateShard("view_offset_z_layering", () -> {}, () -> {});
    /** NO_LAYERING */
    public static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> {}, () -> {});
    /** OVERLAY */
    public static final OverlayStateShard f_110154_ = new OverlayStateShard(true);
    /** NO_OVERLAY */
    public static final OverlayStateShard f_110155_ = new OverlayStateShard(false);
    /** NO_TEXTURE */
    public static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    /** NO_SHADER */
    public static final ShaderStateShard f_173096_ = new ShaderStateShard();
    /** the built-in shader shards this add-on names */
    public static final ShaderStateShard f_173068_ = new ShaderStateShard(GameRenderer::m_172811_);
    public static final ShaderStateShard f_173103_ = new ShaderStateShard(GameRenderer::m_172685_);
    public static final ShaderStateShard f_173104_ = new ShaderStateShard(GameRenderer::m_172820_);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.f_110131_ = setupState;
        this.f_110132_ = clearState;
    }

    /** setupRenderState() */
    public void m_110185_() { this.f_110131_.run(); }

    /** clearRenderState() */
    public void m_110188_() { this.f_110132_.run(); }

    @Override
    public String toString() { return this.f_110133_; }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> RenderSystem.setShader(() -> null), () -> {});
            this.shader = Optional.empty();
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
            super("texture", setupState, clearState);
        }

        EmptyTextureStateShard() { this(() -> {}, () -> {}); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;
        protected boolean f_110329_;
        protected boolean f_110330_;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Setup and clear do nothing here; Minecraft sets the texture's blur and mipmap filter
            // and binds it as shader texture 0.
            super(() -> {}, () -> {});
            this.texture = Optional.of(texture);
            this.f_110329_ = blur;
            this.f_110330_ = mipmap;
        }

        @Override
        public String toString() { return "texture[" + texture.get() + "(blur=" + f_110329_ + ", mipmap=" + f_110330_ + ")]"; }
    }

    public static class BooleanStateShard extends RenderStateShard {
        protected final boolean f_110226_;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.f_110226_ = enabled;
        }

        @Override
        public String toString() { return this.f_110133_ + "[" + this.f_110226_ + "]"; }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean cull) {
            super("cull", () -> { if (!cull) RenderSystem.disableCull(); }, () -> { if (!cull) RenderSystem.enableCull(); }, cull);
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        /**
         * Setup and clear do nothing here; Minecraft switches the light texture on or off.
         */
        public LightmapStateShard(boolean lightmap) { super("lightmap", () -> {}, () -> {}, lightmap); }
    }

    public static class OverlayStateShard extends BooleanStateShard {
        /**
         * Setup and clear do nothing here; Minecraft switches the overlay texture on or off.
         */
        public OverlayStateShard(boolean overlay) { super("overlay", () -> {}, () -> {}, overlay); }
    }

    public static class LayeringStateShard extends RenderStateShard {
        /**
         * Both layering shards above pass empty callbacks; Minecraft's view-offset layering scales
         * the model-view matrix slightly and restores it afterwards.
         */
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) { super(name, setupState, clearState); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        private final String functionName;

        public DepthTestStateShard(String functionName, int function) {
            // The function is dropped and setup does nothing; Minecraft sets the depth test from
            // that function.
            super("depth_test", () -> {}, () -> {});
            this.functionName = functionName;
        }

        @Override
        public String toString() { return this.f_110133_ + "[" + this.functionName + "]"; }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        private final boolean writeColor;
        private final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // Only the depth mask is applied; Minecraft also clears the colour mask when
            // writeColor is false.
            super("write_mask_state", () -> { if (!writeDepth) RenderSystem.depthMask(false); }, () -> { if (!writeDepth) RenderSystem.depthMask(true); });
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }

        @Override
        public String toString() { return this.f_110133_ + "[writeColor=" + writeColor + ", writeDepth=" + writeDepth + "]"; }
    }
}
