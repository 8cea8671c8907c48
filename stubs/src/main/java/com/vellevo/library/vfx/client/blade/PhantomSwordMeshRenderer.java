// Stand-in for the VelleVo library's PhantomSwordMeshRenderer (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/** The phantom (summoned) sword mesh. The stand-in draws nothing. */
public class PhantomSwordMeshRenderer {
    public static final ResourceLocation TEXTURE = new ResourceLocation("vellevo_library", "textures/vfx/phantom_sword.png");

    public PhantomSwordMeshRenderer() {}

    public void render(PoseStack pose, MultiBufferSource buffers, int color, float alpha, boolean nearCamera,
                       float motion, float age) {
    }
}
