// Stand-in for SlashBlade's RayTraceHelper (mods.flammpfeil.slashblade.util.RayTraceHelper), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RayTraceHelper {
    private RayTraceHelper() {
    }

    /**
     * Traces from start along direction: blocks up to blockReach, entities (passing the filter) up to
     * entityReach. Returns the nearest hit, or empty when nothing is hit.
     */
    public static Optional<HitResult> rayTrace(Level level, LivingEntity user, Vec3 start, Vec3 direction,
                                               double blockReach, double entityReach, Predicate<Entity> filter) {
        Vec3 dir = direction.m_82541_();
        Vec3 blockEnd = start.m_82549_(dir.m_82490_(blockReach));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, blockEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user));
        double blockDist = Double.MAX_VALUE;
        HitResult best = null;
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            best = blockHit;
            blockDist = blockHit.m_82450_().m_82554_(start);
        }

        double maxEntity = Math.min(entityReach, blockDist);
        Vec3 entityEnd = start.m_82549_(dir.m_82490_(maxEntity));
        AABB search = new AABB(start, entityEnd).m_82400_(1.0);
        double bestEntity = Double.MAX_VALUE;
        EntityHitResult entityHit = null;
        for (Entity e : level.m_6249_(user, search, e -> e != user && (filter == null || filter.test(e)))) {
            AABB box = e.m_20191_().m_82400_(0.3);
            double t = intersect(box, start, entityEnd);
            if (t >= 0.0 && t < bestEntity) {
                bestEntity = t;
                Vec3 at = start.m_82549_(entityEnd.m_82546_(start).m_82490_(t));
                entityHit = new EntityHitResult(e, at);
            }
        }
        if (entityHit != null) {
            best = entityHit;
        }
        return Optional.ofNullable(best);
    }

    /** Fraction (0..1) along start→end where the segment enters the box, or -1 if it misses. */
    static double intersect(AABB box, Vec3 start, Vec3 end) {
        double[] s = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] d = {end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double tMin = 0.0;
        double tMax = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (s[i] < min[i] || s[i] > max[i]) return -1.0;
            } else {
                double t1 = (min[i] - s[i]) / d[i];
                double t2 = (max[i] - s[i]) / d[i];
                if (t1 > t2) { double tmp = t1; t1 = t2; t2 = tmp; }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) return -1.0;
            }
        }
        return tMin;
    }
}
