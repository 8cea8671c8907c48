/*
 * Holds a fixed list of blade pairs in the slashblade namespace and answers which blade a given
 * blade switches to; each pair works in both directions. It also moves a leftover config file
 * aside, since the pairs no longer come from it.
 */
package com.vellevo.slashart.bladeswitch;

import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 切刀配对表：每一对刀可以互相切换。
 */
public final class BladeSwitchPairs {
    public record Pair(ResourceLocation bladeA, ResourceLocation bladeB) {
    }

    /**
     * Fixed when the class loads; the list cannot be changed at run time.
     */
    private static final List<Pair> PAIRS = List.of(
        pair("march7th_4", "march7th_4_ex"),
        pair("denia_4", "denia_4_ex"),
        pair("fire_fly_4", "fire_fly_4_ex"),
        pair("everbright_polestar", "everbright_polestar_light_wings")
    );

    private static Pair pair(String first, String second) {
        return new Pair(new ResourceLocation("slashblade", first), new ResourceLocation("slashblade", second));
    }

    public static List<Pair> pairs() {
        return PAIRS;
    }

    /**
     * Scans the pairs in order and returns the other member of the first pair containing the id.
     * An id found in no pair, including null, gives an empty result.
     */
    public static Optional<ResourceLocation> resolveTargetBlade(ResourceLocation current) {
        for (Pair pair : PAIRS) {
            if (pair.bladeA().equals(current)) return Optional.of(pair.bladeB());
            if (pair.bladeB().equals(current)) return Optional.of(pair.bladeA());
        }
        return Optional.empty();
    }

    /**
     * 把旧的 blade_switch.toml 移到同目录下的备份文件，配对表已内置。
     */
    public static void retireLegacyConfig(Path configDirectory) {
        Path legacy = configDirectory
            .resolve("vellevo_slashblade/blade_switch.toml");
        // If the file is missing, or a directory sits at that path, there is nothing to retire.
        if (!Files.isRegularFile(legacy)) return;
        try {
            // The temp file gets a unique name in the same directory, so each run keeps its own
            // backup; the move then overwrites that empty placeholder.
            Path backup = Files.createTempFile(
                legacy.getParent(), "blade_switch-legacy-", ".toml.bak");
            Files.move(legacy, backup, StandardCopyOption.REPLACE_EXISTING);
            VelleVoSlashArtMod.LOGGER.info("Retired blade_switch config; built-in form pairs are active. Backup: {}", backup);
        } catch (IOException e) {
            VelleVoSlashArtMod.LOGGER.warn("Could not archive unused blade_switch config {}", legacy, e);
        }
    }

    private BladeSwitchPairs() {
    }
}
