/*
 * Pure per-tick curves for the carved sword, each a clamped linear ramp of age in ticks;
 * BearSpinPattern reuses runeAlpha.
 */
package com.vellevo.slashart.mechanic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Pure timing and easing rules for the carved sword presentation. */
public final class CarvedSwordAnimation {
    public static final int BASE_SCALE_TICKS = 10;
    public static final int SWORD_FALL_TICKS = 3;
    public static final int RUNE_HOLD_TICKS = 10;
    public static final int RUNE_FADE_TICKS = 10;
    public static final int CASCADE_COUNT = 6;
    public static final int CASCADE_INTERVAL = 3;
    public static final int CASCADE_FALL_TICKS = 6;

    public static float baseScale(float age) {
        return Mth.m_14036_(age / BASE_SCALE_TICKS, 0f, 1f);
    }

    /**
     * Shrinks from the given scale to zero over ten ticks, e.g. 0.5 at age 5 when starting from 1.
     */
    public static float baseExitScale(float age, float initialCarvedScale) {
        return initialCarvedScale * (1f - baseScale(age));
    }

    public static float exitAlpha(float age) {
        return 1f - Mth.m_14036_(age / BASE_SCALE_TICKS, 0f, 1f);
    }

    /**
     * Moving 1/remaining of the gap each tick lands on the anchor when one tick remains; the max
     * guards zero.
     */
    public static Vec3 recallStep(Vec3 current, Vec3 anchor, int remainingTicks) {
        return current.m_165921_(anchor, 1.0 / Math.max(1, remainingTicks));
    }

    public static float swordHeight(float age) {
        return 12f * (1f - Mth.m_14036_(age / SWORD_FALL_TICKS, 0f, 1f));
    }

    /**
     * Stays full for ten ticks, then fades to zero at age 20; age 15 gives 0.5.
     */
    public static float runeAlpha(float age) {
        return 1f - Mth.m_14036_((age - RUNE_HOLD_TICKS) / (float) RUNE_FADE_TICKS, 0f, 1f);
    }

    public static float cascadeHeight(float age, int layer) {
        float delayed = age - layer * CASCADE_INTERVAL;
        // -1 marks a layer outside its six-tick window; layer 2 starts at age 6.
        return delayed < 0f || delayed >= CASCADE_FALL_TICKS ? -1f : 2f * (1f - delayed / CASCADE_FALL_TICKS);
    }

    private CarvedSwordAnimation() {}
}
