// Stand-in for Forge's EntityJoinLevelEvent (net.minecraftforge.event.entity.EntityJoinLevelEvent); cancel keeps the entity out.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;
    /**
     * Forge's event reads this flag through loadedFromDisk(); this stub has no getter.
     */
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public EntityJoinLevelEvent(Entity entity, Level level) {
        this(entity, level, false);
    }

    public Level getLevel() {
        return level;
    }
}
