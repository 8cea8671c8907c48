// Stand-in for SlashBlade's StunManager (mods.flammpfeil.slashblade.ability.StunManager), written from this add-on's callers.
package mods.flammpfeil.slashblade.ability;

import net.minecraft.world.entity.LivingEntity;

/** Stun = the target is held in place until a game time stored in its persistent data. */
public final class StunManager {
    public static final String KEY = "slashblade.stun_until";
    public static final long DEFAULT_STUN_TICKS = 10L;

    private StunManager() {
    }

    /** Hit-effect form (target, attacker): a default-length stun. */
    public static void setStun(LivingEntity target, LivingEntity attacker) {
        setStun(target, DEFAULT_STUN_TICKS);
    }

    public static void setStun(LivingEntity target, long duration) {
        if (target == null || target.m_9236_().m_5776_()) return;
        long until = target.m_9236_().m_46467_() + duration;
        long old = target.getPersistentData().m_128454_(KEY);
        target.getPersistentData().m_128356_(KEY, Math.max(old, until));
    }

    public static boolean isStunned(LivingEntity target) {
        return target.getPersistentData().m_128454_(KEY) > target.m_9236_().m_46467_();
    }

    /** Forge-bus listener (SlashBlade.register adds it): a stunned entity is held in place (its motion stops). */
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        LivingEntity target = event.getEntity();
        if (!target.m_9236_().m_5776_() && isStunned(target)) target.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }
}
