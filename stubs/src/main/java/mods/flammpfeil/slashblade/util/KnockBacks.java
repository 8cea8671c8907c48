// Stand-in for SlashBlade's KnockBacks (mods.flammpfeil.slashblade.util.KnockBacks), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** What a hit does to the target's motion. */
public enum KnockBacks {
    /** No knockback: the target stops. */
    cancel(e -> e.m_20256_(new Vec3(0.0, 0.0, 0.0))),
    /** Keeps the target's own motion. */
    normal(e -> { }),
    /** Throws the target up. */
    toss(e -> e.m_20256_(new Vec3(0.0, 0.5, 0.0))),
    /** Slams the target down. */
    smash(e -> e.m_20256_(new Vec3(0.0, -0.5, 0.0))),
    meteor(e -> e.m_20256_(new Vec3(0.0, -1.0, 0.0)));

    public final Consumer<LivingEntity> action;

    KnockBacks(Consumer<LivingEntity> action) {
        this.action = action;
    }
}
