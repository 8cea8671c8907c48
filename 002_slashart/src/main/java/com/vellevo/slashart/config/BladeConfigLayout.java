/*
 * Builds the list of sixteen config groups, one slash_art file and one special_effect file for
 * each of eight blades. Each group ties a Forge spec to its grouped file path and to the older
 * file names it replaces. register() hands every group to Forge as a COMMON config, and the
 * migration walks the same list to find legacy files.
 */
package com.vellevo.slashart.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** The public layout is declared once and used by both runtime config registration and startup migration. */
public final class BladeConfigLayout {
    /**
     * Both path and legacyPaths are relative to the config directory and already carry the
     * vellevo_slashblade/<dir>/ prefix and the .toml suffix.
     */
    public record Group(String path, ForgeConfigSpec spec, List<String> legacyPaths) { }

    private static Group sa(String blade, ForgeConfigSpec spec, String... old) {
        return group("slash_art", blade, spec, old);
    }

    private static Group se(String blade, ForgeConfigSpec spec, String... old) {
        return group("special_effect", blade, spec, old);
    }

    /**
     * Legacy names get the same directory prefix as the new file. For example, ("slash_art",
     * "herta", spec, "circle_slash") gives the path "vellevo_slashblade/slash_art/herta.toml"
     * and the legacy path "vellevo_slashblade/slash_art/circle_slash.toml".
     */
    private static Group group(String dir, String blade, ForgeConfigSpec spec, String... old) {
        String prefix = "vellevo_slashblade/" + dir + "/";
        return new Group(prefix + blade + ".toml", spec,
                Arrays.stream(old).map(name -> prefix + name + ".toml").toList());
    }

    /**
     * Returns a new immutable list on each call, in a fixed order. The migration merges legacy
     * files in the order listed here and only fills absent keys, so earlier legacy names win. For
     * example, fire_fly's special effect reads double_slash before wip and slash_drive.
     */
    public static List<Group> groups() {
        return List.of(
                sa("fire_fly", AddonConfig.X_DRIVE_SPEC, "x_drive"),
                sa("miyabi", AddonConfig.SECTOR_SLASH_DRIVE_SPEC, "sector_slash_drive"),
                sa("herta", AddonConfig.CIRCLE_SLASH_SPEC, "circle_slash"),
                sa("march7th", AddonConfig.SAKURA_END_SPEC, "sakura_end"),
                sa("cyrene", AddonConfig.SWORD_ATTACK_SPEC, "sword_attack"),
                sa("denia", AddonConfig.JUDGEMENT_CUT_SPEC, "judgement_cut"),
                sa("everbright_polestar", HeavenfallConfig.SPEC, "heavenfall"),
                sa("defier_thorn", BearTheirNamesConfig.SPEC, "bear_their_names"),
                se("fire_fly", SpecialEffectConfig.DOUBLE_SLASH_SPEC, "double_slash", "wip", "slash_drive"),
                se("miyabi", SpecialEffectConfig.EXPLOSION_SWORD_SPEC, "explosion_sword"),
                se("herta", SpecialEffectConfig.BLADE_DRIVE_SPEC, "blade_drive"),
                se("march7th", SpecialEffectConfig.WITHER_DRIVE_SPEC, "wither_drive", "percent_hp_damage"),
                se("cyrene", SpecialEffectConfig.SOMANY_SWORD_SPEC, "somany_sword"),
                se("denia", SpecialEffectConfig.FIRE_BLADE_SPEC, "fire_blade"),
                se("everbright_polestar", DayBreakConfig.SPEC, "day_break"),
                se("defier_thorn", CarveMyFormsConfig.SPEC, "carve_my_forms")
        );
    }

    /**
     * Each group is registered under its own file name; no two entries in groups() share both a
     * dir and a blade, so no two paths collide.
     */
    public static void register() {
        for (Group group : groups())
            ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, group.spec(), group.path());
    }

    private BladeConfigLayout() { }
}
