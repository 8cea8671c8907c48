// Stand-in for SlashBlade's TimeValueHelper (mods.flammpfeil.slashblade.util.TimeValueHelper), written from this add-on's callers.
package mods.flammpfeil.slashblade.util;

/** Motion frames run at 30 per second (1.5 a tick, as the add-on converts them), game ticks at 20 per second (50 ms). */
public final class TimeValueHelper {
    public static final double FRAMES_PER_SECOND = 30.0;
    public static final double MSEC_PER_TICK = 50.0;

    private TimeValueHelper() {
    }

    public static double getTicksFromFrames(double frames) {
        return getTicksFromMSec(getMSecFromFrames(frames));
    }

    public static double getMSecFromFrames(double frames) {
        return frames * 1000.0 / FRAMES_PER_SECOND;
    }

    public static double getTicksFromMSec(double msec) {
        return msec / MSEC_PER_TICK;
    }

    public static double getMSecFromTicks(double ticks) {
        return ticks * MSEC_PER_TICK;
    }
}
