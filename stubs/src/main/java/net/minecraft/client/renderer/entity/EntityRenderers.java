// Stand-in for Minecraft's EntityRenderers (net.minecraft.client.renderer.entity.EntityRenderers): the renderers
// Minecraft makes for its own players, by skin model.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;

public final class EntityRenderers {
    private EntityRenderers() {
    }

    /** The player renderers by skin model; the stand-in's players all have the default one. */
    public static Map<String, EntityRenderer<? extends Player>> createPlayerRenderers(EntityRendererProvider.Context context) {
        return Map.of("default", new PlayerRenderer(context));
    }
}
