/*
 * Folds the Light Wings settings from the separate legacy TOML into the Day Break TOML under
 * day_break.light_wings, then deletes the legacy file. The merge is written into a temporary
 * working copy beside day_break.toml, corrected against DayBreakConfig.SPEC, saved, and moved over
 * the real file. Only then is the legacy file removed. Backups of both originals are left behind,
 * and any failure surfaces as an IllegalStateException.
 */
package com.vellevo.slashart.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Merges the former separate Light Wings file into the consolidated Day Break file and removes the
 * legacy file afterwards. Existing Day Break values always take precedence; a legacy collision
 * damage multiplier of 5.0 is replaced by 3.0.
 */
public final class LightWingsConfigMigration {
    /**
     * Does nothing when the legacy file is absent. Because that file is deleted on success, later
     * calls return at once.
     */
    public static void migrate(Path configDirectory) {
        Path legacyPath = configDirectory.resolve("vellevo_slashblade/special_effect/light_wings.toml");
        if (!Files.isRegularFile(legacyPath)) return;

        Path dayBreakPath = configDirectory.resolve("vellevo_slashblade/special_effect/day_break.toml");
        Path workingCopy = null;
        try (CommentedFileConfig legacy = CommentedFileConfig.builder(legacyPath).sync().build()) {
            legacy.load();
            // createTempFile gives each backup a unique name, so repeated runs never overwrite an
            // earlier backup. The backups are kept, and the legacy backup's path is logged.
            Path legacyBackup = Files.createTempFile(legacyPath.getParent(), "light_wings-pre-merge-", ".toml.bak");
            Files.copy(legacyPath, legacyBackup, StandardCopyOption.REPLACE_EXISTING);
            if (Files.exists(dayBreakPath)) {
                Path dayBreakBackup = Files.createTempFile(dayBreakPath.getParent(), "day_break-pre-merge-", ".toml.bak");
                Files.copy(dayBreakPath, dayBreakBackup, StandardCopyOption.REPLACE_EXISTING);
            }
            // The working copy is created in the target's own directory, so the final move happens
            // within one directory.
            workingCopy = Files.createTempFile(dayBreakPath.getParent(), "day_break-merge-", ".tmp.toml");
            // When day_break.toml does not exist yet, the working copy stays an empty file and the
            // merge starts from an empty config.
            if (Files.exists(dayBreakPath)) Files.copy(dayBreakPath, workingCopy, StandardCopyOption.REPLACE_EXISTING);

            try (CommentedFileConfig output = CommentedFileConfig.builder(workingCopy).sync().build()) {
                output.load();
                for (String key : List.of("required_level", "collision_damage_multiplier", "durability_per_second")) {
                    String target = "day_break.light_wings." + key;
                    // A key already present in Day Break is never overwritten by the legacy value.
                    if (output.contains(target)) continue;
                    Object value = legacy.get("light_wings." + key);
                    // The legacy value 5.0, or an integer 5, becomes 3.0, while 4.0 or 6.0 is
                    // carried over unchanged.
                    if (key.equals("collision_damage_multiplier") && value instanceof Number number && number.doubleValue() == 5.0) value = 3.0;
                    // A key missing from the legacy file is left unset here; the spec correction
                    // below can fill it in.
                    if (value != null) output.set(target, value);
                }
                // Corrects the working copy against DayBreakConfig.SPEC before saving, so the file
                // holds entries matching that spec.
                DayBreakConfig.SPEC.correct(output);
                output.save();
            }
            try {
                // The atomic move means readers see either the old or the merged day_break.toml.
                // It falls back to a plain replace where the file system cannot move atomically.
                Files.move(workingCopy, dayBreakPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(workingCopy, dayBreakPath, StandardCopyOption.REPLACE_EXISTING);
            }
            legacy.close();
            // The legacy file is deleted only after the merged file is in place. If anything
            // earlier throws, it stays and the merge is retried on the next call.
            Files.delete(legacyPath);
            VelleVoSlashArtMod.LOGGER.info("Merged light_wings into day_break config; legacy backup: {}", legacyBackup);
        } catch (Exception exception) {
            throw new IllegalStateException("Could not merge light_wings configuration", exception);
        } finally {
            // After a successful move the working copy no longer exists, so this deletion only
            // matters when an earlier step failed.
            if (workingCopy != null) {
                try {
                    Files.deleteIfExists(workingCopy);
                } catch (IOException cleanup) {
                    VelleVoSlashArtMod.LOGGER.warn("Could not remove config merge temporary file {}", workingCopy, cleanup);
                }
            }
        }
    }

    private LightWingsConfigMigration() {
    }
}
