package com.vellevo.slashart.specialeffects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.event.CSASpecialEffectEvents;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeConfigSpec;
import standin.Launcher;

/** Starts the host for the special-effect tests, resets the world between tests and sets config values. */
final class EffectsTestSupport {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static Launcher host;

    private EffectsTestSupport() {
    }

    /** Starts the host with its output kept, so errors the launcher reports can be asserted. */
    static void start() {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override public void write(int b) { OUT.write(b); console.write(b); }
        }, true));
        host = TestHost.start();
    }

    /** Clears the world but the player, the effects' runtime state, and puts the player back at the origin. */
    static void reset() {
        for (Entity e : TestHost.entities()) if (e != host.player) e.m_146870_();
        TestHost.run("tick 1", "tp 0 0 0 0 0");
        CSASpecialEffectEvents.clearRuntimeState();
        OUT.reset();
    }

    /** Lines the launcher printed as errors since the last reset. */
    static List<String> errors() {
        return OUT.toString().lines().filter(l -> l.startsWith("Error:")).toList();
    }

    @SuppressWarnings("unchecked")
    static void set(ForgeConfigSpec spec, String path, Object value) {
        ((ForgeConfigSpec.ConfigValue<Object>) spec.getValues().stream()
                .filter(v -> String.join(".", v.getPath()).equals(path)).findFirst().orElseThrow()).set(value);
    }

    static <T> List<T> all(Class<T> type) {
        return TestHost.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
