/*
 * Forge entry point that wires the mod up while it is being constructed. It reads the mod event
 * bus, sets up networking, runs a cleanup and two migrations against the config directory, then
 * registers every config spec and hands each deferred register to the bus. All config files go
 * under a vellevo_slashblade subfolder, grouped into slash_art and special_effect files plus one
 * client file. Content ids are built by id, which uses CONTENT_NAMESPACE rather than MODID, so
 * registered content lives in a different namespace from the mod id.
 */
package com.vellevo.slashart;

import com.mojang.logging.LogUtils;
import com.vellevo.slashart.bladeswitch.BladeSwitchPairs;
import com.vellevo.slashart.config.BearTheirNamesConfig;
import com.vellevo.slashart.config.CarveMyFormsConfig;
import com.vellevo.slashart.config.ClientConfig;
import com.vellevo.slashart.config.DefierThornConfigMigration;
import com.vellevo.slashart.config.LightWingsConfigMigration;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.registry.CSAAttributeRegistry;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSACreativeTabRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;
import com.vellevo.slashart.registry.CSASlashArtRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

@Mod(VelleVoSlashArtMod.MODID)
public final class VelleVoSlashArtMod {
    public static final String MODID = "vellevo_slashblade";
    /**
     * Namespace for every ResourceLocation made by id, so id("bear_their_names") yields
     * star_fantasy:bear_their_names.
     */
    public static final String CONTENT_NAMESPACE = "star_fantasy";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleVoSlashArtMod() {
        // Read once here and passed to each deferred register below.
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        CSANetwork.register();
        // These three file operations run before any registerConfig call, so they act on the files
        // in the config directory before Forge loads the specs registered below.
        BladeSwitchPairs.retireLegacyConfig(FMLPaths.CONFIGDIR.get());
        LightWingsConfigMigration.migrate(FMLPaths.CONFIGDIR.get());
        DefierThornConfigMigration.migrate(FMLPaths.CONFIGDIR.get());
        // Paths are relative to the config directory, and the subfolders keep slash-art settings
        // apart from special-effect settings.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CarveMyFormsConfig.SPEC, "vellevo_slashblade/special_effect/carve_my_forms.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BearTheirNamesConfig.SPEC, "vellevo_slashblade/slash_art/bear_their_names.toml");

        // Each deferred register must be attached to the mod bus during construction so that its
        // entries are created when the registry events fire.
        CSACreativeTabRegistry.TABS.register(modBus);
        CSAAttributeRegistry.ATTRIBUTES.register(modBus);
        CSAEntityRegistry.ENTITIES.register(modBus);
        CSAParticleRegistry.PARTICLES.register(modBus);
        CSAComboRegistry.COMBO_STATES.register(modBus); // Register ComboStates after Attributes
        CSAMobEffectRegistry.MOB_EFFECTS.register(modBus);
        
        // Slash arts and special effects get their own registries, kept apart from the combo
        // states above.
        CSASlashArtRegistry.SLASH_ARTS.register(modBus);
        CSASpecialEffectRegistry.SPECIAL_EFFECTS.register(modBus);
        
        // CLIENT-type config, so Forge loads it only on the client side.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.CLIENT, ClientConfig.SPEC, "vellevo_slashblade/client.toml");
        
        CSASoundRegistry.SOUNDS.register(modBus);

        // AddonConfig holds several independent specs, and each one is given its own file.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.X_DRIVE_SPEC, "vellevo_slashblade/slash_art/x_drive.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.JUDGEMENT_CUT_SPEC, "vellevo_slashblade/slash_art/judgement_cut.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.SECTOR_SLASH_DRIVE_SPEC, "vellevo_slashblade/slash_art/sector_slash_drive.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.CIRCLE_SLASH_SPEC, "vellevo_slashblade/slash_art/circle_slash.toml");
        
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.SAKURA_END_SPEC, "vellevo_slashblade/slash_art/sakura_end.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.AddonConfig.SWORD_ATTACK_SPEC, "vellevo_slashblade/slash_art/sword_attack.toml");

        // Special Effects Configs
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.DOUBLE_SLASH_SPEC, "vellevo_slashblade/special_effect/double_slash.toml");
        // SpecialEffectConfig works the same way: one spec per effect, each with its own file
        // under special_effect.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.SLASH_DRIVE_SPEC, "vellevo_slashblade/special_effect/slash_drive.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.WITHER_DRIVE_SPEC, "vellevo_slashblade/special_effect/wither_drive.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.BLADE_DRIVE_SPEC, "vellevo_slashblade/special_effect/blade_drive.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.PERCENT_HP_DAMAGE_SPEC, "vellevo_slashblade/special_effect/percent_hp_damage.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.EXPLOSION_SWORD_SPEC, "vellevo_slashblade/special_effect/explosion_sword.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.FIRE_BLADE_SPEC, "vellevo_slashblade/special_effect/fire_blade.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.SpecialEffectConfig.SOMANY_SWORD_SPEC, "vellevo_slashblade/special_effect/somany_sword.toml");
        // DayBreak and Heavenfall have their own config classes, and the Heavenfall file goes
        // under slash_art rather than special_effect.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.DayBreakConfig.SPEC, "vellevo_slashblade/special_effect/day_break.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, com.vellevo.slashart.config.HeavenfallConfig.SPEC, "vellevo_slashblade/slash_art/heavenfall.toml");
    }

    /**
     * Builds an id in CONTENT_NAMESPACE, not MODID, from the given path.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(CONTENT_NAMESPACE, path);
    }
}
