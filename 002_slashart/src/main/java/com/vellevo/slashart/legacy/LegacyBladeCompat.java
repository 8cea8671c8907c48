/*
 * Reads the set of legacy content blade names from a classpath JSON string array once, when the
 * class loads, and answers whether a blade definition's name is in it. It also resolves a blade id
 * for a stack, from its translation key when that key has the item form, or else from the item
 * registry.
 */
package com.vellevo.slashart.legacy;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class LegacyBladeCompat {
    private static final Set<String> CONTENT_BLADES = loadBladeNames();

    private LegacyBladeCompat() {
    }

    /**
     * A missing resource throws IllegalStateException and an I/O failure throws
     * ExceptionInInitializerError; Set.of also rejects duplicate or null names, so the class
     * cannot load with a malformed list.
     */
    private static Set<String> loadBladeNames() {
        try (InputStream stream = LegacyBladeCompat.class.getResourceAsStream("/vellevo-legacy-blades.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing legacy blade manifest");
            }
            return Set.of(new Gson().fromJson(
                    new InputStreamReader(stream, StandardCharsets.UTF_8), String[].class));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static boolean isContentBlade(SlashBladeDefinition blade) {
        return CONTENT_BLADES.contains(blade.getName().toString());
    }

    // Derives the blade id from a translation key of the form "item.<namespace>.<path>"
    public static ResourceLocation getBladeId(ItemStack stack) {
        // An absent capability yields an empty key.
        String key = stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getTranslationKey())
                .orElse("");
        // Falls back to the translationKey string stored under bladeState in the stack's data.
        if (key.isBlank() && stack.m_41782_()) {
            key = stack.m_41783_().m_128469_("bladeState").m_128461_("translationKey");
        }
        if (key.startsWith("item.")) {
            // Only the first dot becomes the namespace separator: "item.example.blade_one" becomes
            // "example:blade_one", and "item.ns.a.b" becomes "ns:a.b". A null result falls through
            // to the registry key.
            ResourceLocation id = ResourceLocation.m_135820_(key.substring(5).replaceFirst("\\.", ":"));
            if (id != null) {
                return id;
            }
        }
        return ForgeRegistries.ITEMS.getKey(stack.m_41720_());
    }
}
