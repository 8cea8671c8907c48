// Stand-in for SlashBlade's AdvancementHelper (mods.flammpfeil.slashblade.util.AdvancementHelper), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import net.minecraft.world.entity.LivingEntity;

/** Advancements are not tracked by the stand-in. */
public final class AdvancementHelper {
    private AdvancementHelper() {
    }

    public static void grantedIf(Object trigger, LivingEntity user) {
    }
}
