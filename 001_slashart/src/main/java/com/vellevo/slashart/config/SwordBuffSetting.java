/*
 * Holds one list setting whose entries have the form "namespace:effect:level" and turns it into
 * effect/amplifier pairs. Entries are checked against the mob effect registry, and invalid ones
 * are logged and skipped. The parsed result is cached and rebuilt only when the config list
 * changes.
 */
package com.vellevo.slashart.config;

import com.vellevo.slashart.VelleVoSlashArtMod;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/** A list configuration of registry-backed potion effects and zero-based amplifiers. */
public final class SwordBuffSetting {
    /**
     * The amplifier is zero-based: a configured level of 1 gives amplifier 0.
     */
    public record Effect(MobEffect type, int amplifier) {
    }

    private final ForgeConfigSpec.ConfigValue<List<? extends String>> value;
    /**
     * Null until the first call to effects(), so that first call always parses.
     */
    private List<? extends String> previous;
    private List<Effect> cached = List.of();

    public SwordBuffSetting(ForgeConfigSpec.Builder builder, String path, String description, String defaultEffect, int defaultLevel) {
        this(builder, path, description, defaultEffect, defaultLevel,
                "列表格式参考：[\"minecraft:strength:1\", \"minecraft:speed:1\"]，允许多个效果，允许为空");
    }
    public SwordBuffSetting(ForgeConfigSpec.Builder builder, String path, String description, String defaultEffect, int defaultLevel, String formatComment) {
        // The validator accepts any String, so malformed entries pass the spec and are only
        // filtered out in parse. With effect "minecraft:speed" and level 1, the default list is
        // ["minecraft:speed:1"].
        value = builder.comment(description, formatComment).defineListAllowEmpty(List.of(path),
                () -> List.of(defaultEffect + ":" + defaultLevel), raw -> raw instanceof String);
    }
    /** Re-parses only when the configured list differs from the last parsed one. */
    public List<Effect> effects() {
        List<? extends String> current = value.get();
        if (previous == null || !previous.equals(current)) {
            cached = parse(current);
            // Stores a copy so that the next comparison is made against the list exactly as it was
            // parsed.
            previous = List.copyOf(current);
        }
        return cached;
    }

    /**
     * A LinkedHashMap keeps the effects in their order of first appearance. When an effect is
     * listed twice, the higher amplifier wins.
     */
    public static List<Effect> parse(List<? extends String> values) {
        LinkedHashMap<MobEffect, Integer> merged = new LinkedHashMap<>();
        for (String raw : values) try {
            // The last colon is used because the effect ID itself contains one.
            // "minecraft:strength:2" splits into "minecraft:strength" and "2". Separator values of
            // -1 (no colon) or 0 (leading colon) are rejected.
            int separator = raw.lastIndexOf(':');
            if (separator <= 0) throw new IllegalArgumentException("expected effect ID:level");
            ResourceLocation id = ResourceLocation.m_135820_(raw.substring(0, separator).trim());
            // A non-numeric level throws NumberFormatException, which the catch below treats like
            // any other bad entry.
            int level = Integer.parseInt(raw.substring(separator + 1).trim());
            if (id == null || !ForgeRegistries.MOB_EFFECTS.containsKey(id) || level < 1 || level > 256)
                throw new IllegalArgumentException("unknown effect or invalid level");
            // Example: "minecraft:speed:1" then "minecraft:speed:3" merge to max(0, 2), giving
            // amplifier 2.
            merged.merge(ForgeRegistries.MOB_EFFECTS.getValue(id), level - 1, Math::max);
        } catch (RuntimeException exception) {
            VelleVoSlashArtMod.LOGGER.warn("Ignoring sword buff entry '{}': {}", raw, exception.getMessage());
        }
        return merged.entrySet().stream().map(entry -> new Effect(entry.getKey(), entry.getValue())).toList();
    }
}
