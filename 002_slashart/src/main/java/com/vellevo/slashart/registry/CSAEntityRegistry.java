/*
 * Declares star_fantasy entity types for slash-art effects, each under MobCategory.MISC and built
 * lazily by a supplier once ENTITIES is attached to the mod event bus. The entries use two builder
 * styles: the first five plus STAR_BURST_RIBBON chain m_20716_, m_20702_ and m_20717_, while the
 * rest use Forge's setTrackingRange and setUpdateInterval, and STAR_ARROW mixes m_20716_ with
 * those setters. All but four entries add a custom client factory, giving the client a separate
 * construction path. The id string is passed last in every chain.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.BlackHoleRiftEntity;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.DayBreakArrowEntity;
import com.vellevo.slashart.entity.DayBreakWaveEntity;
import com.vellevo.slashart.entity.ExplosionSwordEntity;
import com.vellevo.slashart.entity.FinalCurtainRiftEntity;
import com.vellevo.slashart.entity.FireBladeMarkEntity;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.entity.HeavenfallExostriderEntity;
import com.vellevo.slashart.entity.JudgementCutVisualEntity;
import com.vellevo.slashart.entity.LightningSlashEntity;
import com.vellevo.slashart.entity.SakuraCageEntity;
import com.vellevo.slashart.entity.SomanySwordEntity;
import com.vellevo.slashart.entity.StarArrowEntity;
import com.vellevo.slashart.entity.StarBurstRibbonEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSAEntityRegistry {
    /**
     * Reading any RegistryObject here before registration has run throws, so entity types must be
     * fetched only after the registry event.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "star_fantasy");

    /**
     * This entry spells its id string out. The others build it with VelleVoSlashArtMod.id, so
     * a namespace change there does not reach this line.
     */
    public static final RegistryObject<EntityType<HeavenfallExostriderEntity>> HEAVENFALL_EXOSTRIDER = ENTITIES.register("heavenfall_exostrider", () -> EntityType.Builder.<HeavenfallExostriderEntity>m_20704_(HeavenfallExostriderEntity::new, MobCategory.MISC).m_20716_().m_20699_(0.4f, 0.4f).m_20702_(128).m_20717_(20).m_20712_("star_fantasy:heavenfall_exostrider"));

    /**
     * Same chain and numbers as HEAVENFALL_EXOSTRIDER; only the id differs, and HEAVENFALL_EFFECT
     * below repeats it again.
     */
    public static final RegistryObject<EntityType<DayBreakWaveEntity>> DAY_BREAK_WAVE = ENTITIES.register("day_break_wave", () -> EntityType.Builder.<DayBreakWaveEntity>m_20704_(DayBreakWaveEntity::new, MobCategory.MISC).m_20716_().m_20699_(0.4f, 0.4f).m_20702_(128).m_20717_(20).m_20712_(VelleVoSlashArtMod.id("day_break_wave").toString()));

    public static final RegistryObject<EntityType<HeavenfallEffectEntity>> HEAVENFALL_EFFECT = ENTITIES.register("heavenfall_effect", () -> EntityType.Builder.<HeavenfallEffectEntity>m_20704_(HeavenfallEffectEntity::new, MobCategory.MISC).m_20716_().m_20699_(0.4f, 0.4f).m_20702_(128).m_20717_(20).m_20712_(VelleVoSlashArtMod.id("heavenfall_effect").toString()));

    /**
     * DayBreakArrowEntity::new appears twice, and each use resolves against its own parameter's
     * functional type, so the two uses can bind to different constructors.
     */
    public static final RegistryObject<EntityType<DayBreakArrowEntity>> DAY_BREAK_ARROW = ENTITIES.register("day_break_arrow", () -> EntityType.Builder.<DayBreakArrowEntity>m_20704_(DayBreakArrowEntity::new, MobCategory.MISC).m_20716_().m_20699_(0.4f, 0.4f).m_20702_(128).m_20717_(20).setCustomClientFactory(DayBreakArrowEntity::new).m_20712_(VelleVoSlashArtMod.id("day_break_arrow").toString()));

    /**
     * Same chain as DAY_BREAK_ARROW except for the 1.0 by 1.0 arguments to m_20699_, versus 0.4
     * there.
     */
    public static final RegistryObject<EntityType<SakuraCageEntity>> SAKURA_CAGE = ENTITIES.register("sakura_cage", () -> EntityType.Builder.<SakuraCageEntity>m_20704_(SakuraCageEntity::new, MobCategory.MISC).m_20716_().m_20699_(1.0f, 1.0f).m_20702_(128).m_20717_(20).setCustomClientFactory(SakuraCageEntity::new).m_20712_(VelleVoSlashArtMod.id("sakura_cage").toString()));

    /**
     * An update interval of 1 asks for updates every tick, twenty times as often as the interval
     * of 20 used by SOMANY_SWORD and STAR_ARROW.
     */
    public static final RegistryObject<EntityType<CrossDriveEntity>> CROSS_DRIVE = ENTITIES.register("cross_drive",
            () -> EntityType.Builder.<CrossDriveEntity>m_20704_(CrossDriveEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 3.0f)
                    .setTrackingRange(64)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(CrossDriveEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("cross_drive").toString()));

    public static final RegistryObject<EntityType<LightningSlashEntity>> LIGHTNING_SLASH = ENTITIES.register("lightning_slash",
            () -> EntityType.Builder.<LightningSlashEntity>m_20704_(LightningSlashEntity::new, MobCategory.MISC)
                    .m_20699_(2.0f, 2.0f)
                    .setTrackingRange(32)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(LightningSlashEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("lightning_slash").toString()));

    /**
     * SOMANY_SWORD has the smallest tracking range here, 4, and an interval of 20, which is one
     * update per second at twenty ticks per second; its client instances come from createInstance.
     */
    public static final RegistryObject<EntityType<SomanySwordEntity>> SOMANY_SWORD = ENTITIES.register("somany_sword",
            () -> EntityType.Builder.<SomanySwordEntity>m_20704_(SomanySwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(4)
                    .setUpdateInterval(20)
                    .setCustomClientFactory(SomanySwordEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("somany_sword").toString()));

    public static final RegistryObject<EntityType<ExplosionSwordEntity>> EXPLOSION_SWORD = ENTITIES.register("explosion_sword",
            () -> EntityType.Builder.<ExplosionSwordEntity>m_20704_(ExplosionSwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(32)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(ExplosionSwordEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("explosion_sword").toString()));

    /**
     * An interval of 5 sends updates four times a second, between the per-tick entries and the
     * once-a-second ones.
     */
    public static final RegistryObject<EntityType<FireBladeMarkEntity>> FIRE_BLADE_MARK = ENTITIES.register("fire_blade_mark",
            () -> EntityType.Builder.<FireBladeMarkEntity>m_20704_(FireBladeMarkEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f)
                    .setTrackingRange(64)
                    .setUpdateInterval(5)
                    .setCustomClientFactory(FireBladeMarkEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("fire_blade_mark").toString()));

    /**
     * Keeps the first chain style but passes 96 rather than 128 to m_20702_.
     */
    public static final RegistryObject<EntityType<StarBurstRibbonEntity>> STAR_BURST_RIBBON = ENTITIES.register("star_burst_ribbon",
            () -> EntityType.Builder.<StarBurstRibbonEntity>m_20704_(StarBurstRibbonEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(96)
                    .m_20717_(20)
                    .setCustomClientFactory(StarBurstRibbonEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("star_burst_ribbon").toString()));

    /**
     * Combines m_20716_ from the first style with Forge's setters, using range 128 and interval
     * 20.
     */
    public static final RegistryObject<EntityType<StarArrowEntity>> STAR_ARROW = ENTITIES.register("star_arrow",
            () -> EntityType.Builder.<StarArrowEntity>m_20704_(StarArrowEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .setTrackingRange(128)
                    .setUpdateInterval(20)
                    .setCustomClientFactory(StarArrowEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("star_arrow").toString()));

    public static final RegistryObject<EntityType<ConfigurableJudgementCutEntity>> CONFIGURABLE_JUDGEMENT_CUT = ENTITIES.register("configurable_judgement_cut",
            () -> EntityType.Builder.<ConfigurableJudgementCutEntity>m_20704_(ConfigurableJudgementCutEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(64)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(ConfigurableJudgementCutEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("configurable_judgement_cut").toString()));

    /**
     * Unlike CONFIGURABLE_JUDGEMENT_CUT above, no custom client factory is set, so the client
     * builds this entity through the factory passed first.
     */
    public static final RegistryObject<EntityType<JudgementCutVisualEntity>> JUDGEMENT_CUT_VISUAL = ENTITIES.register("judgement_cut_visual",
            () -> EntityType.Builder.<JudgementCutVisualEntity>m_20704_(JudgementCutVisualEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(96)
                    .setUpdateInterval(1)
                    .m_20712_(VelleVoSlashArtMod.id("judgement_cut_visual").toString()));

    /**
     * BLACK_HOLE_RIFT and FINAL_CURTAIN_RIFT share every setting: 1.0 sizes, range 128, interval 1
     * and a createInstance client factory.
     */
    public static final RegistryObject<EntityType<BlackHoleRiftEntity>> BLACK_HOLE_RIFT = ENTITIES.register("black_hole_rift",
            () -> EntityType.Builder.<BlackHoleRiftEntity>m_20704_(BlackHoleRiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(128)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(BlackHoleRiftEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("black_hole_rift").toString()));

    public static final RegistryObject<EntityType<FinalCurtainRiftEntity>> FINAL_CURTAIN_RIFT = ENTITIES.register("final_curtain_rift",
            () -> EntityType.Builder.<FinalCurtainRiftEntity>m_20704_(FinalCurtainRiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(128)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(FinalCurtainRiftEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("final_curtain_rift").toString()));

    private CSAEntityRegistry() {
    }
}
