// Stand-in for Blaze3D's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): state calls are no-ops, matrices are kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    /** Defaults to a world-pass perspective (fov 70, 16:9, near 0.05, far 1024); a launcher may replace it. */
    private static final Matrix4f PROJECTION = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, 1024.0F);

    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    public static void depthMask(boolean mask) {}
    public static void enableCull() {}
    public static void disableCull() {}

    public static void setShader(Supplier<ShaderInstance> supplier) {}

    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }

    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
}
