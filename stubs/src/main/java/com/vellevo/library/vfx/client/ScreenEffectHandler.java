// Stand-in for the VelleVo library's ScreenEffectHandler (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.TimeStopMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Client receiver of screen effects. The stand-in records what it receives; nothing is drawn. */
public final class ScreenEffectHandler {
    private static final List<ScreenEffectMessage> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final List<TimeStopMessage> TIME_STOPS = Collections.synchronizedList(new ArrayList<>());

    private ScreenEffectHandler() {}

    /** Records each screen effect received (kind 0 clears one, any other kind starts or replaces it). */
    public static void receive(ScreenEffectMessage message) {
        if (message == null) return;
        RECEIVED.add(message);
    }

    public static void receiveTimeStop(TimeStopMessage message) {
        if (message == null) return;
        TIME_STOPS.add(message);
    }

    /** Stand-in read-outs. */
    public static List<ScreenEffectMessage> received() {
        synchronized (RECEIVED) { return List.copyOf(RECEIVED); }
    }

    public static List<TimeStopMessage> timeStops() {
        synchronized (TIME_STOPS) { return List.copyOf(TIME_STOPS); }
    }

    public static void reset() {
        RECEIVED.clear();
        TIME_STOPS.clear();
    }
}
