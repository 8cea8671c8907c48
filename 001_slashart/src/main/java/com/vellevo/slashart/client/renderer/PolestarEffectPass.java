/*
 * Decides whether a polestar effect draws straight into the given buffers or is handed to
 * VelleVoTranslucentWorldRenderer to draw later.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;

import net.minecraft.client.renderer.MultiBufferSource;

final class PolestarEffectPass {
    private PolestarEffectPass() {
    }

    static void render(PoseStack poseStack, MultiBufferSource bufferSource, Draw draw) {
        // A standard perspective projection has m33 of 0 and an orthographic one has 1. So
        // deferral only happens in perspective passes while a shader pack is active.
        if (VelleVoShaderCompat.usingShaderPack()
                && Math.abs(RenderSystem.getProjectionMatrix().m33()) < 0.5F
                && VelleVoTranslucentWorldRenderer.shouldDefer()) {
            VelleVoTranslucentWorldRenderer.defer(poseStack, draw::render);
        } else {
            draw.render(poseStack, bufferSource);
        }
    }

    @FunctionalInterface
    interface Draw {
        void render(PoseStack poseStack, MultiBufferSource bufferSource);
    }
}
