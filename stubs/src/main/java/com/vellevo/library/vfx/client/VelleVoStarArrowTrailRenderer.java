// Stand-in for the VelleVo library's VelleVoStarArrowTrailRenderer (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.VelleVoStarArrowVisual;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws the fading trail of a star arrow. The stand-in draws nothing. */
public final class VelleVoStarArrowTrailRenderer {
    private VelleVoStarArrowTrailRenderer() {}

    public static void render(Entity entity, VelleVoStarArrowVisual visual, double trailAge, int trailTicks,
                              float partialTick, PoseStack pose, MultiBufferSource buffers) {
    }
}
