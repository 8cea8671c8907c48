/*
 * Merges three light_wings values from the legacy light_wings file into the everbright_polestar
 * file under day_break.light_wings, then deletes the legacy file. Both files are first backed up
 * to uniquely named copies. The merge is done on a temporary copy of the target, and that copy
 * replaces the target only after it is saved. A failure before that move leaves target and source
 * as they were and raises IllegalStateException.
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
 * Merges the legacy light_wings config file into the day-break file without
 * overwriting existing values. The original light_wings.toml is backed up first.
 */
public final class LightWingsConfigMigration {
    public static void migrate(Path configDirectory) {
        Path source = configDirectory.resolve("vellevo_slashblade/special_effect/light_wings.toml");
        if (!Files.isRegularFile(source)) {
            return;
        }

        Path target = configDirectory.resolve("vellevo_slashblade/special_effect/everbright_polestar.toml");
        Path temporary = null;
        try (CommentedFileConfig sourceConfig = CommentedFileConfig.builder(source).sync().build()) {
            sourceConfig.load();

            Path backup = Files.createTempFile(source.getParent(), "light_wings-pre-merge-", ".toml.bak");
            Files.copy(source, backup, StandardCopyOption.REPLACE_EXISTING);
            if (Files.exists(target)) {
                Files.copy(target, Files.createTempFile(target.getParent(), "day_break-pre-merge-", ".toml.bak"),
                        StandardCopyOption.REPLACE_EXISTING);
            }

            // When no target exists the temporary file starts empty, so the merge builds the
            // target from scratch.
            temporary = Files.createTempFile(target.getParent(), "day_break-merge-", ".tmp.toml");
            if (Files.exists(target)) {
                Files.copy(target, temporary, StandardCopyOption.REPLACE_EXISTING);
            }
            try (CommentedFileConfig targetConfig = CommentedFileConfig.builder(temporary).sync().build()) {
                targetConfig.load();
                for (String name : List.of(
                        "required_level",
                        "collision_damage_multiplier",
                        "durability_per_second"
                )) {
                    String targetPath = "day_break.light_wings." + name;
                    // Values already in the target win, so rerunning after a failure between the
                    // move and the source deletion adds nothing twice.
                    if (targetConfig.contains(targetPath)) {
                        continue;
                    }
                    Object value = sourceConfig.get("light_wings." + name);
                    // Only a collision multiplier of exactly 5.0 is rewritten to 3.0; 4.5 or 6.0
                    // is copied as is.
                    if (name.equals("collision_damage_multiplier") && value instanceof Number number
                            && number.doubleValue() == 5.0) {
                        value = 3.0;
                    }
                    if (value != null) {
                        targetConfig.set(targetPath, value);
                    }
                }
                // The merged values are checked and corrected against DayBreakConfig.SPEC before
                // they are saved.
                DayBreakConfig.SPEC.correct(targetConfig);
                targetConfig.save();
            }
            try {
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
            }
            // Closed before the source is deleted; the try block closes it again on exit.
            sourceConfig.close();
            Files.delete(source);
            VelleVoSlashArtMod.LOGGER.info("Merged light_wings into day_break config; legacy backup: {}", backup);
        } catch (Exception error) {
            throw new IllegalStateException("Could not merge light_wings configuration", error);
        } finally {
            // After a successful move the temporary file is already gone; a failed cleanup is only
            // logged, so it cannot hide the outcome of the merge.
            if (temporary != null) {
                try {
                    Files.deleteIfExists(temporary);
                } catch (IOException cleanup) {
                    VelleVoSlashArtMod.LOGGER.warn("Could not remove config merge temporary file {}", temporary,
                            cleanup);
                }
            }
        }
    }

    private LightWingsConfigMigration() {}
}
