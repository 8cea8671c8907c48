package com.vellevo.slashart.specialeffects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.event.CSASpecialEffectEvents;

/** Starts the host for the special-effect tests with its output kept, and resets the world between tests. */
final class EffectsTestSupport {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    private EffectsTestSupport() {
    }

    /** Starts the host with its output kept, so errors the launcher reports can be asserted. */
    static void start() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) { OUT.write(b); console.write(b); }
        }, true));
        TestHost.start();
    }

    /** Clears the world but the player, the effects' runtime state, and puts the player back at the origin. */
    static void reset() {
        TestHost.clearWorld();
        TestHost.run("tick 1", "tp 0 0 0 0 0");
        CSASpecialEffectEvents.clearRuntimeState();
        OUT.reset();
    }

    /** Lines the launcher printed as errors since the last reset. */
    static List<String> errors() {
        return OUT.toString().lines().filter(l -> l.startsWith("Error:")).toList();
    }
}
