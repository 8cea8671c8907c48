/*
 * Maps a blade ID to its switch partner, using four fixed pairs in the slashblade namespace plus
 * custom pairs parsed from config strings. parseCustomPairs checks the raw entries so that no
 * custom pair reuses a built-in blade or a blade from an earlier custom pair. resolveTargetBlade
 * then searches the built-ins before the custom list and returns the other side of the first pair
 * that contains the blade. The one-argument lookup reads its custom pairs from BladeSwitchConfig.
 */
package com.vellevo.slashart.bladeswitch;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.BladeSwitchConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Blade pairs for the "switch blade" keybind. Hardcoded switches exclusively using the `slashblade:` namespace.
 */
public final class BladeSwitchPairs {

    public record Pair(ResourceLocation bladeA, ResourceLocation bladeB) {}
    /**
     * Every ID here is reserved against custom entries, and this list is scanned before any custom
     * pair during lookup.
     */
    private static final List<Pair> PAIRS = List.of(
            pair("march7th_4", "march7th_4_ex"),
            pair("denia_4", "denia_4_ex"),
            pair("fire_fly_4", "fire_fly_4_ex"),
            pair("everbright_polestar", "everbright_polestar_light_wings")
    );

    private static Pair pair(String a, String b) {
        return new Pair(new ResourceLocation("slashblade", a), new ResourceLocation("slashblade", b));
    }

    public static List<Pair> pairs() {
        return PAIRS;
    }

    public static Optional<ResourceLocation> resolveTargetBlade(ResourceLocation current) {
        return resolveTargetBlade(current, BladeSwitchConfig.customPairs());
    }

    /**
     * Switching works in both directions: matching either side returns the other, so march7th_4
     * yields march7th_4_ex and back again, and an ID found in no pair gives an empty Optional.
     */
    public static Optional<ResourceLocation> resolveTargetBlade(ResourceLocation current, List<Pair> custom) {
        for (Pair pair : PAIRS) {
            if (pair.bladeA().equals(current)) {
                return Optional.of(pair.bladeB());
            }
            if (pair.bladeB().equals(current)) {
                return Optional.of(pair.bladeA());
            }
        }
        for (Pair pair : custom) {
            if (pair.bladeA().equals(current)) {
                return Optional.of(pair.bladeB());
            }
            if (pair.bladeB().equals(current)) {
                return Optional.of(pair.bladeA());
            }
        }
        return Optional.empty();
    }

    public static List<Pair> parseCustomPairs(List<? extends String> entries) {
        Set<ResourceLocation> reserved = new HashSet<>();
        for (Pair pair : PAIRS) {
            reserved.add(pair.bladeA());
            reserved.add(pair.bladeB());
        }
        Set<ResourceLocation> used = new HashSet<>();
        List<Pair> accepted = new ArrayList<>();

        for (String entry : entries) {
            // The -1 limit keeps trailing empty fields, so "x|" splits into two elements with an
            // empty second ID that the blank check below rejects, while "x|y|z" splits into three
            // and leaves both IDs null.
            String[] ids = entry.split("\\|", -1);
            ResourceLocation a = ids.length == 2 ? ResourceLocation.m_135820_(ids[0].trim()) : null;
            ResourceLocation b = ids.length == 2 ? ResourceLocation.m_135820_(ids[1].trim()) : null;

            String reason = null;
            if (a == null || b == null || ids[0].isBlank() || ids[1].isBlank() || a.equals(b)) {
                reason = "invalid pair; expected two different blade IDs separated by |";
            } else if (reserved.contains(a) || reserved.contains(b)) {
                reason = "a blade belongs to a built-in switch pair";
            } else if (used.contains(a) || used.contains(b)) {
                reason = "a blade is already used by an earlier custom pair";
            }

            if (reason != null) {
                VelleVoSlashArtMod.LOGGER.warn("Ignoring blade_switch entry '{}': {}", entry, reason);
                continue;
            }

            // Blades are marked as used only after their entry is accepted, so a rejected entry
            // does not block later ones.
            accepted.add(new Pair(a, b));
            used.add(a);
            used.add(b);
        }
        // The returned list is an unmodifiable copy.
        return List.copyOf(accepted);
    }

    private BladeSwitchPairs() {}
}
