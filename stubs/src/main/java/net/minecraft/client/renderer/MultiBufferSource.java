// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource): one counting builder per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer(renderType) */
    VertexConsumer m_6299_(RenderType renderType);

    /** immediate(builder) */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder, new LinkedHashMap<>());
    }

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        /** Stand-in record: vertices flushed per render type name. */
        public final Map<String, Long> drawnVertices = new LinkedHashMap<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // Each type gets its own builder here; Minecraft shares one builder among types
            // without a fixed buffer, ending the previous type's batch on a switch.
            BufferBuilder b = f_109905_.computeIfAbsent(renderType, t -> new BufferBuilder(t.m_110507_()));
            if (!b.m_85732_()) b.m_166779_(renderType.m_173186_(), renderType.m_110508_());
            return b;
        }

        /** endBatch() */
        public void m_109911_() {
            for (RenderType type : f_109905_.keySet()) m_109912_(type);
        }

        /** endBatch(renderType): "draws" the type's vertices, i.e. counts them. */
        public void m_109912_(RenderType renderType) {
            BufferBuilder b = f_109905_.get(renderType);
            if (b == null || !b.m_85732_()) return;
            int n = b.m_231175_().vertexCount;
            renderType.m_110185_();
            drawnVertices.merge(renderType.f_110133_, (long) n, Long::sum);
            renderType.m_110188_();
        }
    }
}
