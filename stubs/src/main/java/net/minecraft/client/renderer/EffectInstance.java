// Stand-in for Minecraft's EffectInstance (net.minecraft.client.renderer.EffectInstance): a post effect whose uniforms can be set.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import java.util.HashMap;
import java.util.Map;

public class EffectInstance implements AutoCloseable {
    private final String name;
    public final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public EffectInstance(String name) { this.name = name; }

    /** safeGetUniform(name) */
    public AbstractUniform m_108960_(String uniform) {
        // Unknown names get a new stored uniform here; Minecraft hands back a shared dummy.
        return uniforms.computeIfAbsent(uniform, AbstractUniform::new);
    }

    @Override
    public void close() {}

    @Override
    public String toString() { return "EffectInstance[" + name + "]"; }
}
