/*
 * Holds the single additive render type shared by the line and burst-ray particles. The begin step
 * turns off depth writes and face culling, enables blending with SRC_ALPHA and ONE so overlapping
 * layers add light, sets the shader and starts a QUADS buffer. The end step draws through the
 * tesselator first and only then restores blending, culling and depth writes, so the state change
 * covers exactly these particles.
 */
package com.vellevo.slashart.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

final class DimensionalSlashParticleRenderTypes {
    static final ParticleRenderType ADDITIVE_POSITION_COLOR = new ParticleRenderType() {
        public void m_6505_(BufferBuilder buffer, TextureManager textureManager) {
            // Without depth writes, stacked translucent layers and crossing lines do not hide each
            // other.
            RenderSystem.depthMask(false);
            // Quads stay visible from both sides, so vertex winding does not matter.
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172811_);
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        }

        public void m_6294_(Tesselator tesselator) {
            // Drawing must happen before state is restored, or the quads would render with default
            // blending.
            tesselator.m_85914_();
            RenderSystem.disableBlend();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
        }

        public String toString() {
            return "star_fantasy:dimensional_slash_additive_position_color";
        }
    };

    private DimensionalSlashParticleRenderTypes() {
    }
}
