/*
 * Registers star_fantasy slash arts, each a SlashArts built from a function of the user's entity
 * that yields an id. Most entries pass a static method from one of the art classes, while X_DRIVE,
 * X_DRIVE_FINAL and ONE_DRIVE return a fixed id from CSAComboRegistry. Only HEAVENFALL and the
 * judgement cut and dimensional slash entries also set separate functions through
 * setComboStateJust and setComboStateSuper; the rest leave those cases to SlashArts itself.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.art.CircleSlashArt;
import com.vellevo.slashart.art.CrossDriveArt;
import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.JudgementCutArt;
import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.art.SectorSlashDriveArt;
import com.vellevo.slashart.art.SectorSlashDriveFinalArt;
import com.vellevo.slashart.art.SwordAttackArt;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class CSASlashArtRegistry {
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY, "star_fantasy");

    /**
     * HEAVENFALL routes the base, just and super cases to the same HeavenfallArt.activate, so the
     * timing case never changes which method runs.
     */
    public static final RegistryObject<SlashArts> HEAVENFALL = SLASH_ARTS.register("heavenfall", () -> new SlashArts(HeavenfallArt::activate).setComboStateJust(HeavenfallArt::activate).setComboStateSuper(HeavenfallArt::activate));
    /**
     * The lambda ignores its entity argument and always yields X_DRIVE's combo id.
     * CSAComboRegistry is only touched when the art fires, not when this supplier runs, so the two
     * registry classes can initialise in either order.
     */
    public static final RegistryObject<SlashArts> X_DRIVE = SLASH_ARTS.register("x_drive", () -> new SlashArts(entity -> CSAComboRegistry.X_DRIVE.getId()));
    public static final RegistryObject<SlashArts> X_DRIVE_FINAL = SLASH_ARTS.register("x_drive_final", () -> new SlashArts(entity -> CSAComboRegistry.X_DRIVE_FINAL.getId()));
    /**
     * X_DRIVE_EX does not return a fixed combo id; it computes the result through
     * CrossDriveArt.activateEx.
     */
    public static final RegistryObject<SlashArts> X_DRIVE_EX = SLASH_ARTS.register("x_drive_ex", () -> new SlashArts(CrossDriveArt::activateEx));

    public static final RegistryObject<SlashArts> ONE_DRIVE = SLASH_ARTS.register("one_drive", () -> new SlashArts(entity -> CSAComboRegistry.ONE_DRIVE.getId()));

    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE = SLASH_ARTS.register("sector_slash_drive", () -> new SlashArts(SectorSlashDriveArt::activate));

    /**
     * The base and EX sector drives share SectorSlashDriveArt but use different methods, while the
     * final form calls its own class.
     */
    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE_EX = SLASH_ARTS.register("sector_slash_drive_ex", () -> new SlashArts(SectorSlashDriveArt::activateEx));

    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE_FINAL = SLASH_ARTS.register("sector_slash_drive_final", () -> new SlashArts(SectorSlashDriveFinalArt::activate));

    /**
     * The three judgement cut entries are wired identically, with activate for the base and super
     * cases and activateJust for the just case, so only their registry ids tell them apart.
     */
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT = SLASH_ARTS.register("judgement_cut", () -> new SlashArts(JudgementCutArt::activate).setComboStateJust(JudgementCutArt::activateJust).setComboStateSuper(JudgementCutArt::activate));
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT_EX = SLASH_ARTS.register("judgement_cut_ex", () -> new SlashArts(JudgementCutArt::activate).setComboStateJust(JudgementCutArt::activateJust).setComboStateSuper(JudgementCutArt::activate));
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT_FINAL = SLASH_ARTS.register("judgement_cut_final", () -> new SlashArts(JudgementCutArt::activate).setComboStateJust(JudgementCutArt::activateJust).setComboStateSuper(JudgementCutArt::activate));

    public static final RegistryObject<SlashArts> DIMENSIONAL_SLASH = SLASH_ARTS.register("dimensional_slash", () -> new SlashArts(DimensionalSlashArt::activate).setComboStateJust(DimensionalSlashArt::activateJust).setComboStateSuper(DimensionalSlashArt::activate));
    /**
     * The EX form switches every case to the Ex handlers: activateEx for base and super, and
     * activateExJust for just.
     */
    public static final RegistryObject<SlashArts> DIMENSIONAL_SLASH_EX = SLASH_ARTS.register("dimensional_slash_ex", () -> new SlashArts(DimensionalSlashArt::activateEx).setComboStateJust(DimensionalSlashArt::activateExJust).setComboStateSuper(DimensionalSlashArt::activateEx));

    /**
     * The circle slash tiers map one to one onto CircleSlashArt methods, with no just or super
     * handlers set.
     */
    public static final RegistryObject<SlashArts> CIRCLE_SLASH = SLASH_ARTS.register("circle_slash", () -> new SlashArts(CircleSlashArt::activate));
    public static final RegistryObject<SlashArts> CIRCLE_SLASH_EX = SLASH_ARTS.register("circle_slash_ex", () -> new SlashArts(CircleSlashArt::activateEx));
    public static final RegistryObject<SlashArts> CIRCLE_SLASH_FINAL = SLASH_ARTS.register("circle_slash_final", () -> new SlashArts(CircleSlashArt::activateFinal));

    /**
     * SAKURA_START calls activateStart, while the four end tiers use activate, activateEx,
     * activateFinal and activateSuper on the same SakuraEndArt class.
     */
    public static final RegistryObject<SlashArts> SAKURA_START = SLASH_ARTS.register("sakura_start", () -> new SlashArts(SakuraEndArt::activateStart));
    public static final RegistryObject<SlashArts> SAKURA_END = SLASH_ARTS.register("sakura_end", () -> new SlashArts(SakuraEndArt::activate));
    public static final RegistryObject<SlashArts> SAKURA_END_EX = SLASH_ARTS.register("sakura_end_ex", () -> new SlashArts(SakuraEndArt::activateEx));
    public static final RegistryObject<SlashArts> SAKURA_END_FINAL = SLASH_ARTS.register("sakura_end_final", () -> new SlashArts(SakuraEndArt::activateFinal));
    public static final RegistryObject<SlashArts> SAKURA_END_SUPER = SLASH_ARTS.register("sakura_end_super", () -> new SlashArts(SakuraEndArt::activateSuper));

    /**
     * Sword attack follows the same four-tier pattern as the sakura end arts, with one
     * SwordAttackArt method per tier.
     */
    public static final RegistryObject<SlashArts> SWORD_ATTACK = SLASH_ARTS.register("sword_attack", () -> new SlashArts(SwordAttackArt::activate));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_EX = SLASH_ARTS.register("sword_attack_ex", () -> new SlashArts(SwordAttackArt::activateEx));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_FINAL = SLASH_ARTS.register("sword_attack_final", () -> new SlashArts(SwordAttackArt::activateFinal));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_SUPER = SLASH_ARTS.register("sword_attack_super", () -> new SlashArts(SwordAttackArt::activateSuper));

    private CSASlashArtRegistry() {
    }
}
