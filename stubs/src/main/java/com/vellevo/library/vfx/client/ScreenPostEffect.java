// Stand-in for the VelleVo library's ScreenPostEffect (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import java.util.function.Consumer;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.resources.ResourceLocation;

/** A full-screen post shader. The stand-in opens a plain EffectInstance, lets the caller set uniforms, and draws nothing. */
public final class ScreenPostEffect {
    private final ResourceLocation shaderId;
    private EffectInstance effect;
    private int frames;

    public ScreenPostEffect(ResourceLocation shaderId) {
        this.shaderId = shaderId;
    }

    /** Returns whether the effect is open after this frame. */
    public boolean render(float partialTick, Consumer<EffectInstance> uniforms) {
        if (effect == null) effect = new EffectInstance(shaderId.toString());
        if (uniforms != null) uniforms.accept(effect);
        frames++;
        return true;
    }

    public void close() {
        if (effect != null) effect.close();
        effect = null;
    }
}
