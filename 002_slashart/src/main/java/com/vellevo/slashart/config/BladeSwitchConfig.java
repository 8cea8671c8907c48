/*
 * Defines the blade-switch list in a Forge config spec and turns it into lookups. Each entry is
 * the text "idA <-> idB". The spec validator and pairs() both run the same parsePair, so malformed
 * entries are rejected when the config is loaded and skipped when read. resolveTargetBlade parses
 * the list again on every call and returns the partner of the first pair naming the given blade.
 */
package com.vellevo.slashart.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class BladeSwitchConfig {
    public static final ForgeConfigSpec SPEC;

    /**
     * Raw strings as stored in the config; parsing happens only through parsePair.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SWITCH_PAIRS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Section text: switching blade forms with the Z key, and only two-way switching for now.
        builder.comment("按 Z 切换刀形态的配置。", "当前仅支持双向来回切换。").push("blade_switch");
        SWITCH_PAIRS = builder.comment(
                "可双向切换的命名刀列表。",
                "格式：\"命名刀A <-> 命名刀B\"。",
                "例如：\"slashblade:slashblade_old <-> slashblade:slashblade_new\"。"
        ).defineListAllowEmpty(
                List.of("switch_pairs"),
                () -> List.of(
                        "slashblade:march7th_4 <-> slashblade:march7th_4_ex",
                        "slashblade:denia_4 <-> slashblade:denia_4_ex",
                        "slashblade:fire_fly_4 <-> slashblade:fire_fly_4_ex"
                ),
                BladeSwitchConfig::isValidPair
        );
        builder.pop();
        SPEC = builder.build();
    }

    private BladeSwitchConfig() {
    }

    /**
     * Builds a fresh list on every call, so edits to the config show up without any cache to
     * clear.
     */
    public static List<BladeSwitchPair> pairs() {
        ArrayList<BladeSwitchPair> resolved = new ArrayList<>();
        for (String entry : SWITCH_PAIRS.get()) {
            BladeSwitchPair pair = parsePair(entry);
            if (pair != null) {
                resolved.add(pair);
            }
        }
        return resolved;
    }

    /**
     * The first matching pair wins. If one blade appears in two pairs, later pairs are never
     * consulted for it. With the defaults, slashblade:denia_4 resolves to slashblade:denia_4_ex
     * and back.
     */
    public static Optional<ResourceLocation> resolveTargetBlade(ResourceLocation currentBladeId) {
        for (BladeSwitchPair pair : pairs()) {
            Optional<ResourceLocation> target = pair.resolveTarget(currentBladeId);
            if (target.isPresent()) {
                return target;
            }
        }
        return Optional.empty();
    }

    private static boolean isValidPair(Object raw) {
        // Anything other than a String is rejected without being parsed.
        return raw instanceof String entry && parsePair(entry) != null;
    }

    private static BladeSwitchPair parsePair(String raw) {
        if (raw == null) {
            return null;
        }

        // Whitespace around the arrow is optional, so "a<->b" and "a  <->  b" both split into two
        // parts. "a <-> b <-> c" gives three, and "a <->" gives one because split drops trailing
        // empty strings; both are rejected.
        String[] parts = raw.trim().split("\\s*<->\\s*");
        if (parts.length != 2) {
            return null;
        }

        ResourceLocation leftId = ResourceLocation.m_135820_(parts[0].trim());
        ResourceLocation rightId = ResourceLocation.m_135820_(parts[1].trim());
        // Null results from ResourceLocation.m_135820_ count as invalid, and so does a pair that
        // names the same blade on both sides.
        if (leftId == null || rightId == null || leftId.equals(rightId)) {
            return null;
        }

        return new BladeSwitchPair(leftId, rightId);
    }

    /**
     * Symmetric pair: resolveTarget maps either side to the other, and any other blade to empty.
     */
    public record BladeSwitchPair(ResourceLocation bladeA, ResourceLocation bladeB) {
        public Optional<ResourceLocation> resolveTarget(ResourceLocation currentBlade) {
            if (this.bladeA.equals(currentBlade)) {
                return Optional.of(this.bladeB);
            }
            if (this.bladeB.equals(currentBlade)) {
                return Optional.of(this.bladeA);
            }
            return Optional.empty();
        }
    }
}
