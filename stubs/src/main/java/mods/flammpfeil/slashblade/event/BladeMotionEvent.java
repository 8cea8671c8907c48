// Stand-in for SlashBlade's BladeMotionEvent (mods.flammpfeil.slashblade.event.BladeMotionEvent), written from this add-on's callers.
package mods.flammpfeil.slashblade.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a blade user enters a combo state (listeners may replace the combo, or cancel = the combo is not entered). */
@Cancelable
public class BladeMotionEvent extends Event {
    private final LivingEntity entity;
    private ResourceLocation combo;

    public BladeMotionEvent(LivingEntity entity, ResourceLocation combo) {
        this.entity = entity;
        this.combo = combo;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public ResourceLocation getCombo() {
        return combo;
    }
}
