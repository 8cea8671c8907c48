/*
 * Creates this mod's sound events lazily through a Forge DeferredRegister. Each supplier turns an
 * id from VelleVoSlashArtMod.id into a SoundEvent when the register fires, and the RegistryObject
 * fields are the handles that other code reads with get() afterwards. Calling get() before SOUNDS
 * has been registered on the mod event bus and the registry event has run throws.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events under the "star_fantasy" namespace. In every entry the registry name and the string
 * passed to VelleVoSlashArtMod.id are identical. Rename both together, or the registered name
 * and the event's location drift apart.
 */
public final class CSASoundRegistry {
    /**
     * Names in this register must be unique lowercase resource paths, and a repeated name makes
     * register fail.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS,
            "star_fantasy"
    );

    /**
     * Every entry except X_DRIVE_FINAL_SUPER_3 builds its event through the one-argument factory
     * m_262824_, which takes only the id.
     */
    public static final RegistryObject<SoundEvent> BANQUET_CLAW = SOUNDS.register("banquet_claw", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("banquet_claw"))
    );

    public static final RegistryObject<SoundEvent> DEFIER_THORN_SWORD_FALL = SOUNDS.register("defier_thorn_sword_fall", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("defier_thorn_sword_fall"))
    );

    /**
     * Numbered variants are separate events with separate ids. Nothing here derives them from a
     * count, so adding a variant means adding a new field, name and id together.
     */
    public static final RegistryObject<SoundEvent> DIMENSIONALSLASH_1 = SOUNDS.register("dimensionalslash_1", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("dimensionalslash_1"))
    );

    public static final RegistryObject<SoundEvent> DIMENSIONALSLASH_2 = SOUNDS.register("dimensionalslash_2", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("dimensionalslash_2"))
    );

    public static final RegistryObject<SoundEvent> EXOSTRIDER_SUMMON = SOUNDS.register("exostrider_summon", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("exostrider_summon"))
    );

    public static final RegistryObject<SoundEvent> EXOSTRIDER_CAST = SOUNDS.register("exostrider_cast", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("exostrider_cast"))
    );

    public static final RegistryObject<SoundEvent> BLACK_HOLE_1 = SOUNDS.register("black_hole_1", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("black_hole_1"))
    );
    public static final RegistryObject<SoundEvent> BLACK_HOLE_2 = SOUNDS.register("black_hole_2", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("black_hole_2"))
    );

    /**
     * The sakura set is four events, three numbered and one burst, and each has its own id.
     */
    public static final RegistryObject<SoundEvent> SAKURA_END_1 = SOUNDS.register("sakura_end_1", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_1"))
    );
    public static final RegistryObject<SoundEvent> SAKURA_END_2 = SOUNDS.register("sakura_end_2", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_2"))
    );
    public static final RegistryObject<SoundEvent> SAKURA_END_3 = SOUNDS.register("sakura_end_3", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_3"))
    );
    public static final RegistryObject<SoundEvent> SAKURA_END_BURST = SOUNDS.register("sakura_end_burst", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sakura_end_burst"))
    );

    /**
     * Three X_DRIVE_FINAL_SUPER events are registered, and only the third differs in how it is
     * constructed.
     */
    public static final RegistryObject<SoundEvent> X_DRIVE_FINAL_SUPER_1 = SOUNDS.register("x_drive_final_super_1", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("x_drive_final_super_1"))
    );
    public static final RegistryObject<SoundEvent> X_DRIVE_FINAL_SUPER_2 = SOUNDS.register("x_drive_final_super_2", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("x_drive_final_super_2"))
    );
    /**
     * This is the sole use of the two-argument factory m_262856_, which takes the id plus the
     * float 30.0F. The other entries pass no such value.
     */
    public static final RegistryObject<SoundEvent> X_DRIVE_FINAL_SUPER_3 = SOUNDS.register("x_drive_final_super_3", () ->
            SoundEvent.m_262856_(VelleVoSlashArtMod.id("x_drive_final_super_3"), 30.0F)
    );
    /**
     * The name sector_slash_drive also appears in the slash art register. That is allowed because
     * each registry keeps its own set of names.
     */
    public static final RegistryObject<SoundEvent> SECTOR_SLASH_DRIVE = SOUNDS.register("sector_slash_drive", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sector_slash_drive"))
    );
    public static final RegistryObject<SoundEvent> LIGHTNING_SLASH = SOUNDS.register("lightning_slash", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("lightning_slash"))
    );
    public static final RegistryObject<SoundEvent> SWORD_ATTACK_1 = SOUNDS.register("sword_attack_1", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sword_attack_1"))
    );
    public static final RegistryObject<SoundEvent> SWORD_ATTACK_2 = SOUNDS.register("sword_attack_2", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("sword_attack_2"))
    );
    /**
     * FINAL_ART_START, FINAL_ART_LOOP and FINAL_ART_END are three independent events, and this
     * register imposes no order on them.
     */
    public static final RegistryObject<SoundEvent> FINAL_ART_START = SOUNDS.register("final_art_start", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_start"))
    );
    public static final RegistryObject<SoundEvent> FINAL_ART_LOOP = SOUNDS.register("final_art_loop", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_loop"))
    );
    public static final RegistryObject<SoundEvent> FINAL_ART_END = SOUNDS.register("final_art_end", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("final_art_end"))
    );
    public static final RegistryObject<SoundEvent> FIREFLY_BURST = SOUNDS.register("firefly_burst", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("firefly_burst"))
    );
    public static final RegistryObject<SoundEvent> FIREFLY_SLASH = SOUNDS.register("firefly_slash", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("firefly_slash"))
    );
    public static final RegistryObject<SoundEvent> FIREFLY_SLASH_COMBO = SOUNDS.register("firefly_slash_combo", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("firefly_slash_combo"))
    );
    /**
     * Appending entries here leaves existing ids unchanged, because each id comes from its name
     * string and not from declaration order.
     */
    public static final RegistryObject<SoundEvent> BEAR_CAST = SOUNDS.register("bear_cast", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("bear_cast"))
    );
    public static final RegistryObject<SoundEvent> BEAR_BURST = SOUNDS.register("bear_burst", () ->
            SoundEvent.m_262824_(VelleVoSlashArtMod.id("bear_burst"))
    );

    /**
     * Private constructor, since the class only holds static handles.
     */
    private CSASoundRegistry() {
    }
}
