/*
 * Reads and changes a living entity's concentration rank through the RANK_POINT capability,
 * working in displayed rank units that are converted to raw rank points by multiplying by the
 * capability's unit capacity and rounding. Reads return 0 for a null entity or one without the
 * capability. The write methods give up when the entity is null or entity.m_9236_().m_5776_() is
 * true, and otherwise apply their change as a single addRankPoint delta. The one exception is a
 * consume request that needs nothing and takes nothing, which succeeds at once.
 */
package com.vellevo.slashart.mechanic;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;

import net.minecraft.world.entity.LivingEntity;

public final class SlashArtRankHelper {
    private SlashArtRankHelper() {
    }

    /**
     * Evaluates the level at entity.m_9236_().m_46467_() and widens the float to double, falling
     * back to 0.0 when there is no capability.
     */
    public static double getDisplayedRankLevel(LivingEntity entity) {
        if (entity == null) {
            return 0.0D;
        }
        return entity.getCapability(CapabilityConcentrationRank.RANK_POINT)
                .map(cap -> cap.getRankLevel(entity.m_9236_().m_46467_()))
                .orElse(0.0F)
                .doubleValue();
    }

    /**
     * Negative amounts are clamped to zero first, so a call with both amounts at or below zero
     * succeeds without looking at the entity. Otherwise it needs the displayed level to reach
     * requiredRank and enough raw points to pay consumedRank, and it deducts only after both
     * checks pass.
     */
    public static boolean tryConsumeDisplayedRankUnits(LivingEntity entity, double requiredRank, double consumedRank) {
        double safeRequiredRank = Math.max(0.0D, requiredRank);
        double safeConsumedRank = Math.max(0.0D, consumedRank);
        if (safeRequiredRank <= 0.0D && safeConsumedRank <= 0.0D) {
            return true;
        }
        if (entity == null || entity.m_9236_().m_5776_()) {
            return false;
        }

        return entity.getCapability(CapabilityConcentrationRank.RANK_POINT).map(cap -> {
            double displayedRank = cap.getRankLevel(entity.m_9236_().m_46467_());
            // The 1e-6 tolerance lets a level computed just under the requirement still pass:
            // 2.9999995 against 3.0 gives 3.0000005, which is not less, so the check succeeds.
            if (displayedRank + 1.0E-6D < safeRequiredRank) {
                return false;
            }

            // Example: consumedRank 0.5 with unit capacity 100 gives 50 raw points. The next check
            // refuses when fewer than 50 points are held, so this call never subtracts more than
            // the entity has.
            long consumedRawPoints = convertDisplayedRankUnitsToRawPoints(safeConsumedRank, cap.getUnitCapacity());
            if (consumedRawPoints > 0L && cap.getRankPoint(entity.m_9236_().m_46467_()) < consumedRawPoints) {
                return false;
            }
            if (consumedRawPoints > 0L) {
                cap.addRankPoint(entity, -consumedRawPoints);
            }
            return true;
        }).orElse(false);
    }

    /**
     * Computes the target in raw points and adds the difference from the current points, so one
     * delta moves the rank up or down. Example: target 1.5, capacity 100 and current 80 give a
     * delta of +70. A negative target counts as 0, and an equal value adds nothing.
     */
    public static void setDisplayedRankLevel(LivingEntity entity, double targetRank) {
        double safeTargetRank = Math.max(0.0D, targetRank);
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        entity.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(cap -> {
            long targetRawPoints = convertDisplayedRankUnitsToRawPoints(safeTargetRank, cap.getUnitCapacity());
            long deltaRawPoints = targetRawPoints - cap.getRankPoint(entity.m_9236_().m_46467_());
            if (deltaRawPoints != 0L) {
                cap.addRankPoint(entity, deltaRawPoints);
            }
        });
    }

    /**
     * Unlike the other writers, addedRank is not clamped, so a negative value removes points, with
     * no check against the points held.
     */
    public static void addDisplayedRankUnits(LivingEntity entity, double addedRank) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }

        entity.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(cap -> {
            long deltaRawPoints = convertDisplayedRankUnitsToRawPoints(addedRank, cap.getUnitCapacity());
            if (deltaRawPoints != 0L) {
                cap.addRankPoint(entity, deltaRawPoints);
            }
        });
    }

    /**
     * Rounds to the nearest raw point, so 0.004 units at capacity 100 gives 0 and the callers'
     * nonzero checks skip the update.
     */
    private static long convertDisplayedRankUnitsToRawPoints(double displayedRank, long unitCapacity) {
        return Math.round(displayedRank * (double) unitCapacity);
    }
}
