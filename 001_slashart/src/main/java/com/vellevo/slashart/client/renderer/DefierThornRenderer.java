/*
 * Draws extra glow geometry on a blade whose texture and model match the Defier Thorn resources,
 * listening to the luminous passes of RenderOverrideEvent at lowest priority. Animation time comes
 * from the world's m_46467_ count plus m_91296_, reduced modulo fixed periods so each effect loops
 * without a jump. The sheath pass draws the water helix and then the orb. The blade pass draws the
 * orb ring. The item pass draws the ring and the orb under its own local transform.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class DefierThornRenderer {
    private static final ResourceLocation MODEL = new ResourceLocation("slashblade", "model/defier_thorn.obj");
    private static final ResourceLocation TEXTURE = new ResourceLocation("slashblade", "model/defier_thorn.png");

    private DefierThornRenderer() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderEffects(RenderOverrideEvent event) {
        String target = event.getTarget();
        // Passes other than these three luminous ones return at once, so nothing here runs for the
        // normal layers.
        if (!"sheath_luminous".equals(target)
                && !"blade_luminous".equals(target)
                && !"item_blade_luminous".equals(target)) {
            return;
        }
        // The model is compared by reference with the instance BladeModelManager holds for MODEL,
        // so only a blade using that exact loaded model qualifies.
        if (!TEXTURE.equals(event.getTexture())
                || event.getModel() != BladeModelManager.getInstance().getModel(MODEL)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // With no world there is no tick count to animate from, so nothing is drawn.
        if (minecraft.f_91073_ == null) {
            return;
        }
        // Over one 320-tick period angle runs from 0 to 2160 and flow from 0 to 8π. The 80-tick
        // water period fits four times into 320, so the effects stay in step.
        float ticks = minecraft.f_91073_.m_46467_() % 320L + minecraft.m_91296_();
        float angle = ticks * 6.75F;
        float waterTicks = minecraft.f_91073_.m_46467_() % 80L + minecraft.m_91296_();
        float flow = ticks * (float) Math.PI / 40.0F;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getBuffer();
        switch (target) {
            case "sheath_luminous" -> {
                // cycle runs from 0 to 1 once per 80 ticks, and DefierThornWater gives the same
                // shape at 0 and 1. For example, waterTicks 40 gives 0.5.
                float cycle = waterTicks / 80.0F;
                DefierThornWater.render(poseStack, buffer, cycle);
                DefierThornOrb.render(poseStack, buffer, angle);
            }
            case "blade_luminous" -> DefierThornOrb.renderRing(poseStack, buffer, flow);
            case "item_blade_luminous" -> {
                poseStack.m_85836_();
                // The finally block runs m_85849_ to pair with the m_85836_ above even if a draw
                // throws, so the item transform is not left on the caller's stack.
                try {
                    poseStack.m_252880_(0.0F, 0.0F, 2.0F);
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(225.0F));
                    poseStack.m_85841_(0.5914618F, 0.5914618F, 0.2661578F);
                    poseStack.m_85837_(98.454555, 3.7, 2.97);
                    DefierThornOrb.renderRing(poseStack, buffer, flow);
                    DefierThornOrb.render(poseStack, buffer, angle);
                } finally {
                    poseStack.m_85849_();
                }
            }
            default -> {
            }
        }
    }
}
