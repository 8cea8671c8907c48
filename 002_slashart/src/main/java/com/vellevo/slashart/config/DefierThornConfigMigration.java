/*
 * Splits the single legacy defier_thorn file into a special_effect file and a slash_art file.
 * migrate reads the recall multipliers and six bear_their_names keys into ordered maps, copies the
 * source to a uniquely named backup and hands each map to writeMissing. It deletes the source only
 * after both writes succeed. Any failure raises IllegalStateException with the source left in
 * place, so the next run can retry.
 */
package com.vellevo.slashart.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Splits the legacy defier_thorn file while preserving its keys and an original copy. */
public final class DefierThornConfigMigration {
    public static void migrate(Path configDirectory) {
        Path source = configDirectory.resolve("vellevo_slashblade/defier_thorn.toml");
        if (!Files.isRegularFile(source)) return;
        try (CommentedFileConfig loaded = CommentedFileConfig.builder(source).sync().build()) {
            loaded.load();
            LinkedHashMap<String, Object> spec = new LinkedHashMap<>();
            Object multipliers = loaded.get("carve_my_forms.recall_damage_multipliers");
            // A saved list equal to the old default [1, 2, 6] becomes the current default [1, 2,
            // 8]; customised lists are carried over unchanged.
            if (isOldDefault(multipliers)) multipliers = CarveMyFormsConfig.DEFAULT_DAMAGE;
            if (multipliers != null) spec.put("carve_my_forms.recall_damage_multipliers", multipliers);
            LinkedHashMap<String, Object> slash = new LinkedHashMap<>();
            for (String key : List.of("damage_multiplier", "cooldown_ticks",
                    "super.damage_multiplier", "super.cooldown_ticks",
                    "super.hit_count", "super.destroy_terrain")) {
                String full = "bear_their_names." + key;
                Object value = loaded.get(full);
                if (value != null) slash.put(full, value);
            }
            Path backup = Files.createTempFile(source.getParent(), "defier_thorn-pre-split-", ".toml.bak");
            Files.copy(source, backup, StandardCopyOption.REPLACE_EXISTING);
            writeMissing(configDirectory.resolve("vellevo_slashblade/special_effect/defier_thorn.toml"), spec);
            writeMissing(configDirectory.resolve("vellevo_slashblade/slash_art/defier_thorn.toml"), slash);
            // Closed before the source is deleted; the try block closes it again on exit.
            loaded.close();
            Files.delete(source);
            VelleVoSlashArtMod.LOGGER.info("Split defier_thorn config; preserved legacy file at {}", backup);
        } catch (Exception e) {
            VelleVoSlashArtMod.LOGGER.error("Could not split defier_thorn config; original retained for retry", e);
            throw new IllegalStateException("Could not migrate defier_thorn configuration", e);
        }
    }

    private static boolean isOldDefault(Object value) {
        // True only for exactly three numeric entries matching 1, 2 and 6 in order, so [1.0, 2.0,
        // 6.0] matches but [1, 2, 7] or a four-item list does not.
        if (!(value instanceof List<?> list) || list.size() != 3) return false;
        double[] old = {1, 2, 6};
        for (int i = 0; i < 3; i++) {
            if (!(list.get(i) instanceof Number n) || n.doubleValue() != old[i]) return false;
        }
        return true;
    }

    /**
     * An existing target is never overwritten and receives none of the values; it is only loaded,
     * so a target that cannot be read aborts the migration before the source is deleted.
     */
    private static void writeMissing(Path target, Map<String, Object> values) throws IOException {
        if (Files.exists(target)) {
            if (!Files.isRegularFile(target)) throw new IOException("Config target is not a file: " + target);
            try (CommentedFileConfig existing = CommentedFileConfig.builder(target).sync().build()) {
                existing.load();
            }
            return;
        }
        Files.createDirectories(target.getParent());
        Path temporary = Files.createTempFile(target.getParent(), "config-split-", ".tmp.toml");
        try {
            try (CommentedFileConfig output = CommentedFileConfig.builder(temporary).sync().build()) {
                // Dotted keys such as bear_their_names.super.hit_count are set as paths, producing
                // nested tables.
                values.forEach(((Config) output)::set);
                output.save();
            }
            // The move has no replace option, so it fails if the target appeared meanwhile; the
            // finally block then removes the temporary file, which is already gone after a
            // successful move.
            Files.move(temporary, target);
        } finally {
            Files.deleteIfExists(temporary);
        }
    }

    private DefierThornConfigMigration() {}
}
