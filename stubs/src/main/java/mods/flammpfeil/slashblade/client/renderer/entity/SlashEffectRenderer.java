// Stand-in for SlashBlade's SlashEffectRenderer (mods.flammpfeil.slashblade.client.renderer.entity.SlashEffectRenderer): draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renderer of slash effects. */
public class SlashEffectRenderer<T extends EntitySlashEffect> extends BladeEntityRenderer<T> {
    public SlashEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
