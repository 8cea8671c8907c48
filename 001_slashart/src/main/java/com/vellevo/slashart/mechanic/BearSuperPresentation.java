package com.vellevo.slashart.mechanic;

/** Super-move presentation timing and camera easing. */
public final class BearSuperPresentation {
    public static final double DOWNSTROKE_SECONDS = 3.34;
    public static final int BLEND = 5;
    /**
     * 3.34 × 20 is 66.8, so DOWNSTROKE is 67 ticks and RETURN_END is 72.
     */
    public static final int DOWNSTROKE = (int) Math.ceil(DOWNSTROKE_SECONDS * 20.0);
    public static final int RETURN_END = DOWNSTROKE + BLEND;
    public static final int POSE_END = 103;

    public static double smooth(double value) {
        double t = Math.max(0.0, Math.min(1.0, value));
        return t * t * (3.0 - 2.0 * t);
    }

    /** Eases to a distance of 14 over the first BLEND ticks, then back to the current distance after the downstroke. */
    public static double cameraDistance(double age, double currentDistance) {
        if (age < BLEND) return currentDistance + (14.0 - currentDistance) * smooth(age / BLEND);
        // Until DOWNSTROKE the eased value clamps to 0, which holds the distance at 14. From
        // RETURN_END on it returns currentDistance.
        return 14.0 + (currentDistance - 14.0) * smooth((age - DOWNSTROKE) / BLEND);
    }

    private BearSuperPresentation() {}
}
