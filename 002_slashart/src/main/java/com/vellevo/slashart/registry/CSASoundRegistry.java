/*
 * Registers the mod's sound events through a Forge DeferredRegister in the "star_fantasy"
 * namespace, with one public RegistryObject field per sound. The entries are created only once
 * SOUNDS has been attached to the mod event bus at startup. Until registration has run, calling
 * get on any field fails. Every entry but one is built from its id alone, and the class holds no
 * other state.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Fields are initialised in declaration order when the class first loads, so every register call
 * happens then. The SoundEvent objects themselves are created later, when the registry event runs
 * the suppliers.
 */
public final class CSASoundRegistry {
    /**
     * Each registry key below must stay equal to the path passed to VelleVoSlashArtMod.id. The
     * key and the id handed to the factory are written separately, so renaming one means renaming
     * the other.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "star_fantasy");

    /**
     * The suppliers run only during registration, so VelleVoSlashArtMod.id is not called when
     * this class loads.
     */
    public static final RegistryObject<SoundEvent> DIMENSIONALSLASH_1 = SOUNDS.register("dimensionalslash_1",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("dimensionalslash_1")));
    public static final RegistryObject<SoundEvent> DIMENSIONALSLASH_2 = SOUNDS.register("dimensionalslash_2",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("dimensionalslash_2")));
    public static final RegistryObject<SoundEvent> EXOSTRIDER_SUMMON = SOUNDS.register("exostrider_summon",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("exostrider_summon")));
    public static final RegistryObject<SoundEvent> EXOSTRIDER_CAST = SOUNDS.register("exostrider_cast",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("exostrider_cast")));
    public static final RegistryObject<SoundEvent> BLACK_HOLE_1 = SOUNDS.register("black_hole_1",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("black_hole_1")));
    public static final RegistryObject<SoundEvent> BLACK_HOLE_2 = SOUNDS.register("black_hole_2",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("black_hole_2")));
    public static final RegistryObject<SoundEvent> SAKURA_END_1 = SOUNDS.register("sakura_end_1",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_1")));
    public static final RegistryObject<SoundEvent> SAKURA_END_2 = SOUNDS.register("sakura_end_2",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_2")));
    public static final RegistryObject<SoundEvent> SAKURA_END_3 = SOUNDS.register("sakura_end_3",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_3")));
    public static final RegistryObject<SoundEvent> SAKURA_END_BURST = SOUNDS.register("sakura_end_burst",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_burst")));
    /**
     * Keys and ids match in every entry shown here. A typo in only one of the two strings would
     * register the sound under one name while its event points at another path.
     */
    public static final RegistryObject<SoundEvent> X_DRIVE_SUPER_1 = SOUNDS.register("x_drive_super_1",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("x_drive_super_1")));
    public static final RegistryObject<SoundEvent> X_DRIVE_SUPER_2 = SOUNDS.register("x_drive_super_2",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("x_drive_super_2")));
    /**
     * X_DRIVE_SUPER_3 is the only entry built with the two-argument factory, which takes 30F
     * alongside the id. Every other entry uses the single-argument form, so changing this value
     * affects this sound alone.
     */
    public static final RegistryObject<SoundEvent> X_DRIVE_SUPER_3 = SOUNDS.register("x_drive_super_3",
            () -> SoundEvent.m_262856_(VelleVoSlashArtMod.id("x_drive_super_3"), 30F));
    public static final RegistryObject<SoundEvent> SECTOR_SLASH_DRIVE = SOUNDS.register("sector_slash_drive",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sector_slash_drive")));
    public static final RegistryObject<SoundEvent> LIGHTNING_SLASH = SOUNDS.register("lightning_slash",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("lightning_slash")));
    public static final RegistryObject<SoundEvent> SWORD_ATTACK_1 = SOUNDS.register("sword_attack_1",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sword_attack_1")));
    public static final RegistryObject<SoundEvent> SWORD_ATTACK_2 = SOUNDS.register("sword_attack_2",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("sword_attack_2")));
    public static final RegistryObject<SoundEvent> FINAL_ART_START = SOUNDS.register("final_art_start",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_start")));
    public static final RegistryObject<SoundEvent> FINAL_ART_LOOP = SOUNDS.register("final_art_loop",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_loop")));
    public static final RegistryObject<SoundEvent> FINAL_ART_END = SOUNDS.register("final_art_end",
            () -> SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_end")));

    /**
     * Private constructor: the class only holds static fields and is never instantiated.
     */
    private CSASoundRegistry() {}
}
