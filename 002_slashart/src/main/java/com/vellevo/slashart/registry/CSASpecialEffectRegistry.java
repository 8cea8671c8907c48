/*
 * Registers the mod's blade special effects in SlashBlade's SpecialEffect registry under the
 * "star_fantasy" namespace. DAY_BREAK is a plain SpecialEffect with a fixed required level. Each
 * other entry wraps a ConfiguredSpecialEffect, whose required level is read from
 * SpecialEffectConfig at every query rather than once at registration. As with any
 * DeferredRegister, the entries exist only after SPECIAL_EFFECTS has been attached to the mod
 * event bus.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.specialeffects.ConfiguredSpecialEffect;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * DayBreakHelper looks DAY_BREAK up on a blade by getId(), so renaming its key changes the id that
 * check compares against.
 */
public final class CSASpecialEffectRegistry {
    /**
     * Created against SpecialEffect.REGISTRY_KEY, so these entries go into SlashBlade's own
     * registry rather than a vanilla one.
     */
    public static final DeferredRegister<SpecialEffect> SPECIAL_EFFECTS =
            DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "star_fantasy");

    /**
     * The required level is fixed at 52 and cannot be changed through config. DayBreakHelper
     * compares the player's level against this value before spawning a wave.
     */
    public static final RegistryObject<SpecialEffect> DAY_BREAK =
            SPECIAL_EFFECTS.register("day_break", () -> new SpecialEffect(52));
    /**
     * The outer supplier builds the effect at registration time. The inner IntSupplier is kept and
     * called on every getRequestLevel, so a changed config value takes effect at the next query
     * without re-registering.
     */
    public static final RegistryObject<SpecialEffect> DOUBLE_SLASH =
            SPECIAL_EFFECTS.register("double_slash", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.doubleSlash().requiredLevel()));
    /**
     * Each _EX variant reads its own config entry, so its level is set independently of its base
     * effect.
     */
    public static final RegistryObject<SpecialEffect> DOUBLE_SLASH_EX =
            SPECIAL_EFFECTS.register("double_slash_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.doubleSlashEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> SLASH_DRIVE =
            SPECIAL_EFFECTS.register("slash_drive", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.slashDrive().requiredLevel()));
    public static final RegistryObject<SpecialEffect> SLASH_DRIVE_EX =
            SPECIAL_EFFECTS.register("slash_drive_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.slashDriveEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> WITHER_DRIVE =
            SPECIAL_EFFECTS.register("wither_drive", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.witherDrive().requiredLevel()));
    public static final RegistryObject<SpecialEffect> WITHER_DRIVE_EX =
            SPECIAL_EFFECTS.register("wither_drive_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.witherDriveEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> BLADE_DRIVE =
            SPECIAL_EFFECTS.register("blade_drive", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.bladeDrive().requiredLevel()));
    public static final RegistryObject<SpecialEffect> BLADE_DRIVE_EX =
            SPECIAL_EFFECTS.register("blade_drive_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.bladeDriveEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> PERCENT_HP_DAMAGE =
            SPECIAL_EFFECTS.register("percent_hp_damage", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.percentHpDamage().requiredLevel()));
    public static final RegistryObject<SpecialEffect> PERCENT_HP_DAMAGE_EX =
            SPECIAL_EFFECTS.register("percent_hp_damage_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.percentHpDamageEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> EXPLOSION_SWORD =
            SPECIAL_EFFECTS.register("explosion_sword", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.explosionSword().requiredLevel()));
    public static final RegistryObject<SpecialEffect> EXPLOSION_SWORD_EX =
            SPECIAL_EFFECTS.register("explosion_sword_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.explosionSwordEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> FIRE_BLADE =
            SPECIAL_EFFECTS.register("fire_blade", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.fireBlade().requiredLevel()));
    public static final RegistryObject<SpecialEffect> FIRE_BLADE_EX =
            SPECIAL_EFFECTS.register("fire_blade_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.fireBladeEx().requiredLevel()));
    public static final RegistryObject<SpecialEffect> SOMANY_SWORD =
            SPECIAL_EFFECTS.register("somany_sword", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.somanySword().requiredLevel()));
    public static final RegistryObject<SpecialEffect> SOMANY_SWORD_EX =
            SPECIAL_EFFECTS.register("somany_sword_ex", () -> new ConfiguredSpecialEffect(() -> SpecialEffectConfig.somanySwordEx().requiredLevel()));

    /**
     * Never instantiated; only the static fields are used.
     */
    private CSASpecialEffectRegistry() {}
}
