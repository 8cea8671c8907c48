// Stand-in for Minecraft's Mth (net.minecraft.util.Mth), written from this add-on's callers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2.0);

    private Mth() {
    }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int clamp(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    // SRG spellings
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    /**
     * The real Mth reads sine and cosine from a lookup table, while these call Math directly, so
     * results can differ slightly.
     */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static int m_14107_(double v) { return floor(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static int m_14045_(int v, int min, int max) { return clamp(v, min, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return lerp(t, a, b); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    public static float m_14189_(float t, float from, float to) {
        return from + t * wrapDegrees(to - from);
    }

    public static int m_14169_(float hue, float saturation, float value) {
        int i = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        // Negative sectors wrap into 0 to 5 here, where the real method throws for a sector it has
        // no case for.
        switch (i < 0 ? i + 6 : i) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return clamp((int) (r * 255.0F), 0, 255) << 16 | clamp((int) (g * 255.0F), 0, 255) << 8
                | clamp((int) (b * 255.0F), 0, 255);
    }

    public static float m_216267_(RandomSource random, float min, float max) {
        return random.m_188501_() * (max - min) + min;
    }

    /** nextInt(random, min, max): inclusive of both ends. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }
}
