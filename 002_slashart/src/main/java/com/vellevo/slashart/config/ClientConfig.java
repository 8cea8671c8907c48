/*
 * Defines a spec with three screen-effect booleans, but reads them by loading the TOML file
 * directly from the config directory. Each access goes through the synchronized preferences(). It
 * checks the file at most every 0.25 s and re-parses only when the file's modified time or size
 * changes. After a failure it keeps the previous values and waits 1 s before trying again. Until
 * the first successful load, all three effects are on.
 */
package com.vellevo.slashart.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientConfig {
    /**
     * Resolved against the Forge config directory in preferences().
     */
    public static final String PATH = "vellevo_slashblade/client.toml";
    public static final ForgeConfigSpec SPEC;
    private record Preferences(
            boolean chromatic,
            boolean impactFlash,
            boolean screenShake
    ) {}

    /**
     * All true until a load succeeds; afterwards it is replaced only as a whole record.
     */
    private static Preferences current = new Preferences(true, true, true);
    /**
     * Deadline on the System.nanoTime clock, before which the cached preferences are returned
     * without touching the file.
     */
    private static long nextCheck;
    private static FileTime lastModified;
    /**
     * -1 never equals a real file size, and lastModified starts null, so the first successful read
     * always parses the file.
     */
    private static long lastSize = -1L;

    static {
        var builder = new ForgeConfigSpec.Builder();
        builder.push("screen_effects");
        // The key paths here must match the dotted paths read in preferences().
        builder.comment("是否开启色散效果").define("chromatic", true);
        builder.comment("是否开启黑白闪效果").define("impact_flash", true);
        builder.comment("是否开启震屏效果").define("screen_shake", true);
        builder.pop();
        SPEC = builder.build();
    }

    public static boolean screenShake() {
        return preferences().screenShake();
    }

    /**
     * Type 1 is chromatic and type 2 is impact flash; any other type is always allowed.
     */
    public static boolean allowsScreenEffect(final int type) {
        return switch (type) {
            case 1 -> preferences().chromatic();
            case 2 -> preferences().impactFlash();
            default -> true;
        };
    }

    private static synchronized Preferences preferences() {
        final long now = System.nanoTime();
        if (now < nextCheck) return current;
        // At most one file check per 250,000,000 ns (0.25 s). A call 0.1 s after a check returns
        // the cache.
        nextCheck = now + 250_000_000L;
        final Path path = FMLPaths.CONFIGDIR.get().resolve(PATH);
        try {
            final var attrs = Files.readAttributes(path, BasicFileAttributes.class);
            // An unchanged time and size skips parsing.
            if (attrs.lastModifiedTime().equals(lastModified) && attrs.size() == lastSize) return current;
            try (var config = CommentedFileConfig.builder(path).sync().build()) {
                config.load();
                final var chromatic = config.get("screen_effects.chromatic");
                final var impactFlash = config.get("screen_effects.impact_flash");
                final var screenShake = config.get("screen_effects.screen_shake");
                // A missing key gives a non-Boolean and is handled the same way. The throw sends
                // control to the catch, leaving current and the fingerprint untouched, so the file
                // is retried.
                if (!(chromatic instanceof Boolean) || !(impactFlash instanceof Boolean)
                        || !(screenShake instanceof Boolean))
                    throw new IllegalArgumentException("Screen effect preferences must be booleans");
                current = new Preferences(
                        (Boolean) chromatic,
                        (Boolean) impactFlash,
                        (Boolean) screenShake);
            }
            // The fingerprint is saved only after a complete parse, so a failed read is never
            // treated as up to date.
            lastModified = attrs.lastModifiedTime();
            lastSize = attrs.size();
        } catch (final Exception e) {
            // Replaces the 0.25 s interval with a 1 s back-off after any failure, including a
            // missing file.
            nextCheck = now + 1_000_000_000L;
            VelleVoSlashArtMod.LOGGER.debug(
                "Could not reload client screen preferences; retaining previous values", e);
        }
        return current;
    }

    private ClientConfig() {
    }
}
