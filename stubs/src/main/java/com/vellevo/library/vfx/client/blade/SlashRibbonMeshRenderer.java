// Stand-in for the VelleVo library's SlashRibbonMeshRenderer (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** The slash ribbon mesh. The stand-in draws nothing. */
public class SlashRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE = new ResourceLocation("vellevo_library", "textures/vfx/slash_ribbon.png");

    public SlashRibbonMeshRenderer() {}

    public void render(VertexConsumer out, Matrix4f pose, int color, boolean nearCamera, float progress) {
    }
}
