// Stand-in for the VelleVo library's VelleVoRibbonGeometry (com.vellevo.library.vfx), written from this add-on's callers.
package com.vellevo.library.vfx;

/**
 * Geometry of the two-arm star-burst ribbon, in units of its radius, in a camera-facing plane
 * (x, y; z is depth toward the camera).
 */
public final class VelleVoRibbonGeometry {
    private static final int[] PALETTE = {0x91CFFF, 0xACA2FF, 0xFFE6A8};
    private static final float FADE_IN_TICKS = 2.0F;
    private static final float FADE_OUT_SHARE = 0.35F;

    private VelleVoRibbonGeometry() {}

    /** 0 before birth and at/after lifetime; ramps up over 2 ticks and fades out over the last 35% of the life. */
    public static float opacity(float age, float lifetime) {
        if (lifetime <= 0.0F || age < 0.0F || age >= lifetime) return 0.0F;
        float in = Math.min(1.0F, age / FADE_IN_TICKS);
        float fadeStart = lifetime * (1.0F - FADE_OUT_SHARE);
        float out = age <= fadeStart ? 1.0F : 1.0F - (age - fadeStart) / (lifetime - fadeStart);
        return clamp01(in * out);
    }

    /**
     * World-space lift so the ribbon clears the ground: half a radius while it grows (frame 0..1),
     * reduced when the camera looks straight down (up in camera space points away from the screen).
     */
    public static float groundLift(float frame, float radius, float upX, float upY, float upZ) {
        float length = (float) Math.sqrt(upX * upX + upY * upY + upZ * upZ);
        float screenUp = length <= 1.0E-6F ? 1.0F : Math.abs(upY) / length;
        return radius * 0.5F * clamp01(frame) * screenUp;
    }

    public static int color(int arm) {
        return PALETTE[Math.floorMod(arm, PALETTE.length)];
    }

    /**
     * Writes the point at fraction {@code along} (0 centre .. 1 tip) of an arm into out3. The arm is a
     * spiral that unwinds as frame goes 0..1; side -1/+1 moves across the arm by a half width of
     * {@code inner}, narrowing toward the tip.
     */
    public static void point(int arm, float along, float frame, float inner, float side, float[] out3) {
        float grow = clamp01(frame);
        float a = clamp01(along);
        float reach = a * (0.25F + 0.75F * grow);
        double angle = arm * Math.PI + a * (2.6 - 1.4 * grow);
        float cx = (float) Math.cos(angle) * reach;
        float cy = (float) Math.sin(angle) * reach;
        // Normal of the spiral centre line, from the derivative of (cos, sin) * reach.
        float dx = (float) (-Math.sin(angle) * reach * (2.6 - 1.4 * grow) + Math.cos(angle) * (0.25F + 0.75F * grow));
        float dy = (float) (Math.cos(angle) * reach * (2.6 - 1.4 * grow) + Math.sin(angle) * (0.25F + 0.75F * grow));
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        float nx = len <= 1.0E-6F ? 0.0F : -dy / len;
        float ny = len <= 1.0E-6F ? 0.0F : dx / len;
        float half = inner * (1.0F - 0.8F * a) * side;
        out3[0] = cx + nx * half;
        out3[1] = cy + ny * half;
        out3[2] = 0.0F;
    }

    /** Small depth offset that keeps layers and the far part of an arm from z-fighting. */
    public static float layerDepth(float along, int layer) {
        return layer * 0.002F + clamp01(along) * 0.0005F;
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : Math.min(1.0F, v);
    }
}
