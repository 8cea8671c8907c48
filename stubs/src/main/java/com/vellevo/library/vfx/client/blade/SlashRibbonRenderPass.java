// Stand-in for the VelleVo library's SlashRibbonRenderPass (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** Lets a caller write its own quads with the slash-ribbon material of a texture. */
public final class SlashRibbonRenderPass {
    private SlashRibbonRenderPass() {}

    public static void render(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
                              BiConsumer<VertexConsumer, Matrix4f> draw) {
        draw.accept(buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(texture)), pose.m_85850_().m_252922_());
    }
}
