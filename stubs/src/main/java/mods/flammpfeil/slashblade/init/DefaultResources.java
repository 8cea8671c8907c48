// Stand-in for SlashBlade's DefaultResources (mods.flammpfeil.slashblade.init.DefaultResources), written from this add-on's callers.
package mods.flammpfeil.slashblade.init;

import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.resources.ResourceLocation;

public final class DefaultResources {
    public static final ResourceLocation defaultMotionLocation = SlashBlade.prefix("model/pa/player_motion.vmd");
    public static final ResourceLocation ExMotionLocation = SlashBlade.prefix("model/pa/player_motion.vmd");
    public static final ResourceLocation resourceDefaultTexture = SlashBlade.prefix("model/blade.png");

    private DefaultResources() {
    }
}
