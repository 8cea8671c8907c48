// Stand-in for the VelleVo library's ScreenEffectHandler (com.vellevo.library.vfx.client), written from this add-on's callers.
package com.vellevo.library.vfx.client;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.TimeStopMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Client receiver of screen effects. The stand-in records what it receives; nothing is drawn. */
public final class ScreenEffectHandler {
    private static final List<ScreenEffectMessage> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final List<TimeStopMessage> TIME_STOPS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<UUID, ScreenEffectMessage> ACTIVE = Collections.synchronizedMap(new LinkedHashMap<>());

    private ScreenEffectHandler() {}

    /** Kind 0 clears the effect with the message's id; any other kind starts (or replaces) it. */
    public static void receive(ScreenEffectMessage message) {
        if (message == null) return;
        RECEIVED.add(message);
        if (message.kind() == 0) ACTIVE.remove(message.id());
        else ACTIVE.put(message.id(), message);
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
        ACTIVE.clear();
    }
}
