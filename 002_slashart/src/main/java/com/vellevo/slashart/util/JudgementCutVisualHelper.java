/*
 * Lowers a range by 2 and clamps the result at zero, so range 5 gives 3 and range 1.5 gives 0.
 */
package com.vellevo.slashart.util;

/**
 * 究極閃的特效長度補償。
 */
public final class JudgementCutVisualHelper {

    private static final double SUPER_VISUAL_Y_OFFSET_RANGE_BASE = 2.0D;

    private JudgementCutVisualHelper() {
    }

    /**
     * 將原始距離轉換成「真理之眼」視覺用高度。
     */
    public static double superVisualYOffset(double range) {
        return Math.max(0.0D, range - SUPER_VISUAL_Y_OFFSET_RANGE_BASE);
    }
}
