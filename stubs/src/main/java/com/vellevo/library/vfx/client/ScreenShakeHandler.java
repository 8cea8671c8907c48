// Stand-in for the VelleVo library's ScreenShakeHandler (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Client camera shake. The stand-in records each trigger; the camera is not moved. */
public final class ScreenShakeHandler {
    public record Shake(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity, boolean screenTranslation) {}

    private static final List<Shake> TRIGGERED = Collections.synchronizedList(new ArrayList<>());

    private ScreenShakeHandler() {}

    public static void trigger(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
        trigger(fadeInTicks, holdTicks, fadeOutTicks, intensity, false);
    }

    public static void trigger(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity, boolean screenTranslation) {
        TRIGGERED.add(new Shake(Math.max(0, fadeInTicks), Math.max(0, holdTicks), Math.max(0, fadeOutTicks),
                intensity, screenTranslation));
    }

    /** Stand-in read-out. */
    public static List<Shake> triggered() {
        synchronized (TRIGGERED) { return List.copyOf(TRIGGERED); }
    }

    public static void reset() {
        TRIGGERED.clear();
    }
}
