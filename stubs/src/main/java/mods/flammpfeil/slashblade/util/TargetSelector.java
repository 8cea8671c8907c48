// Stand-in for SlashBlade's TargetSelector (mods.flammpfeil.slashblade.util.TargetSelector), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TargetSelector {
    /** Reach of a plain blade swing, in blocks. */
    public static final double DEFAULT_REACH = 4.0;

    private TargetSelector() {
    }

    /** Combat targeting within the given reach (0 or less: no range limit). */
    public static TargetingConditions getAreaAttackPredicate(double reach) {
        TargetingConditions conditions = TargetingConditions.m_148352_().m_148355_();
        if (reach > 0.0) {
            conditions = conditions.m_26883_(reach);
        }
        return conditions;
    }

    /** The box in front of an entity: its own box stretched along the look direction by reach, grown by 1. */
    public static AABB getResolvedAxisAligned(AABB box, Vec3 direction, double reach) {
        Vec3 dir = direction.m_82556_() < 1.0E-8 ? new Vec3(0.0, 0.0, 0.0) : direction.m_82541_();
        return box.m_82369_(dir.m_82490_(reach)).m_82400_(1.0);
    }

    public static double getReach(LivingEntity user) {
        return DEFAULT_REACH;
    }

    public static List<Entity> getTargettableEntitiesWithinAABB(Level level, LivingEntity attacker) {
        double reach = getReach(attacker);
        AABB box = getResolvedAxisAligned(attacker.m_20191_(), attacker.m_20154_(), reach);
        return getTargettableEntitiesWithinAABB(level, attacker, box, reach);
    }

    public static List<Entity> getTargettableEntitiesWithinAABB(Level level, LivingEntity attacker, AABB box, double reach) {
        TargetingConditions predicate = getAreaAttackPredicate(reach);
        List<Entity> result = new ArrayList<>();
        for (Entity entity : level.m_6249_(attacker, box, e -> e != attacker && e.m_6084_())) {
            if (entity instanceof LivingEntity living && !predicate.m_26885_(attacker, living)) {
                continue;
            }
            if (!(entity instanceof LivingEntity)) {
                continue;
            }
            result.add(entity);
        }
        return result;
    }
}
