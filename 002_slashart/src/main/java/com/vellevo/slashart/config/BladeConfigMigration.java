/*
 * Moves settings from older per-ability config files into the grouped files defined by
 * BladeConfigLayout. migrate reads every legacy file into flat key-path maps, then fills each
 * affected target through a temp file in the target's directory, keeping existing values and
 * adding missing ones. It then swaps the temp files in, reloads each one to check it against its
 * spec, and renames the legacy files to adjacent .bak files. Any exception undoes the installed
 * targets and retired sources and is rethrown as IllegalStateException, and the finally block
 * deletes any temp files left over.
 */
package com.vellevo.slashart.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

/** Regroups legacy blade config files into the grouped layout, rolling back all changes on failure. */
public final class BladeConfigMigration {
    /**
     * An older top-level file whose values feed both defier_thorn groups after conversion by
     * oldCrown.
     */
    private static final String OLD_CROWN = "vellevo_slashblade/defier_thorn.toml";
    /**
     * An older special-effect file whose light_wings values move under day_break via oldWings.
     */
    private static final String OLD_WINGS = "vellevo_slashblade/special_effect/light_wings.toml";

    /**
     * original holds the target's bytes from before migration, or null if the target did not
     * exist, so rollback knows whether to rewrite it or delete it.
     */
    private record Plan(Path target, Path staged, byte[] original, ForgeConfigSpec spec) { }

    public static void migrate(Path configDirectory) {
        Path root = configDirectory.toAbsolutePath().normalize();
        // Keyed by absolute legacy path in read order; each value maps a key path such as
        // [section, key] to its leaf value.
        Map<Path, Map<List<String>, Object>> sources = new LinkedHashMap<>();
        List<Plan> plans = new ArrayList<>();
        List<Plan> committed = new ArrayList<>();
        Map<Path, Path> retired = new LinkedHashMap<>();
        // Sources that were deleted because an identical .bak already existed; rollback copies
        // these back instead of moving, so the older backup stays.
        Set<Path> reusedBackups = new HashSet<>();
        try {
            for (BladeConfigLayout.Group group : BladeConfigLayout.groups())
                for (String old : group.legacyPaths()) readLegacy(root.resolve(old), sources);
            readLegacy(root.resolve(OLD_CROWN), sources);
            readLegacy(root.resolve(OLD_WINGS), sources);
            // When no legacy file exists, nothing is written, and targets that already exist are
            // left untouched.
            if (sources.isEmpty()) return;

            for (BladeConfigLayout.Group group : BladeConfigLayout.groups()) {
                // Both the slash_art and special_effect defier_thorn paths match here, so the old
                // crown file feeds both; mergeMissing keeps only the keys each spec defines.
                boolean crown = group.path().endsWith("/defier_thorn.toml");
                boolean wings = group.spec() == DayBreakConfig.SPEC;
                // Skips groups for which no source is present, counting the two extra old files
                // for defier_thorn and day_break.
                if (group.legacyPaths().stream().noneMatch(p -> sources.containsKey(root.resolve(p)))
                        && (!crown || !sources.containsKey(root.resolve(OLD_CROWN)))
                        && (!wings || !sources.containsKey(root.resolve(OLD_WINGS))))
                    continue;
                Path target = root.resolve(group.path());
                if (Files.exists(target) && !Files.isRegularFile(target))
                    throw new IOException("Config target is not a file: " + target);
                byte[] original = Files.exists(target) ? Files.readAllBytes(target) : null;
                Files.createDirectories(target.getParent());
                // Staging in the target's own directory keeps the later move on the same file
                // store, which ATOMIC_MOVE needs.
                Path staged = Files.createTempFile(target.getParent(), "blade-layout-", ".tmp.toml");
                // The plan is recorded before any writing, so the finally block removes the temp
                // file even if filling it fails.
                plans.add(new Plan(target, staged, original, group.spec()));
                // Seeding the temp file with the current target lets existing values win over
                // legacy ones, because mergeMissing only adds keys that are absent.
                if (original != null) Files.write(staged, original);
                try (CommentedFileConfig output = CommentedFileConfig.builder(staged).sync().build()) {
                    output.load();
                    for (String old : group.legacyPaths())
                        mergeMissing(output, group.spec(), sources.get(root.resolve(old)));
                    if (crown) mergeMissing(output, group.spec(), oldCrown(sources.get(root.resolve(OLD_CROWN))));
                    if (wings) mergeMissing(output, group.spec(), oldWings(sources.get(root.resolve(OLD_WINGS))));
                    // Brings the merged file in line with the spec, for example by adding defaults
                    // for keys that no source supplied.
                    group.spec().correct(output);
                    output.save();
                }
            }

            // Installation starts only after every target has been staged; committed records which
            // targets rollback must undo.
            for (Plan plan : plans) {
                replace(plan.staged(), plan.target());
                committed.add(plan);
            }
            // Rereads each file from disk, so validation covers what was actually installed rather
            // than the in-memory copy.
            for (Plan plan : plans) {
                try (CommentedFileConfig installed = CommentedFileConfig.builder(plan.target()).sync().build()) {
                    installed.load();
                    if (!plan.spec().isCorrect(installed))
                        throw new IOException("Installed config failed validation: " + plan.target());
                }
            }
            // Legacy files are retired only after every target is installed and valid.
            for (Path source : sources.keySet()) {
                Path backup = backupPath(source);
                if (Files.exists(backup)) {
                    // A backup that backupPath reused must still match the source byte for byte
                    // (mismatch returns -1); anything else aborts and triggers rollback.
                    if (!Files.isRegularFile(backup) || Files.mismatch(source, backup) != -1L)
                        throw new IOException("Adjacent backup changed during migration: " + backup);
                    Files.delete(source);
                    reusedBackups.add(source);
                } else Files.move(source, backup);
                retired.put(source, backup);
            }
            VelleVoSlashArtMod.LOGGER.info(
                    "Grouped blade configurations; migrated originals retained as adjacent .bak files");
        } catch (Exception error) {
            // Restores each installed target from its saved bytes, or deletes it if it did not
            // exist before. Rollback errors are attached as suppressed exceptions, so the
            // remaining steps still run.
            for (Plan plan : committed) {
                try {
                    if (plan.original() == null) Files.deleteIfExists(plan.target());
                    else Files.write(plan.target(), plan.original());
                } catch (IOException rollback) {
                    error.addSuppressed(rollback);
                }
            }
            // Restores a retired source only if it is missing. A reused backup is copied so the
            // earlier .bak survives, while a fresh backup is moved back.
            for (Map.Entry<Path, Path> entry : retired.entrySet()) {
                try {
                    if (!Files.exists(entry.getKey())) {
                        if (reusedBackups.contains(entry.getKey())) Files.copy(entry.getValue(), entry.getKey());
                        else Files.move(entry.getValue(), entry.getKey());
                    }
                } catch (IOException rollback) {
                    error.addSuppressed(rollback);
                }
            }
            throw new IllegalStateException(
                    "Could not regroup blade configurations; originals retained for retry", error);
        } finally {
            // Runs on success, on the early return and on failure. After a successful replace the
            // staged path no longer exists, so deleteIfExists simply finds nothing.
            for (Plan plan : plans) {
                try {
                    Files.deleteIfExists(plan.staged());
                } catch (IOException error) {
                    VelleVoSlashArtMod.LOGGER.warn(
                            "Could not remove config migration temporary file {}", plan.staged(), error);
                }
            }
        }
    }

    /**
     * Tries name.bak, then name.1.bak, name.2.bak and so on, returning the first free name or the
     * first regular file identical to the source. Example: if defier_thorn.toml.bak exists with
     * other content and defier_thorn.toml.1.bak is absent, the result is defier_thorn.toml.1.bak.
     */
    private static Path backupPath(Path source) throws IOException {
        for (int index = 0; index < Integer.MAX_VALUE; index++) {
            Path candidate = source.resolveSibling(
                    source.getFileName() + (index == 0 ? ".bak" : "." + index + ".bak"));
            if (!Files.exists(candidate)) return candidate;
            if (Files.isRegularFile(candidate) && Files.mismatch(source, candidate) == -1L) return candidate;
        }
        throw new IOException("No available adjacent backup path for " + source);
    }

    /**
     * A missing file is skipped; a directory or other non-file at the path aborts the whole
     * migration.
     */
    private static void readLegacy(Path path, Map<Path, Map<List<String>, Object>> sources) throws IOException {
        if (!Files.exists(path)) return;
        if (!Files.isRegularFile(path)) throw new IOException("Legacy config is not a file: " + path);
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build()) {
            file.load();
            LinkedHashMap<List<String>, Object> leaves = new LinkedHashMap<>();
            flatten(file, List.of(), leaves);
            sources.put(path, leaves);
        }
    }

    /**
     * Flattens nested tables into full key paths; for example, recall_damage_multipliers inside
     * [carve_my_forms] becomes the key [carve_my_forms, recall_damage_multipliers]. Keys are
     * immutable copies so they behave as stable map keys.
     */
    private static void flatten(UnmodifiableConfig config, List<String> prefix, Map<List<String>, Object> leaves) {
        for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
            ArrayList<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            if (entry.getValue() instanceof UnmodifiableConfig child) flatten(child, path, leaves);
            else leaves.put(List.copyOf(path), entry.getValue());
        }
    }

    /**
     * Copies a legacy value only when the spec defines a value at that exact path and the output
     * lacks it, so unknown keys and section nodes are dropped. Lists are copied so the output does
     * not share the source list.
     */
    private static void mergeMissing(CommentedFileConfig output, ForgeConfigSpec spec, Map<List<String>, Object> values) {
        if (values == null) return;
        for (Map.Entry<List<String>, Object> entry : values.entrySet())
            if (spec.getSpec().get(entry.getKey()) instanceof ForgeConfigSpec.ValueSpec
                    && !output.contains(entry.getKey()))
                output.set(entry.getKey(), entry.getValue() instanceof List<?> list
                        ? new ArrayList<>(list) : entry.getValue());
    }

    /**
     * Swaps the old default recall multipliers [1, 2, 6] for CarveMyFormsConfig.DEFAULT_DAMAGE.
     * Any other list, such as [1, 2, 5], and all other keys pass through unchanged.
     */
    private static Map<List<String>, Object> oldCrown(Map<List<String>, Object> input) {
        if (input == null) return null;
        LinkedHashMap<List<String>, Object> result = new LinkedHashMap<>(input);
        List<String> key = List.of("carve_my_forms", "recall_damage_multipliers");
        if (result.get(key) instanceof List<?> list && list.size() == 3
                && list.get(0) instanceof Number a && a.doubleValue() == 1.0
                && list.get(1) instanceof Number b && b.doubleValue() == 2.0
                && list.get(2) instanceof Number c && c.doubleValue() == 6.0)
            result.put(key, CarveMyFormsConfig.DEFAULT_DAMAGE);
        return result;
    }

    /**
     * Keeps only three light_wings keys and moves them under day_break.light_wings, skipping any
     * that are absent. A collision multiplier of exactly 5.0 becomes 3.0, while a value such as
     * 4.5 stays 4.5.
     */
    private static Map<List<String>, Object> oldWings(Map<List<String>, Object> input) {
        if (input == null) return null;
        Map<List<String>, Object> result = new LinkedHashMap<>();
        for (String key : List.of("required_level", "collision_damage_multiplier", "durability_per_second")) {
            Object value = input.get(List.of("light_wings", key));
            if (value == null) continue;
            if (key.equals("collision_damage_multiplier") && value instanceof Number n && n.doubleValue() == 5.0)
                value = 3.0;
            result.put(List.of("day_break", "light_wings", key), value);
        }
        return result;
    }

    /**
     * Tries an atomic replace first and falls back to a plain replacing move when the file system
     * refuses atomic moves.
     */
    static void replace(Path staged, Path target) throws IOException {
        try {
            Files.move(staged, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException unsupported) {
            Files.move(staged, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private BladeConfigMigration() { }
}
