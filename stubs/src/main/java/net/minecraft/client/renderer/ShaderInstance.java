// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance): a named object whose uniforms can be set.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final VertexFormat format;
    /** The uniforms asked for so far, with their last values. */
    public final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this(String.valueOf(location), format);
    }

    /** Stand-in constructor. */
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    /** safeGetUniform(name) */
    public AbstractUniform m_173356_(String uniform) {
        return uniforms.computeIfAbsent(uniform, AbstractUniform::new);
    }

    /** getName() */
    public String m_173365_() { return name; }

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }
}
