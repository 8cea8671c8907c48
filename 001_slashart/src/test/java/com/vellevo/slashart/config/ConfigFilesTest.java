/*
 * Seeds a distinct cooldown for each slash art and a distinct required level for each special
 * effect into TOML files, then checks that AddonConfig and the SpecialEffect registry return
 * exactly the seeded numbers. start fills SEEDED (file to "section.key" to value) alongside the
 * expected maps COOLDOWNS and LEVELS, and hands TestHost.start a writer that renders each SEEDED
 * file under the vellevo_slashblade folder of the directory it is given. All seeding has to finish
 * before TestHost.start is called, because the writer only sees what SEEDED holds by then.
 */
package com.vellevo.slashart.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.VelleVoSlashArtMod;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An admin edits the config files before the start: every value the mod reads by name must come from the file
 * and section it is written in. Each seeded value is distinct, so a getter reading a neighbouring section's key
 * shows up.
 */
class ConfigFilesTest {
    /**
     * The order matters: each art's seeded tick count comes from its position here, so reordering
     * changes the numbers but keeps them distinct.
     */
    private static final List<String> ARTS = List.of("heavenfall", "x_drive", "x_drive_final", "x_drive_ex", "one_drive",
            "sector_slash_drive", "sector_slash_drive_ex", "sector_slash_drive_final", "judgement_cut", "judgement_cut_ex",
            "judgement_cut_final", "dimensional_slash", "dimensional_slash_ex", "circle_slash", "circle_slash_ex",
            "circle_slash_final", "sakura_start", "sakura_end", "sakura_end_ex", "sakura_end_final", "sakura_end_super",
            "sword_attack", "sword_attack_ex", "sword_attack_final", "sword_attack_super");

    /** file → "section.key" → seeded value */
    private static final Map<String, Map<String, Object>> SEEDED = new LinkedHashMap<>();
    /**
     * Also serves as the counter for the next seeded cooldown, so an entry must be added right
     * after each seed.
     */
    private static final Map<String, Integer> COOLDOWNS = new LinkedHashMap<>();
    private static final Map<String, Integer> LEVELS = new LinkedHashMap<>();

    @BeforeAll
    static void start() {
        for (String art : ARTS) {
            // Odd values two apart: heavenfall gets 101, x_drive 103, x_drive_final 105, and so
            // on, so no two arts share a value.
            int ticks = 101 + 2 * COOLDOWNS.size();
            seed("slash_art/" + artFile(art), art + ".cooldown_ticks", ticks);
            COOLDOWNS.put(art, ticks);
        }
        // Effects with an _ex suffix normally share the base effect's file, and the switch below
        // handles the entries that share another effect's file.
        for (String effect : List.of("day_break", "light_wings", "carve_my_forms", "banquet", "double_slash", "double_slash_ex",
                "double_slash_magic_ex", "slash_drive", "slash_drive_ex", "wither_drive", "wither_drive_ex", "blade_drive",
                "blade_drive_ex", "percent_hp_damage", "percent_hp_damage_ex", "explosion_sword", "explosion_sword_ex",
                "fire_blade", "fire_blade_ex", "somany_sword", "somany_sword_ex")) {
            // Levels count up from 11 in list order: day_break 11, light_wings 12, carve_my_forms
            // 13.
            int level = 11 + LEVELS.size();
            String file = switch (effect) {
                case "light_wings" -> "day_break";
                case "banquet" -> "fire_blade";
                case "double_slash_magic_ex" -> "double_slash";
                // Strips only a trailing _ex: "slash_drive_ex" goes to slash_drive.toml and
                // "double_slash_ex" to double_slash.toml.
                default -> effect.replaceAll("_ex$", "");
            };
            // Light wings is nested inside day_break's table, so its key becomes
            // day_break.light_wings.required_level in day_break.toml.
            String section = effect.equals("light_wings") ? "day_break.light_wings" : effect;
            seed("special_effect/" + file + ".toml", section + ".required_level", level);
            LEVELS.put(effect, level);
        }
        TestHost.start(configDir -> SEEDED.forEach((file, values) -> write(configDir.resolve("vellevo_slashblade").resolve(file), values)));
    }

    /**
     * Maps an art name to its file by prefix; the loop order decides ties, so x_drive, x_drive_ex
     * and x_drive_final all land in x_drive.toml. An art with no match throws, which makes start
     * fail if a new entry in ARTS has no file here.
     */
    private static String artFile(String section) {
        for (String file : List.of("x_drive", "judgement_cut", "sector_slash_drive", "circle_slash", "sword_attack", "heavenfall")) {
            if (section.startsWith(file)) return file + ".toml";
        }
        if (section.startsWith("one_drive")) return "x_drive.toml";
        if (section.startsWith("dimensional_slash")) return "judgement_cut.toml";
        if (section.startsWith("sakura_")) return "sakura_end.toml";
        throw new IllegalArgumentException(section);
    }


    private static void seed(String file, String path, Object value) {
        SEEDED.computeIfAbsent(file, f -> new LinkedHashMap<>()).put(path, value);
    }

    /**
     * Splits each path at its last dot, so "day_break.light_wings.required_level" becomes table
     * [day_break.light_wings] with key required_level. Sections keep first-seen order, and each
     * emits "[section]" followed by its "key = value" lines.
     */
    private static void write(Path file, Map<String, Object> values) {
        Map<String, StringBuilder> sections = new LinkedHashMap<>();
        values.forEach((path, value) -> {
            int dot = path.lastIndexOf('.');
            sections.computeIfAbsent(path.substring(0, dot), s -> new StringBuilder())
                    .append(path.substring(dot + 1)).append(" = ").append(value).append('\n');
        });
        StringBuilder text = new StringBuilder();
        sections.forEach((section, body) -> text.append('[').append(section).append("]\n").append(body));
        try {
            // The slash_art and special_effect subfolders may not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped because write runs inside a forEach lambda, which cannot throw a checked
            // exception.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void artCooldownsComeFromTheArtsSection() {
        // The art name is the failure message, so a mismatch names the getter's section.
        COOLDOWNS.forEach((art, ticks) ->
                assertEquals(OptionalInt.of(ticks), AddonConfig.findSlashArtCooldownTicks(VelleVoSlashArtMod.id(art)), art));
        // Bear Their Names has a fixed cooldown here; its cooldown_ticks key is read by the art itself.
        assertEquals(OptionalInt.of(20), AddonConfig.findSlashArtCooldownTicks(VelleVoSlashArtMod.id("bear_their_names")));
        // Same path under the slashblade namespace finds nothing, so the lookup is keyed by the
        // full id and not just the path.
        assertEquals(OptionalInt.empty(), AddonConfig.findSlashArtCooldownTicks(new net.minecraft.resources.ResourceLocation("slashblade", "x_drive")));
    }

    @Test
    void specialEffectLevelsComeFromTheEffectsSection() {
        var registry = RegistryManager.ACTIVE.getRegistry(SpecialEffect.REGISTRY_KEY);
        // Looks up each effect by the mod's id and compares its required level with the level
        // seeded for it.
        LEVELS.forEach((effect, level) ->
                assertEquals(level, registry.getValue(VelleVoSlashArtMod.id(effect)).getRequestLevel(), effect));
    }
}
