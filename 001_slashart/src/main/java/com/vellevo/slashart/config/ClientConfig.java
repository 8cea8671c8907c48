/*
 * Registers four client screen-effect toggles as a Forge spec. The getters do not read the spec
 * values; they parse the client TOML file directly with night-config and cache the result in a
 * Preferences record. preferences() is synchronized and rate-limited, and a failed read keeps the
 * last good values. allowsScreenEffect maps effect codes to individual toggles.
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
	public static final String PATH = "vellevo_slashblade/client.toml";
	public static final ForgeConfigSpec SPEC;

	static {
		var builder = new ForgeConfigSpec.Builder();
		builder.push("screen_effects");
		builder.comment("是否开启色散效果").define("chromatic", true);
		builder.comment("是否开启黑白闪效果").define("impact_flash", true);
		builder.comment("是否开启震屏效果").define("screen_shake", true);
		builder.comment("是否开启运镜（超SA镜头拉远；不影响角色朝向锁定）").define("camera_motion", true);
		builder.pop();
		SPEC = builder.build();
	}

	/**
	 * Every effect counts as enabled until the first successful read of the file.
	 */
	private static Preferences current = new Preferences(true, true, true, true);
	private static long nextCheck;
	private static FileTime lastModified;
	/**
	 * Starts at -1 so the first successful attribute read can never match the cached size.
	 */
	private static long lastSize = -1L;

	public static boolean screenShake() {
		return preferences().screenShake();
	}

	public static boolean cameraMotion() {
		return preferences().cameraMotion();
	}

	/**
	 * Code 1 is chromatic aberration and 2 is impact flash; every other code is always allowed.
	 */
	public static boolean allowsScreenEffect(int effect) {
		return switch (effect) {
			case 1 -> preferences().chromatic();
			case 2 -> preferences().impactFlash();
			default -> true;
		};
	}

	// Re-reads the client file at most every 250 ms, and only when its time or size changed.
	private static synchronized Preferences preferences() {
		long now = System.nanoTime();
		if (now < nextCheck) return current;
		nextCheck = now + 250_000_000L;
		var path = FMLPaths.CONFIGDIR.get().resolve(PATH);
		try {
			var attributes = Files.readAttributes(path, BasicFileAttributes.class);
			// Skips reparsing when both the modification time and the size are unchanged since the
			// last successful load.
			if (attributes.lastModifiedTime().equals(lastModified) && attributes.size() == lastSize) return current;
			try (var file = CommentedFileConfig.builder(path).sync().build()) {
				file.load();
				var chromatic = file.get("screen_effects.chromatic");
				var impact = file.get("screen_effects.impact_flash");
				var shake = file.get("screen_effects.screen_shake");
				var motion = file.get("screen_effects.camera_motion");
				// A missing camera_motion entry counts as enabled. The other three keys must be
				// present as Booleans.
				if (motion == null) motion = true;
				if (!(chromatic instanceof Boolean) || !(impact instanceof Boolean)
						|| !(shake instanceof Boolean) || !(motion instanceof Boolean)) {
					// Thrown so that control reaches the catch below, which leaves current
					// untouched.
					throw new IllegalArgumentException("Screen effect preferences must be booleans");
				}
				current = new Preferences((boolean) chromatic, (boolean) impact, (boolean) shake, (boolean) motion);
			}
			// The file stamp is recorded only after a successful parse, so a bad file is retried
			// on the next check.
			lastModified = attributes.lastModifiedTime();
			lastSize = attributes.size();
		} catch (Exception error) {
			// After a failure, the next attempt waits one second instead of 250 ms.
			nextCheck = now + 1_000_000_000L;
			VelleVoSlashArtMod.LOGGER.debug("Could not reload client screen preferences; retaining previous values", error);
		}
		return current;
	}

	private record Preferences(boolean chromatic, boolean impactFlash, boolean screenShake, boolean cameraMotion) {
	}

	private ClientConfig() {
	}
}
