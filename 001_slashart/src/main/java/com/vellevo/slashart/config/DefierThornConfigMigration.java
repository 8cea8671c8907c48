/*
 * Converts a legacy combined defier_thorn.toml into the newer carve_my_forms and bear_their_names
 * files. It copies only known keys that are present and writes a target file only if that file
 * does not exist yet. It then backs up the legacy file and deletes it. Any failure logs the error,
 * keeps the source in place and rethrows.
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

public final class DefierThornConfigMigration {
	public static void migrate(Path configDir) {
		Path source = configDir.resolve("vellevo_slashblade/defier_thorn.toml");
		// Does nothing when there is no legacy file, so repeated runs after a successful split are
		// no-ops.
		if (!Files.isRegularFile(source)) return;
		try (var legacy = CommentedFileConfig.builder(source).sync().build()) {
			legacy.load();
			LinkedHashMap<String, Object> carve = new LinkedHashMap<>();
			var carveDamage = legacy.get("carve_my_forms.recall_damage_multipliers");
			// Swaps a list that still holds the old defaults [1, 2, 6] for the current defaults
			// [1, 2, 8]; customised lists are carried over as they are.
			if (isOldDefault(carveDamage)) carveDamage = CarveMyFormsConfig.DEFAULT_DAMAGE;
			if (carveDamage != null) carve.put("carve_my_forms.recall_damage_multipliers", carveDamage);
			LinkedHashMap<String, Object> bear = new LinkedHashMap<>();
			for (String key : List.of("damage_multiplier", "cooldown_ticks", "super.damage_multiplier", "super.cooldown_ticks", "super.hit_count", "super.destroy_terrain")) {
				var value = legacy.get("bear_their_names." + key);
				if (value != null) bear.put("bear_their_names." + key, value);
			}
			// The backup gets a unique temporary name and is written before either target, so the
			// original data survives a later failure.
			Path backup = Files.createTempFile(source.getParent(), "defier_thorn-pre-split-", ".toml.bak");
			Files.copy(source, backup, StandardCopyOption.REPLACE_EXISTING);
			writeMissing(configDir.resolve(CarveMyFormsConfig.PATH), carve);
			writeMissing(configDir.resolve(BearTheirNamesConfig.PATH), bear);
			// Closes the legacy handle before deleting its file; the try-with-resources close runs
			// again afterwards.
			legacy.close();
			Files.delete(source);
			VelleVoSlashArtMod.LOGGER.info("Split defier_thorn config; preserved legacy file at {}", backup);
		} catch (Exception error) {
			VelleVoSlashArtMod.LOGGER.error("Could not split defier_thorn config; original retained for retry", error);
			// Rethrows so loading stops. The source stays in place, so the next launch tries the
			// split again.
			throw new IllegalStateException("Could not migrate defier_thorn configuration", error);
		}
	}

	private static boolean isOldDefault(Object value) {
		if (!(value instanceof List<?> values) || values.size() != 3) return false;
		double[] defaults = {1.0D, 2.0D, 6.0D};
		for (int i = 0; i < defaults.length; i++) {
			if (!(values.get(i) instanceof Number number) || number.doubleValue() != defaults[i]) return false;
		}
		return true;
	}

	private static void writeMissing(Path target, Map<String, Object> values) throws IOException {
		// An existing target is left unchanged. It is only loaded so that an unparseable file
		// fails the migration.
		if (Files.exists(target)) {
			if (!Files.isRegularFile(target)) throw new IOException("Config target is not a file: " + target);
			try (var config = CommentedFileConfig.builder(target).sync().build()) { config.load(); }
			return;
		}
		Files.createDirectories(target.getParent());
		// Writes to a temporary file in the same directory and then moves it into place, so a
		// partly written target never appears. The move has no replace option, so it fails if the
		// target appeared in the meantime.
		Path temp = Files.createTempFile(target.getParent(), "config-split-", ".tmp.toml");
		try {
			try (var config = CommentedFileConfig.builder(temp).sync().build()) {
				values.forEach(((Config) config)::set);
				config.save();
			}
			Files.move(temp, target);
		} finally {
			// After a successful move this does nothing. After a failure it removes the leftover
			// temporary file.
			Files.deleteIfExists(temp);
		}
	}

	private DefierThornConfigMigration() {
	}
}
