// Stand-in for the VelleVo library's VelleVoDeferredWorldRenderer (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

/** Deferred world drawing. The stand-in never defers; defer() replays the draw at once into its own buffers. */
public final class VelleVoDeferredWorldRenderer {
    public static final MultiBufferSource.BufferSource BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(256));
    private static int replayed;

    private VelleVoDeferredWorldRenderer() {}

    public static boolean shouldDefer() {
        return false;
    }

    public static void defer(PoseStack pose, BiConsumer<PoseStack, MultiBufferSource> draw) {
        PoseStack replay = new PoseStack();
        replay.m_252931_(new Matrix4f(pose.m_85850_().m_252922_()));
        draw.accept(replay, BUFFERS);
        BUFFERS.m_109911_();
        replayed++;
    }
}
