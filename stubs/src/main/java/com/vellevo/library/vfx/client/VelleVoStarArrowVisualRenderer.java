// Stand-in for the VelleVo library's VelleVoStarArrowVisualRenderer (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.VelleVoStarArrowVisual;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Draws the star of a star arrow. The stand-in draws nothing. */
public final class VelleVoStarArrowVisualRenderer {
    private static final ResourceLocation STAR_TEXTURE = new ResourceLocation("vellevo_library", "textures/vfx/star.png");

    private VelleVoStarArrowVisualRenderer() {}

    public static ResourceLocation starTexture() {
        return STAR_TEXTURE;
    }

    public static void renderAtEntityOrigin(Entity entity, VelleVoStarArrowVisual visual, float partialTick,
                                            PoseStack pose, MultiBufferSource buffers, Camera camera) {
    }

    public static void renderCenterStar(int entityId, int sequence, Vec3 offset, float fraction, Camera camera,
                                        PoseStack pose, MultiBufferSource buffers, float red, float green, float blue,
                                        float alpha, float size) {
    }
}
