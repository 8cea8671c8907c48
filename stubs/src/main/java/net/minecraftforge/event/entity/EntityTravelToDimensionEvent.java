// Stand-in for Forge's EntityTravelToDimensionEvent (net.minecraftforge.event.entity.EntityTravelToDimensionEvent).
package net.minecraftforge.event.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    /**
     * Forge's getDimension() getter is absent in this stub.
     */
    private final ResourceKey<Level> dimension;

    public EntityTravelToDimensionEvent(Entity entity, ResourceKey<Level> dimension) {
        super(entity);
        this.dimension = dimension;
    }
}
