// Stand-in for SlashBlade's WavefrontObject (mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject): a named model handle, nothing is loaded.
package mods.flammpfeil.slashblade.client.renderer.model.obj;

import net.minecraft.resources.ResourceLocation;

public class WavefrontObject {
    private final ResourceLocation location;

    public WavefrontObject(ResourceLocation location) {
        this.location = location;
    }
}
