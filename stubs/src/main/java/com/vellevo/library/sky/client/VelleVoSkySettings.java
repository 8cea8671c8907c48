// Stand-in for the VelleVo library's VelleVoSkySettings (com.vellevo.library.sky.client), written from this add-on's callers.
package com.vellevo.library.sky.client;

import com.vellevo.library.sky.VelleVoSkyMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Client sky settings: a temporary override of the sky mode. The stand-in records each change; nothing is drawn. */
public final class VelleVoSkySettings {
    /** One change of the override; mode is null for a clear. */
    public record Change(VelleVoSkyMode mode, int ticks) {}

    private static final List<Change> LOG = Collections.synchronizedList(new ArrayList<>());
    private static volatile VelleVoSkyMode override;

    private VelleVoSkySettings() {}

    /** Callers renew the override every frame; only a change of mode is logged. */
    public static void setTemporaryOverride(VelleVoSkyMode mode, int ticks) {
        if (mode != override) LOG.add(new Change(mode, Math.max(0, ticks)));
        override = mode;
    }

    public static void clearTemporaryOverride() {
        if (override != null) LOG.add(new Change(null, 0));
        override = null;
    }
}
