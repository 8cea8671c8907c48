/*
 * Applies a blade's one-time burst on the server: damage inside a 100-long by 15-wide rectangle
 * along the blade's facing, then, unless the blade is in surface mode, clearing blocks in a
 * 0.5-wide slot up to 50 above it. Footprint models the rotated rectangle. Its bounds give a
 * coarse axis-aligned box for the entity query and the block loop, and intersects then filters
 * each entity box or block column exactly. Damage always runs before block removal, and both steps
 * use the blade's own position and facing.
 */
package com.vellevo.slashart.entity.bear;

import java.util.List;

import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public final class BearBladeCombat {
    public static final double LENGTH = 100, HEIGHT = 15, DAMAGE_WIDTH = 15;
    public static final double BREAK_WIDTH = .5, BREAK_HEIGHT = 50;
    private BearBladeCombat() {}
    public static void burst(BearBladeEntity effect) {
        if (!(effect.m_9236_() instanceof ServerLevel level)) return;
        // The damage rectangle starts at the blade's position and runs LENGTH along its facing;
        // with yaw 0 it spans 7.5 either side in x and 100 forward in z.
        Footprint damage = new Footprint(effect.m_20182_(), effect.facing(), DAMAGE_WIDTH);
        // The caster is looked up by UUID in this level and may be null; later steps treat null as
        // having no caster.
        Entity caster = effect.casterId().map(level::m_8791_).orElse(null);
        DamageSource source = caster instanceof Player player
            ? level.m_269111_().m_269075_(player)
            : level.m_269111_().m_269104_(effect, caster);
        // The query box runs from the blade's y to 15 above it; the caster itself is excluded by
        // UUID here, before the exact footprint test.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                damage.bounds(effect.m_20186_(), effect.m_20186_() + HEIGHT),
                candidate -> candidate.m_6084_() && !effect.belongsTo(candidate.m_20148_()))) {
            // Boxes that meet the coarse bounds but miss the rotated rectangle are dropped, and
            // when a caster exists, targets that caster.m_7307_ accepts are spared.
            if (!damage.intersects(target.m_20191_()) || caster != null && caster.m_7307_(target)) continue;
            // Damage is split evenly over hitCount hits, e.g. totalDamage 120 with 12 hits deals
            // 10 per hit; the loop stops early once the target is no longer alive.
            for (int i = 0; i < effect.hitCount && target.m_6084_(); i++) {
                AttackManager.doAttackWith(
                    source, effect.totalDamage / effect.hitCount, target, true, true);
            }
        }
        if (effect.surfaceMode()) return;
        // Outside surface mode the blade also carves a thin slot of blocks along its path.
        Footprint cut = new Footprint(effect.m_20182_(), effect.facing(), BREAK_WIDTH);
        AABB bounds = cut.bounds(effect.m_20186_(), effect.m_20186_() + BREAK_HEIGHT);
        // Rounding up starts at the first whole layer at or above the blade: at y 64.0 the lowest
        // cleared layer is 64, at 64.3 it is 65; both ends are clamped to the level's build range.
        int bottom = Math.max(level.m_141937_(), (int) Math.ceil(effect.m_20186_()));
        int top = Math.min(level.m_151558_(), (int) Math.ceil(effect.m_20186_() + BREAK_HEIGHT));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(bounds.f_82288_); x < Math.ceil(bounds.f_82291_); x++)
        for (int z = (int) Math.floor(bounds.f_82290_); z < Math.ceil(bounds.f_82293_); z++) {
            // Each column is tested as a full-height unit box against the thin slot, so only
            // columns the 0.5-wide rectangle actually overlaps are cleared.
            if (!cut.intersects(new AABB(x, bottom, z, x + 1, top, z + 1))) continue;
            pos.m_122178_(x, bottom, z);
            // The check is made once per column at its bottom position, and the y loop below
            // relies on that single result.
            if (!level.m_46805_(pos)) continue;
            for (int y = bottom; y < top; y++) {
                pos.m_142448_(y); BlockState state = level.m_8055_(pos);
                // A block is removed only if it is not air, its m_60800_ value is non-negative, it
                // allows the blade to destroy it, and, for a living caster, the Forge
                // destroy-block event permits it.
                if (!state.m_60795_() && state.m_60800_(level, pos) >= 0
                    && state.canEntityDestroy(level, pos, effect) && (!(caster instanceof LivingEntity living)
                    || ForgeEventFactory.onEntityDestroyBlock(living, pos, state))) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 35);
                }
            }
        }
    }

    // Horizontal rectangle of length LENGTH starting at the origin and pointing along the yaw.
    public static final class Footprint {
        private final double fx, fz, rx, rz, cx, cz, halfWidth, extentX, extentZ;
        /**
         * Forward is (-sin yaw, cos yaw) and right is forward turned a quarter; the centre sits
         * LENGTH/2 ahead of the origin, and extentX and extentZ are the half-sizes of the
         * rectangle's axis-aligned bounding box.
         */
        public Footprint(Vec3 origin, float yaw, double width) {
            double radians = Math.toRadians(yaw); fx = -Math.sin(radians); fz = Math.cos(radians);
            rx = fz; rz = -fx; cx = origin.f_82479_ + fx * LENGTH / 2; cz = origin.f_82481_ + fz * LENGTH / 2; halfWidth = width / 2;
            extentX = Math.abs(fx) * LENGTH / 2 + Math.abs(rx) * halfWidth; extentZ = Math.abs(fz) * LENGTH / 2 + Math.abs(rz) * halfWidth;
        }
        public AABB bounds(double minY, double maxY) {
            return new AABB(cx - extentX, minY, cz - extentZ, cx + extentX, maxY, cz + extentZ);
        }
        // Separating-axis test of the box footprint against the rotated rectangle.
        public boolean intersects(AABB box) {
            // Tests the two world axes and the rectangle's own forward and right axes; subtracting
            // epsilon makes boxes that merely touch an edge count as separate.
            double x = (box.f_82288_ + box.f_82291_) / 2 - cx, z = (box.f_82290_ + box.f_82293_) / 2 - cz;
            double ex = (box.f_82291_ - box.f_82288_) / 2, ez = (box.f_82293_ - box.f_82290_) / 2;
            double epsilon = .0000001;
            return Math.abs(x) < extentX + ex - epsilon && Math.abs(z) < extentZ + ez - epsilon
                && Math.abs(x * fx + z * fz) < LENGTH / 2 + ex * Math.abs(fx) + ez * Math.abs(fz) - epsilon
                && Math.abs(x * rx + z * rz) < halfWidth + ex * Math.abs(rx) + ez * Math.abs(rz) - epsilon;
        }
    }
}
