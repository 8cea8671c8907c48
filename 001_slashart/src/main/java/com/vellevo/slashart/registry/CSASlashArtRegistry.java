/*
 * Registers this mod's slash arts under the "star_fantasy" namespace through a Forge
 * DeferredRegister. Each entry's supplier builds a SlashArts from one or more functions of a
 * living entity that return the id of the combo state to enter. The art classes provide those
 * functions as static method references, so their code runs only when an art is triggered, not
 * during registration. SLASH_ARTS must be registered on the mod event bus before any
 * RegistryObject here can resolve.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.art.BearTheirNames;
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

/**
 * Holds only static registry handles, and the private constructor below prevents instances.
 */
public final class CSASlashArtRegistry {
    /**
     * The namespace joins each register name to form the id, for example star_fantasy:heavenfall.
     * Names must be valid lowercase resource paths, and registering the same name twice in this
     * register fails.
     */
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY,
            "star_fantasy");

    /**
     * The same handler is passed for the default, just and super states, so all three states
     * resolve through HeavenfallArt.activate.
     */
    public static final RegistryObject<SlashArts> HEAVENFALL = SLASH_ARTS.register("heavenfall", () ->
            new SlashArts(HeavenfallArt::activate)
                    .setComboStateJust(HeavenfallArt::activate)
                    .setComboStateSuper(HeavenfallArt::activate));

    /**
     * X_DRIVE and ONE_DRIVE compute nothing. Each lambda ignores its entity and returns one fixed
     * combo id from CSAComboRegistry, the same id for every caller. The id is fetched when the art
     * is triggered, not when the supplier runs.
     */
    public static final RegistryObject<SlashArts> X_DRIVE = SLASH_ARTS.register("x_drive", () ->
            new SlashArts(entityLivingBase -> CSAComboRegistry.X_DRIVE.getId()));

    /**
     * X_DRIVE_FINAL and X_DRIVE_EX both come from CrossDriveArt, but through separate entry
     * points: activateFinal and activateEx.
     */
    public static final RegistryObject<SlashArts> X_DRIVE_FINAL = SLASH_ARTS.register("x_drive_final", () ->
            new SlashArts(CrossDriveArt::activateFinal)
                    .setComboStateJust(CrossDriveArt::activateFinal)
                    .setComboStateSuper(CrossDriveArt::activateFinal));
    public static final RegistryObject<SlashArts> X_DRIVE_EX = SLASH_ARTS.register("x_drive_ex", () ->
            new SlashArts(CrossDriveArt::activateEx)
                    .setComboStateJust(CrossDriveArt::activateEx)
                    .setComboStateSuper(CrossDriveArt::activateEx));
    public static final RegistryObject<SlashArts> ONE_DRIVE = SLASH_ARTS.register("one_drive", () ->
            new SlashArts(entityLivingBase -> CSAComboRegistry.ONE_DRIVE.getId()));
    /**
     * The sector slash drive entries, like the circle, sakura and sword attack groups below, set
     * only the default handler and add no just or super override.
     */
    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE = SLASH_ARTS.register("sector_slash_drive", () ->
            new SlashArts(SectorSlashDriveArt::activate));
    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE_EX = SLASH_ARTS.register("sector_slash_drive_ex", () ->
            new SlashArts(SectorSlashDriveArt::activateEx));
    public static final RegistryObject<SlashArts> SECTOR_SLASH_DRIVE_FINAL = SLASH_ARTS.register("sector_slash_drive_final", () ->
            new SlashArts(SectorSlashDriveFinalArt::activate));

    /**
     * All three judgement cut entries pass the same methods: activate for the default and super
     * states, and activateJust for the just state. In this file they differ only by registry name.
     */
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT = SLASH_ARTS.register("judgement_cut", () ->
            new SlashArts(JudgementCutArt::activate)
                    .setComboStateJust(JudgementCutArt::activateJust)
                    .setComboStateSuper(JudgementCutArt::activate));
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT_EX = SLASH_ARTS.register("judgement_cut_ex", () ->
            new SlashArts(JudgementCutArt::activate)
                    .setComboStateJust(JudgementCutArt::activateJust)
                    .setComboStateSuper(JudgementCutArt::activate));

    public static final RegistryObject<SlashArts> JUDGEMENT_CUT_FINAL = SLASH_ARTS.register("judgement_cut_final", () ->
            new SlashArts(JudgementCutArt::activate)
                    .setComboStateJust(JudgementCutArt::activateJust)
                    .setComboStateSuper(JudgementCutArt::activate));

    /**
     * Dimensional slash splits the same way. The base entry uses activate and activateJust, and
     * the EX entry uses activateEx and activateExJust.
     */
    public static final RegistryObject<SlashArts> DIMENSIONAL_SLASH = SLASH_ARTS.register("dimensional_slash", () ->
            new SlashArts(DimensionalSlashArt::activate)
                    .setComboStateJust(DimensionalSlashArt::activateJust)
                    .setComboStateSuper(DimensionalSlashArt::activate));
    public static final RegistryObject<SlashArts> DIMENSIONAL_SLASH_EX = SLASH_ARTS.register("dimensional_slash_ex", () ->
            new SlashArts(DimensionalSlashArt::activateEx)
                    .setComboStateJust(DimensionalSlashArt::activateExJust)
                    .setComboStateSuper(DimensionalSlashArt::activateEx));

    public static final RegistryObject<SlashArts> CIRCLE_SLASH = SLASH_ARTS.register("circle_slash", () ->
            new SlashArts(CircleSlashArt::activate));
    public static final RegistryObject<SlashArts> CIRCLE_SLASH_EX = SLASH_ARTS.register("circle_slash_ex", () ->
            new SlashArts(CircleSlashArt::activateEx));
    public static final RegistryObject<SlashArts> CIRCLE_SLASH_FINAL = SLASH_ARTS.register("circle_slash_final", () ->
            new SlashArts(CircleSlashArt::activateFinal));

    /**
     * SAKURA_START takes SakuraEndArt.activateStart, so all five sakura entries share one art
     * class through different entry points.
     */
    public static final RegistryObject<SlashArts> SAKURA_START = SLASH_ARTS.register("sakura_start", () ->
            new SlashArts(SakuraEndArt::activateStart));
    public static final RegistryObject<SlashArts> SAKURA_END = SLASH_ARTS.register("sakura_end", () ->
            new SlashArts(SakuraEndArt::activate));
    public static final RegistryObject<SlashArts> SAKURA_END_EX = SLASH_ARTS.register("sakura_end_ex", () ->
            new SlashArts(SakuraEndArt::activateEx));
    public static final RegistryObject<SlashArts> SAKURA_END_FINAL = SLASH_ARTS.register("sakura_end_final", () ->
            new SlashArts(SakuraEndArt::activateFinal));
    public static final RegistryObject<SlashArts> SAKURA_END_SUPER = SLASH_ARTS.register("sakura_end_super", () ->
            new SlashArts(SakuraEndArt::activateSuper));
    public static final RegistryObject<SlashArts> SWORD_ATTACK = SLASH_ARTS.register("sword_attack", () ->
            new SlashArts(SwordAttackArt::activate));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_EX = SLASH_ARTS.register("sword_attack_ex", () ->
            new SlashArts(SwordAttackArt::activateEx));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_FINAL = SLASH_ARTS.register("sword_attack_final", () ->
            new SlashArts(SwordAttackArt::activateFinal));
    public static final RegistryObject<SlashArts> SWORD_ATTACK_SUPER = SLASH_ARTS.register("sword_attack_super", () ->
            new SlashArts(SwordAttackArt::activateSuper));

    /**
     * Like HEAVENFALL, a single BearTheirNames handler covers the default, just and super states.
     */
    public static final RegistryObject<SlashArts> BEAR_THEIR_NAMES = SLASH_ARTS.register("bear_their_names", () ->
            new SlashArts(BearTheirNames::activate)
                    .setComboStateJust(BearTheirNames::activate)
                    .setComboStateSuper(BearTheirNames::activate));

    private CSASlashArtRegistry() {
    }
}
