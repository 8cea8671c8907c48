package com.vellevo.slashart.mechanic;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Spin hit timing, rune fade and cascade formulas. */
public final class BearSpinPattern {
    public static final int HITS = 8;
    public static final int FIRST_HIT = 4;
    public static final int CASCADES = 3;
    public static final int CASCADE_INTERVAL = 5;
    public static final int SWORD_FADE = 20;
    public static final int END = 34;

    public static float yaw(float initialYaw, int hitIndex) {
        // Each hit turns 45 degrees further, so HITS (8) hits make a full turn.
        return initialYaw - hitIndex * 45f;
    }

    /** Alpha of one of the two alternating runes, fading from the latest hit that used it. */
    public static float runeAlpha(float age, int slot, int hits) {
        if (slot < 0 || slot >= 2 || hits <= slot || age < FIRST_HIT + slot) return 0f;
        // Even hits use slot 0 and odd hits use slot 1, one per tick from FIRST_HIT. For example,
        // 5 hits make hit 4 the latest for slot 0 and hit 3 the latest for slot 1.
        int latest = slot + 2 * ((Math.min(hits, HITS) - 1 - slot) / 2);
        return CarvedSwordAnimation.runeAlpha(age - FIRST_HIT - latest);
    }

    public static Vec3 corner(double size, float yaw) {
        double a = Math.toRadians(yaw);
        double c = Math.cos(a);
        double s = Math.sin(a);
        double half = size * 0.45;
        // At yaw 0 with size 2 this gives (0.9, 0, -0.9).
        return new Vec3(half * (c + s), 0, half * (s - c));
    }

    /** The sword stays opaque for three ticks, then fades over SWORD_FADE ticks. */
    public static float swordAlpha(float age) {
        return age < 0f ? 0f : 1f - Mth.m_14036_((age - 3f) / SWORD_FADE, 0f, 1f);
    }

    public static float cascadeHeight(float age, int index) {
        float delayed = age - index * CASCADE_INTERVAL;
        // Cascades start 5 ticks apart and fall from 2 to 0 over 6 ticks. -1 means hidden.
        return delayed < 0f || delayed >= 6f ? -1f : 2f * (1f - delayed / 6f);
    }

    private BearSpinPattern() {}
}
