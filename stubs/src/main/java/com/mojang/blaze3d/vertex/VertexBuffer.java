// Stand-in for Blaze3D's VertexBuffer (com.mojang.blaze3d.vertex.VertexBuffer): keeps the uploaded vertex count, draws nothing.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    public enum Usage { STATIC, DYNAMIC }

    public int vertexCount;
    public int drawCount;
    public boolean closed;

    public VertexBuffer(Usage usage) {}

    /** bind() */
    public void m_85921_() {}

    /** unbind() */
    public static void m_85931_() {}

    /** upload(buffer) */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { this.vertexCount = buffer.vertexCount; }

    /** drawWithShader(modelView, projection, shader) */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) { drawCount++; }

    @Override
    public void close() { closed = true; }
}
