// Stand-in for Minecraft's ProjectileUtil (net.minecraft.world.entity.projectile.ProjectileUtil), written from this add-on's callers.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** getEntityHitResult: the nearest entity (other than shooter, passing filter, inside area) whose box grown by inflate the segment from→to crosses. */
    public static EntityHitResult m_150175_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : level.m_6249_(shooter, area, filter)) {
            AABB box = e.m_20191_().m_82400_(inflate);
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) clip = Optional.of(from);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) { best = d; hit = e; hitPos = clip.get(); }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }

    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return m_150175_(level, shooter, from, to, area, filter, 0.3F);
    }
}
