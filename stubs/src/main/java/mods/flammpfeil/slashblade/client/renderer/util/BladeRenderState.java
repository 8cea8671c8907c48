// Stand-in for SlashBlade's BladeRenderState (mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState): keeps the colour, posts each part's RenderOverrideEvent.
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public final class BladeRenderState {
    private BladeRenderState() {
    }

    /**
     * Ignores the colour in this stub; SlashBlade's BladeRenderState stores it for the parts drawn
     * next.
     */
    public static void setCol(int color) {
    }

    /** ARGB from an AWT colour. */
    public static void setCol(java.awt.Color color) {
    }

    public static void renderOverridedColorWrite(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                                                 PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // All three variants do the same here, while SlashBlade gives each its own render type.
        renderOverrided(stack, model, target, texture, poseStack, buffer, packedLight);
    }

    public static void renderOverridedLuminous(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                                               PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        renderOverrided(stack, model, target, texture, poseStack, buffer, packedLight);
    }

    public static void renderOverridedReverseLuminous(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                                                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        renderOverrided(stack, model, target, texture, poseStack, buffer, packedLight);
    }

    /** Posts the part's RenderOverrideEvent; the part itself draws nothing, as the stand-in's models have no faces. */
    private static void renderOverrided(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        MinecraftForge.EVENT_BUS.post(new RenderOverrideEvent(stack, model, target, texture, poseStack, buffer, packedLight));
    }
}
