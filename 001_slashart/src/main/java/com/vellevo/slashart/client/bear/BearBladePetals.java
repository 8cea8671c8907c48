/*
 * Draws two groups of petal sheets straight from cached static vertex buffers with the ribbon
 * shader, bypassing buffered vertex building. Each group's opacity comes from timed ramps of the
 * effect time. The same ramps are passed to the shader as uniforms, and the shader shapes and
 * animates the geometry from them. The buffers are built lazily on the first visible draw and
 * released by close, which BearBladeMaterials calls when shaders are registered again.
 */
package com.vellevo.slashart.client.bear;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

final class BearBladePetals {
    /**
     * opening holds 12 sheets and upper 18; null means not built yet or closed.
     */
    private static VertexBuffer opening, upper;

    /**
     * Both fields are nulled after closing, so draw builds new buffers instead of reusing closed
     * ones.
     */
    static void close() {
        if (opening != null)
            opening.close();
        if (upper != null)
            upper.close();
        upper = null;
        opening = null;
    }

    static void draw(Matrix4f pose, MultiBufferSource.BufferSource batches, double time, float motionScale) {
        // Nothing is drawn until the ribbon shader has been registered.
        if (BearBladeMaterials.ribbon == null)
            return;
        // compress ramps up toward SLASH_START, and gone fades both groups out between HIT and
        // 3.71.
        double compress = BearBladeRenderer.smooth(2.83, BearBladeRenderer.SLASH_START, time);
        double gone = 1.0 - BearBladeRenderer.smooth(BearBladeRenderer.HIT, 3.71, time);
        batches.m_109911_();
        for (int group = 0; group < 2; group++) {
            boolean first = group == 0;
            double appear = first ? BearBladeRenderer.smooth(0.58, 0.98, time)
                    : BearBladeRenderer.smooth(0.78, 1.38, time);
            // The first group dissolves over a fixed time window. The second dissolves as compress
            // passes from 0.72 to 1.00, which ties it to the compression ramp.
            double dissolve = first ? BearBladeRenderer.smooth(1.20, 1.80, time)
                    : BearBladeRenderer.smooth(0.72, 1.00, compress);
            // 0.78 caps opacity; e.g. appear 1, dissolve 0.5 and gone 1 give 0.39.
            float opacity = (float) (appear * (1.0 - dissolve) * gone * 0.78);
            // Groups that are nearly invisible are skipped, so a buffer is built only once its
            // group would actually show.
            if (opacity <= 0.001F)
                continue;
            if (first && opening == null)
                opening = build(12);
            if (!first && upper == null)
                upper = build(18);
            VertexBuffer buffer = first ? opening : upper;
            RenderType type = BearBladeMaterials.type("ribbon", "orbital_soft_glow");
            ShaderInstance shader = BearBladeMaterials.ribbon;
            // The type's render state is set up around the direct draw. The finally block unbinds
            // the buffer and clears that state even if a uniform call throws.
            type.m_110185_();
            try {
                shader.m_173356_("uTime").m_5985_((float) time);
                // uOpening tells the shader which group is drawn: 1 for opening, 0 for upper.
                shader.m_173356_("uOpening").m_5985_(first ? 1.0F : 0.0F);
                shader.m_173356_("uAppear").m_5985_((float) appear);
                shader.m_173356_("uCompress").m_5985_((float) compress);
                shader.m_173356_("uMotion").m_5985_(motionScale);
                shader.m_173356_("uOpacity").m_5985_(opacity);
                shader.m_173356_("uDissolve").m_5985_((float) dissolve);
                buffer.m_85921_();
                buffer.m_253207_(pose, RenderSystem.getProjectionMatrix(), shader);
            } finally {
                VertexBuffer.m_85931_();
                type.m_110188_();
            }
        }
    }

    // Static grid of sheets; the sheet index is stored in x and the shader shapes the petals.
    private static VertexBuffer build(int sheets) {
        // Capacity is sheets × 40 rows × 4 columns × 4 corners × 24 bytes; for 12 sheets that is
        // 184,320 bytes.
        BufferBuilder b = new BufferBuilder(sheets * 40 * 4 * 4 * 24);
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (int sheet = 0; sheet < sheets; sheet++)
            for (int row = 0; row < 40; row++)
                for (int col = 0; col < 4; col++)
                    for (int corner = 0; corner < 4; corner++) {
                        // In (column, row) offsets the corners run (0,0), (1,0), (1,1), (0,1),
                        // going around each cell's edge.
                        int r = row + (corner >= 2 ? 1 : 0), c = col + (corner == 1 || corner == 2 ? 1 : 0);
                        // Every vertex sits at (sheet, 0, 0). UV spans 0..1 over 4 columns and 40
                        // rows, e.g. column 2, row 20 gives (0.5, 0.5).
                        b.m_5483_(sheet, 0.0, 0.0).m_7421_(c / 4.0F, r / 40.0F).m_6122_(255, 255, 255, 255).m_5752_();
                    }
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        try {
            // The upload happens while the buffer is bound; finally unbinds it even if the upload
            // fails.
            buffer.m_231221_(b.m_231175_());
        } finally {
            VertexBuffer.m_85931_();
        }
        return buffer;
    }

}
