/*
 * Mod entry point. When the loader constructs the class, it sets up the network, hands each
 * deferred registry to the mod event bus so their entries get created during loading, and
 * registers one client config and a set of common config files. The config files live under a
 * vellevo_slashblade/ folder, split into slash_art/ and special_effect/ subfolders. The blade
 * switch and client files sit at the top of that folder. Other classes build their content ids
 * through id(), which uses a namespace separate from MODID.
 */
package com.vellevo.slashart;

import com.mojang.logging.LogUtils;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.config.BladeSwitchConfig;
import com.vellevo.slashart.config.ClientConfig;
import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.config.HeavenfallConfig;
import com.vellevo.slashart.config.SpecialEffectConfig;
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
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(VelleVoSlashArtMod.MODID)
public final class VelleVoSlashArtMod {
    public static final String MODID = "vellevo_slashblade";
    /**
     * Namespace for every ResourceLocation made by id(); for example, id("circle_slash") gives
     * star_fantasy:circle_slash.
     */
    public static final String CONTENT_NAMESPACE = "star_fantasy";
    /**
     * Relative config path. It is used unchanged for BladeSwitchConfig and, with its file name
     * replaced, for the client config, so changing its folder moves both files.
     */
    public static final String BLADE_SWITCH_CONFIG_PATH = "vellevo_slashblade/blade_switch.toml";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleVoSlashArtMod() {
        // Fetched once and shared by every DeferredRegister below; a register left off this bus
        // would never have its entries registered.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        CSANetwork.register();
        CSACreativeTabRegistry.TABS.register(modBus);
        CSAAttributeRegistry.ATTRIBUTES.register(modBus);
        CSAEntityRegistry.ENTITIES.register(modBus);
        CSAParticleRegistry.PARTICLES.register(modBus);
        CSAComboRegistry.COMBO_STATES.register(modBus);
        CSAMobEffectRegistry.MOB_EFFECTS.register(modBus);
        CSASlashArtRegistry.SLASH_ARTS.register(modBus);
        CSASpecialEffectRegistry.SPECIAL_EFFECTS.register(modBus);
        // The file name is swapped to give "vellevo_slashblade/client.toml", in the same
        // folder as the blade switch file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, BLADE_SWITCH_CONFIG_PATH.replace("blade_switch.toml", "client.toml"));
        CSASoundRegistry.SOUNDS.register(modBus);
        // Each COMMON spec gets its own file under vellevo_slashblade/. Two specs need
        // distinct paths.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.X_DRIVE_SPEC, "vellevo_slashblade/slash_art/x_drive.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.JUDGEMENT_CUT_SPEC, "vellevo_slashblade/slash_art/judgement_cut.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.SECTOR_SLASH_DRIVE_SPEC, "vellevo_slashblade/slash_art/sector_slash_drive.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.CIRCLE_SLASH_SPEC, "vellevo_slashblade/slash_art/circle_slash.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.SAKURA_END_SPEC, "vellevo_slashblade/slash_art/sakura_end.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AddonConfig.SWORD_ATTACK_SPEC, "vellevo_slashblade/slash_art/sword_attack.toml");
        // Special effect specs go into the special_effect folder, and DayBreakConfig joins them
        // there.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.DOUBLE_SLASH_SPEC, "vellevo_slashblade/special_effect/double_slash.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.SLASH_DRIVE_SPEC, "vellevo_slashblade/special_effect/slash_drive.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.WITHER_DRIVE_SPEC, "vellevo_slashblade/special_effect/wither_drive.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.BLADE_DRIVE_SPEC, "vellevo_slashblade/special_effect/blade_drive.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.PERCENT_HP_DAMAGE_SPEC, "vellevo_slashblade/special_effect/percent_hp_damage.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.EXPLOSION_SWORD_SPEC, "vellevo_slashblade/special_effect/explosion_sword.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.FIRE_BLADE_SPEC, "vellevo_slashblade/special_effect/fire_blade.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SpecialEffectConfig.SOMANY_SWORD_SPEC, "vellevo_slashblade/special_effect/somany_sword.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DayBreakConfig.SPEC, "vellevo_slashblade/special_effect/day_break.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HeavenfallConfig.SPEC, "vellevo_slashblade/slash_art/heavenfall.toml");
        // Registered with the unmodified path, so this file sits beside client.toml at the top of
        // the folder.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BladeSwitchConfig.SPEC, BLADE_SWITCH_CONFIG_PATH);
    }

    /**
     * Builds an id in CONTENT_NAMESPACE rather than MODID; CircleSlashArt uses it for its three
     * art ids.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(CONTENT_NAMESPACE, path);
    }
}
