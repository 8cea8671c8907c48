/*
 * Declares the mod's entity types in one deferred register under the star_fantasy namespace, each
 * of MobCategory.MISC. Every field hands register a supplier, so no EntityType is built until the
 * register fires, and calling get() on a field before then fails. Most entries follow one of two
 * builder styles: one chains m_20716_, m_20702_ and m_20717_, and the other uses Forge's
 * setTrackingRange and setUpdateInterval, usually with a client factory. STAR_ARROW mixes the two
 * styles. Every chain ends in m_20712_ with a namespace-qualified id string.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.entity.BanquetHandEntity;
import com.vellevo.slashart.entity.BearSpinEffectEntity;
import com.vellevo.slashart.entity.BlackHoleRiftEntity;
import com.vellevo.slashart.entity.CarvePlungeEffectEntity;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.entity.CinematicSlashEntity;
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
import com.vellevo.slashart.entity.XDriveExSuperEntity;
import com.vellevo.slashart.entity.bear.BearBladeEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class CSAEntityRegistry {
    /**
     * The namespace is written out here and in the "star_fantasy:" literals below. Entries that
     * build their id with VelleVoSlashArtMod.id depend on that helper giving the same
     * namespace.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "star_fantasy");

    /**
     * The path given to register and the one inside the m_20712_ literal are written separately,
     * so renaming an entry means changing both.
     */
    public static final RegistryObject<EntityType<CarvePlungeEffectEntity>> CARVE_PLUNGE =
            ENTITIES.register("carve_plunge_effect", () -> EntityType.Builder
                    .<CarvePlungeEffectEntity>m_20704_(CarvePlungeEffectEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_("star_fantasy:carve_plunge_effect"));

    /**
     * Same settings as CARVE_PLUNGE: equal 0.4f dimensions, 128 for m_20702_ and 20 for m_20717_.
     * None of the entries with literal id strings sets a client factory.
     */
    public static final RegistryObject<EntityType<BearSpinEffectEntity>> BEAR_SPIN =
            ENTITIES.register("bear_spin_effect", () -> EntityType.Builder
                    .<BearSpinEffectEntity>m_20704_(BearSpinEffectEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_("star_fantasy:bear_spin_effect"));

    /**
     * The field name ends in _EFFECT but the registry path does not; the id string carries the
     * path, not the field name.
     */
    public static final RegistryObject<EntityType<XDriveExSuperEntity>> X_DRIVE_EX_SUPER_EFFECT =
            ENTITIES.register("x_drive_ex_super", () -> EntityType.Builder
                    .<XDriveExSuperEntity>m_20704_(XDriveExSuperEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_("star_fantasy:x_drive_ex_super"));

    /**
     * Differs from the 0.4f literal-id entries only in its 1.0f dimensions.
     */
    public static final RegistryObject<EntityType<CinematicSlashEntity>> CINEMATIC_SLASH =
            ENTITIES.register("cinematic_slash", () -> EntityType.Builder
                    .<CinematicSlashEntity>m_20704_(CinematicSlashEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_("star_fantasy:cinematic_slash"));

    /**
     * This ends the first run of literal-id entries; the entries that follow build their ids with
     * VelleVoSlashArtMod.id, whose toString gives namespace, colon, path.
     */
    public static final RegistryObject<EntityType<HeavenfallExostriderEntity>> HEAVENFALL_EXOSTRIDER =
            ENTITIES.register("heavenfall_exostrider", () -> EntityType.Builder
                    .<HeavenfallExostriderEntity>m_20704_(HeavenfallExostriderEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_("star_fantasy:heavenfall_exostrider"));

    /**
     * The path passed to VelleVoSlashArtMod.id repeats the register path, so the same two-place
     * rename rule applies here as for the literal entries.
     */
    public static final RegistryObject<EntityType<DayBreakWaveEntity>> DAY_BREAK_WAVE =
            ENTITIES.register("day_break_wave", () -> EntityType.Builder
                    .<DayBreakWaveEntity>m_20704_(DayBreakWaveEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_(VelleVoSlashArtMod.id("day_break_wave").toString()));

    /**
     * A separate type from HEAVENFALL_EXOSTRIDER despite the shared prefix, using the same 0.4f,
     * 128 and 20 settings.
     */
    public static final RegistryObject<EntityType<HeavenfallEffectEntity>> HEAVENFALL_EFFECT =
            ENTITIES.register("heavenfall_effect", () -> EntityType.Builder
                    .<HeavenfallEffectEntity>m_20704_(HeavenfallEffectEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .m_20712_(VelleVoSlashArtMod.id("heavenfall_effect").toString()));

    /**
     * setCustomClientFactory takes Forge's two-argument (spawn message, level) factory.
     * DayBreakArrowEntity::new therefore resolves to a different constructor than the one given to
     * m_20704_, and the class must keep both.
     */
    public static final RegistryObject<EntityType<DayBreakArrowEntity>> DAY_BREAK_ARROW =
            ENTITIES.register("day_break_arrow", () -> EntityType.Builder
                    .<DayBreakArrowEntity>m_20704_(DayBreakArrowEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .setCustomClientFactory(DayBreakArrowEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("day_break_arrow").toString()));

    /**
     * As with DAY_BREAK_ARROW, the client factory is a second constructor reference. The 1.0f
     * dimensions match the cinematic and X-drive entries.
     */
    public static final RegistryObject<EntityType<SakuraCageEntity>> SAKURA_CAGE =
            ENTITIES.register("sakura_cage", () -> EntityType.Builder
                    .<SakuraCageEntity>m_20704_(SakuraCageEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(128)
                    .m_20717_(20)
                    .setCustomClientFactory(SakuraCageEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("sakura_cage").toString()));

    /**
     * First entry in the Forge style. An update interval of 1 sends position updates every tick,
     * and the 3.0f dimensions are the largest in the file.
     */
    public static final RegistryObject<EntityType<CrossDriveEntity>> CROSS_DRIVE =
            ENTITIES.register("cross_drive", () -> EntityType.Builder
                    .<CrossDriveEntity>m_20704_(CrossDriveEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 3.0f)
                    .setTrackingRange(64)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(CrossDriveEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("cross_drive").toString()));

    /**
     * The client factory is the static createInstance rather than a constructor. It has to accept
     * the same (spawn message, level) pair and return a LightningSlashEntity.
     */
    public static final RegistryObject<EntityType<LightningSlashEntity>> LIGHTNING_SLASH =
            ENTITIES.register("lightning_slash", () -> EntityType.Builder
                    .<LightningSlashEntity>m_20704_(LightningSlashEntity::new, MobCategory.MISC)
                    .m_20699_(2.0f, 2.0f)
                    .setTrackingRange(32)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(LightningSlashEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("lightning_slash").toString()));

    /**
     * A tracking range of 4 is the smallest in the file. An interval of 20 sends updates once per
     * second at the standard 20 ticks per second.
     */
    public static final RegistryObject<EntityType<SomanySwordEntity>> SOMANY_SWORD =
            ENTITIES.register("somany_sword", () -> EntityType.Builder
                    .<SomanySwordEntity>m_20704_(SomanySwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(4)
                    .setUpdateInterval(20)
                    .setCustomClientFactory(SomanySwordEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("somany_sword").toString()));

    /**
     * Same 0.5f size as SOMANY_SWORD, but tracked at 32 and updated every tick.
     */
    public static final RegistryObject<EntityType<ExplosionSwordEntity>> EXPLOSION_SWORD =
            ENTITIES.register("explosion_sword", () -> EntityType.Builder
                    .<ExplosionSwordEntity>m_20704_(ExplosionSwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(32)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(ExplosionSwordEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("explosion_sword").toString()));

    /**
     * 0.1f is the smallest dimension in the file. An interval of 5 sends updates every fifth tick,
     * four times a second.
     */
    public static final RegistryObject<EntityType<FireBladeMarkEntity>> FIRE_BLADE_MARK =
            ENTITIES.register("fire_blade_mark", () -> EntityType.Builder
                    .<FireBladeMarkEntity>m_20704_(FireBladeMarkEntity::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f)
                    .setTrackingRange(64)
                    .setUpdateInterval(5)
                    .setCustomClientFactory(FireBladeMarkEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("fire_blade_mark").toString()));

    /**
     * Uses the m_20716_ chain with 96 for m_20702_, the only value given there that is below 128.
     */
    public static final RegistryObject<EntityType<StarBurstRibbonEntity>> STAR_BURST_RIBBON =
            ENTITIES.register("star_burst_ribbon", () -> EntityType.Builder
                    .<StarBurstRibbonEntity>m_20704_(StarBurstRibbonEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(1.0f, 1.0f)
                    .m_20702_(96)
                    .m_20717_(20)
                    .setCustomClientFactory(StarBurstRibbonEntity::new)
                    .m_20712_(VelleVoSlashArtMod.id("star_burst_ribbon").toString()));

    /**
     * Takes m_20716_ from the first style and a tracking range of 128, an interval of 20 and a
     * createInstance client factory from the Forge style.
     */
    public static final RegistryObject<EntityType<StarArrowEntity>> STAR_ARROW =
            ENTITIES.register("star_arrow", () -> EntityType.Builder
                    .<StarArrowEntity>m_20704_(StarArrowEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .setTrackingRange(128)
                    .setUpdateInterval(20)
                    .setCustomClientFactory(StarArrowEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("star_arrow").toString()));

    /**
     * Tracked at 64 and updated every tick, with createInstance as the client factory.
     */
    public static final RegistryObject<EntityType<ConfigurableJudgementCutEntity>> CONFIGURABLE_JUDGEMENT_CUT =
            ENTITIES.register("configurable_judgement_cut", () -> EntityType.Builder
                    .<ConfigurableJudgementCutEntity>m_20704_(ConfigurableJudgementCutEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(64)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(ConfigurableJudgementCutEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("configurable_judgement_cut").toString()));

    /**
     * The only Forge-style entry without setCustomClientFactory; every other Forge-style entry
     * passes one. Its tracking range is 96.
     */
    public static final RegistryObject<EntityType<JudgementCutVisualEntity>> JUDGEMENT_CUT_VISUAL =
            ENTITIES.register("judgement_cut_visual", () -> EntityType.Builder
                    .<JudgementCutVisualEntity>m_20704_(JudgementCutVisualEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(96)
                    .setUpdateInterval(1)
                    .m_20712_(VelleVoSlashArtMod.id("judgement_cut_visual").toString()));

    /**
     * Shares every setting with FINAL_CURTAIN_RIFT: 1.0f dimensions, range 128, interval 1 and a
     * createInstance factory.
     */
    public static final RegistryObject<EntityType<BlackHoleRiftEntity>> BLACK_HOLE_RIFT =
            ENTITIES.register("black_hole_rift", () -> EntityType.Builder
                    .<BlackHoleRiftEntity>m_20704_(BlackHoleRiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(128)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(BlackHoleRiftEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("black_hole_rift").toString()));

    /**
     * Nothing ties these settings to BLACK_HOLE_RIFT, so a change meant for both rifts has to be
     * made in each entry.
     */
    public static final RegistryObject<EntityType<FinalCurtainRiftEntity>> FINAL_CURTAIN_RIFT =
            ENTITIES.register("final_curtain_rift", () -> EntityType.Builder
                    .<FinalCurtainRiftEntity>m_20704_(FinalCurtainRiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .setTrackingRange(128)
                    .setUpdateInterval(1)
                    .setCustomClientFactory(FinalCurtainRiftEntity::createInstance)
                    .m_20712_(VelleVoSlashArtMod.id("final_curtain_rift").toString()));

    /**
     * Returns to literal ids and the first chain style, with m_20717_ at 5 rather than the 20 used
     * by the earlier entries of that style.
     */
    public static final RegistryObject<EntityType<CarvedSwordEntity>> CARVED_SWORD =
            ENTITIES.register("carved_sword", () -> EntityType.Builder
                    .<CarvedSwordEntity>m_20704_(CarvedSwordEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(5)
                    .m_20712_("star_fantasy:carved_sword"));

    /**
     * Identical settings to CARVED_SWORD apart from its class and id.
     */
    public static final RegistryObject<EntityType<BearBladeEntity>> BEAR_BLADE =
            ENTITIES.register("bear_blade", () -> EntityType.Builder
                    .<BearBladeEntity>m_20704_(BearBladeEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(128)
                    .m_20717_(5)
                    .m_20712_("star_fantasy:bear_blade"));

    /**
     * m_20717_ is 1 here, the lowest value given to it in the file, and the size is 0.5f.
     */
    public static final RegistryObject<EntityType<BanquetHandEntity>> BANQUET_HAND =
            ENTITIES.register("banquet_hand", () -> EntityType.Builder
                    .<BanquetHandEntity>m_20704_(BanquetHandEntity::new, MobCategory.MISC)
                    .m_20716_()
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("star_fantasy:banquet_hand"));

    /**
     * The class holds only static registrations, so this private constructor blocks instantiation.
     */
    private CSAEntityRegistry() {
    }
}
