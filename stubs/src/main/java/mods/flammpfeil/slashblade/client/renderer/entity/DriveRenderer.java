// Stand-in for SlashBlade's DriveRenderer (mods.flammpfeil.slashblade.client.renderer.entity.DriveRenderer): draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renderer of Drive waves. */
public class DriveRenderer<T extends EntityDrive> extends BladeEntityRenderer<T> {
    public DriveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
