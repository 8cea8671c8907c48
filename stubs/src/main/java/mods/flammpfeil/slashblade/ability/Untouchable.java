// Stand-in for SlashBlade's Untouchable (mods.flammpfeil.slashblade.ability.Untouchable), written from this add-on's callers.
package mods.flammpfeil.slashblade.ability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/** Short invulnerability windows, kept as an end game time in the entity's persistent data. */
public final class Untouchable {
    public static final String KEY = "slashblade.untouchable_until";

    private Untouchable() {
    }

    public static void setUntouchable(LivingEntity entity, int ticks) {
        if (entity == null) return;
        entity.getPersistentData().m_128356_(KEY, entity.m_9236_().m_46467_() + ticks);
    }

    /** Launcher hook: true while a hit on this entity should be ignored. */
    public static boolean isUntouchable(LivingEntity entity) {
        return entity.getPersistentData().m_128454_(KEY) > entity.m_9236_().m_46467_();
    }

    /** Forge-bus listener (SlashBlade.register adds it): attacks on an untouchable entity are cancelled. */
    public static void onLivingAttack(LivingAttackEvent event) {
        if (isUntouchable(event.getEntity())) event.setCanceled(true);
    }
}
