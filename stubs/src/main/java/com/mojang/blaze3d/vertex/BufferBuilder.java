// Stand-in for Blaze3D's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder): counts vertices, stores nothing for a GPU.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format;
    private boolean building;
    /** Vertices ended since the last begin (launcher can read it). */
    public int vertexCount;
    /** All vertices ever ended on this builder. */
    public long totalVertices;
    /** Stand-in read-out: all vertices ever ended on any builder (the client host counts a draw by it). */
    public static long allVertices;

    public BufferBuilder(int capacity) {}

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertexCount = 0;
    }

    public boolean m_85732_() { return building; }

    /** end(): finishes the batch. */
    public RenderedBuffer m_231175_() {
        RenderedBuffer out = new RenderedBuffer(mode, format, vertexCount);
        building = false;
        vertexCount = 0;
        return out;
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override
    public void m_5752_() {
        vertexCount++;
        totalVertices++;
        allVertices++;
    }

    public static class RenderedBuffer {
        public final VertexFormat.Mode mode;
        public final VertexFormat format;
        public final int vertexCount;

        public RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }
    }
}
