// Stand-in for the VelleVo library's DriveRibbonMeshRenderer (com.vellevo.library.vfx.client.blade), written from this add-on's callers.
package com.vellevo.library.vfx.client.blade;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** The drive (flying slash) ribbon mesh. The stand-in draws nothing. */
public class DriveRibbonMeshRenderer {
    public static final ResourceLocation TEXTURE = new ResourceLocation("vellevo_library", "textures/vfx/drive_ribbon.png");

    public DriveRibbonMeshRenderer() {}

    public void render(VertexConsumer out, Matrix4f pose, int color, boolean nearCamera, float age, float lifetime,
                       float seed, float intensity, float motion, float wakeAge) {
    }

    /** Same mesh, written into a caller-chosen material instead of the ribbon's own. */
    public void renderWithProvidedMaterial(VertexConsumer out, Matrix4f pose, int color, boolean nearCamera, float age,
                                           float lifetime, float seed, float intensity, float motion, float wakeAge) {
    }
}
