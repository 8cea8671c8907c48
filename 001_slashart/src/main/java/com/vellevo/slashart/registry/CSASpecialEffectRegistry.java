/*
 * Registers this mod's SlashBlade special effects through a Forge DeferredRegister, each built as
 * a ConfiguredSpecialEffect that receives a supplier for its required level. No level is read
 * here: every lambda defers the config lookup until the effect calls the supplier, so the value
 * comes from the config at that moment rather than at registration. Most entries read
 * SpecialEffectConfig through a per-effect accessor. DAY_BREAK, CARVE_MY_FORMS and LIGHT_WINGS
 * read standalone config fields instead.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.config.CarveMyFormsConfig;
import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.specialeffects.ConfiguredSpecialEffect;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class CSASpecialEffectRegistry {
    /**
     * This register uses the same star_fantasy namespace as the sound and slash art registers.
     * Names only need to be unique within this register.
     */
    public static final DeferredRegister<SpecialEffect> SPECIAL_EFFECTS = DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "star_fantasy");

    /**
     * DAY_BREAK reads DayBreakConfig.REQUIRED_LEVEL, while LIGHT_WINGS reads a different field
     * from the same config class, so the two effects can be given different levels.
     */
    public static final RegistryObject<SpecialEffect> DAY_BREAK = SPECIAL_EFFECTS.register("day_break", () ->
            new ConfiguredSpecialEffect(() -> DayBreakConfig.REQUIRED_LEVEL.get())
    );

    /**
     * Each base effect and its _ex variant call distinct accessors, for example doubleSlash() and
     * doubleSlashEx(), so their levels are configured separately. requiredLevel() is invoked on
     * the accessor's result every time the supplier runs.
     */
    public static final RegistryObject<SpecialEffect> DOUBLE_SLASH = SPECIAL_EFFECTS.register("double_slash", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.doubleSlash().requiredLevel())
    );

    public static final RegistryObject<SpecialEffect> DOUBLE_SLASH_EX = SPECIAL_EFFECTS.register("double_slash_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.doubleSlashEx().requiredLevel())
    );
    /**
     * DOUBLE_SLASH_MAGIC_EX has no double_slash_magic entry in this register, unlike the other _ex
     * effects, which each pair with a base entry.
     */
    public static final RegistryObject<SpecialEffect> DOUBLE_SLASH_MAGIC_EX = SPECIAL_EFFECTS.register("double_slash_magic_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.doubleSlashMagicEx().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> SLASH_DRIVE = SPECIAL_EFFECTS.register("slash_drive", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.slashDrive().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> SLASH_DRIVE_EX = SPECIAL_EFFECTS.register("slash_drive_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.slashDriveEx().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> WITHER_DRIVE = SPECIAL_EFFECTS.register("wither_drive", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.witherDrive().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> WITHER_DRIVE_EX = SPECIAL_EFFECTS.register("wither_drive_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.witherDriveEx().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> BLADE_DRIVE = SPECIAL_EFFECTS.register("blade_drive", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.bladeDrive().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> BLADE_DRIVE_EX = SPECIAL_EFFECTS.register("blade_drive_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.bladeDriveEx().requiredLevel())
    );
    /**
     * The percent HP, explosion sword, fire blade and somany sword pairs follow the same base and
     * _ex accessor scheme.
     */
    public static final RegistryObject<SpecialEffect> PERCENT_HP_DAMAGE = SPECIAL_EFFECTS.register("percent_hp_damage", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.percentHpDamage().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> PERCENT_HP_DAMAGE_EX = SPECIAL_EFFECTS.register("percent_hp_damage_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.percentHpDamageEx().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> EXPLOSION_SWORD = SPECIAL_EFFECTS.register("explosion_sword", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.explosionSword().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> EXPLOSION_SWORD_EX = SPECIAL_EFFECTS.register("explosion_sword_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.explosionSwordEx().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> FIRE_BLADE = SPECIAL_EFFECTS.register("fire_blade", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.fireBlade().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> FIRE_BLADE_EX = SPECIAL_EFFECTS.register("fire_blade_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.fireBladeEx().requiredLevel())
    );
    /**
     * BANQUET has no _ex counterpart in this register.
     */
    public static final RegistryObject<SpecialEffect> BANQUET = SPECIAL_EFFECTS.register("banquet", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.banquet().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> SOMANY_SWORD = SPECIAL_EFFECTS.register("somany_sword", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.somanySword().requiredLevel())
    );
    public static final RegistryObject<SpecialEffect> SOMANY_SWORD_EX = SPECIAL_EFFECTS.register("somany_sword_ex", () ->
            new ConfiguredSpecialEffect(() -> SpecialEffectConfig.somanySwordEx().requiredLevel())
    );
    /**
     * CARVE_MY_FORMS takes its level from CarveMyFormsConfig rather than SpecialEffectConfig, so
     * changes to the shared config class do not reach it.
     */
    public static final RegistryObject<SpecialEffect> CARVE_MY_FORMS = SPECIAL_EFFECTS.register("carve_my_forms", () ->
            new ConfiguredSpecialEffect(() -> CarveMyFormsConfig.REQUIRED_LEVEL.get())
    );
    /**
     * LIGHT_WINGS reuses DayBreakConfig but reads its own LIGHT_WINGS_REQUIRED_LEVEL field.
     */
    public static final RegistryObject<SpecialEffect> LIGHT_WINGS = SPECIAL_EFFECTS.register("light_wings", () ->
            new ConfiguredSpecialEffect(() -> DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get())
    );

    /**
     * Private constructor, since only static handles live here.
     */
    private CSASpecialEffectRegistry() {
    }
}
