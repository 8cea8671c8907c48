// Stand-in for Minecraft's PlayerRenderer (net.minecraft.client.renderer.entity.player.PlayerRenderer): the living
// renderer of client players; its model draws nothing.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer> {
    private static final ResourceLocation SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context, 0.5F);
    }

    /**
     * Always the fixed default wide skin; Minecraft returns the player's own skin location.
     */
    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) { return SKIN; }
}
