package com.vellevo.slashart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import standin.Launcher;

/**
 * Starts the mod once per test JVM through the stand-in launcher (surefire forks one JVM per test class).
 */
public final class TestHost {
    private static Launcher launcher;
    private static Path gameDir;

    private TestHost() {
    }

    public static synchronized Launcher start() {
        return start(false);
    }

    public static synchronized Launcher start(boolean client) {
        return start(client, configDir -> {
        });
    }

    /** Starts the server host after beforeStart has seeded files into the (empty) config directory. */
    public static synchronized Launcher start(Consumer<Path> beforeStart) {
        return start(false, beforeStart);
    }

    public static synchronized Launcher start(boolean client, Consumer<Path> beforeStart) {
        if (launcher == null) {
            try {
                gameDir = Files.createTempDirectory("vellevo-test");
                Files.createDirectories(gameDir.resolve("config"));
                beforeStart.accept(gameDir.resolve("config"));
                launcher = Launcher.start(gameDir, client);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return launcher;
    }

    /** The game directory of the started host (config files live in its config folder). */
    public static Path gameDir() {
        return gameDir;
    }

    /** The config directory of the started host (gameDir/config). */
    public static Path configDir() {
        return gameDir.resolve("config");
    }

    public static ServerPlayer player() {
        return launcher.player;
    }

    /** Runs launcher commands, one a line, as README's start reads them. */
    public static void run(String... lines) {
        for (String line : lines) {
            launcher.run(line);
        }
    }

    public static List<Entity> entities() {
        return launcher.level.allEntities();
    }

    public static LivingEntity target() {
        return (LivingEntity) entities().stream().filter(e -> e != launcher.player && e instanceof LivingEntity)
                .findFirst().orElseThrow();
    }
}
