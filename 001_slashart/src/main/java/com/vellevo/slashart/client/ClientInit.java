/*
 * Registers the mod's client-side visuals with Forge while the mod loads. The class listens on the
 * mod event bus for the client distribution only, and each handler answers one registration event.
 * Entity renderers, a single key mapping and two sprite-based particle providers are registered
 * here. The handlers share no state; they need the entity and particle registry objects to be
 * resolvable by the time Forge fires these events.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.client.particle.SwordExplosionParticle;
import com.vellevo.slashart.client.particle.YellowRingParticle;
import com.vellevo.slashart.client.renderer.BanquetHandRenderer;
import com.vellevo.slashart.client.renderer.BearSpinEffectRenderer;
import com.vellevo.slashart.client.renderer.BlackHoleRiftRenderer;
import com.vellevo.slashart.client.renderer.CarvePlungeEffectRenderer;
import com.vellevo.slashart.client.renderer.CinematicSlashRenderer;
import com.vellevo.slashart.client.renderer.ConfigurableJudgementCutRenderer;
import com.vellevo.slashart.client.renderer.CrossDriveRenderer;
import com.vellevo.slashart.client.renderer.DayBreakArrowRenderer;
import com.vellevo.slashart.client.renderer.FinalCurtainRiftRenderer;
import com.vellevo.slashart.client.renderer.FireBladeMarkRenderer;
import com.vellevo.slashart.client.renderer.HeavenfallEffectRenderer;
import com.vellevo.slashart.client.renderer.HeavenfallExostriderRenderer;
import com.vellevo.slashart.client.renderer.JudgementCutVisualRenderer;
import com.vellevo.slashart.client.renderer.LightningSlashRenderer;
import com.vellevo.slashart.client.renderer.SakuraCageRenderer;
import com.vellevo.slashart.client.renderer.ScaledSomanySwordRenderer;
import com.vellevo.slashart.client.renderer.ScaledSummonedSwordRenderer;
import com.vellevo.slashart.client.renderer.SharedDriveRenderer;
import com.vellevo.slashart.client.renderer.SharedSlashEffectRenderer;
import com.vellevo.slashart.client.renderer.StarArrowRenderer;
import com.vellevo.slashart.client.renderer.StarBurstRibbonRenderer;
import com.vellevo.slashart.client.renderer.XDriveExSuperRenderer;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client-only value keeps these renderer and particle classes out of dedicated-server loading,
 * and the mod bus is where Forge fires the three registration events handled below.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientInit {
    /**
     * Never instantiated; every handler is static, which the annotation-based subscriber needs.
     */
    private ClientInit() {
    }

    /**
     * Each call pairs an entity type with a renderer constructor reference, so Forge builds the
     * renderer later from its own context rather than here.
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Calling get() resolves each deferred entity type at event time; a type absent from the
        // registry would throw here and skip every registration after it.
        event.registerEntityRenderer(CSAEntityRegistry.BANQUET_HAND.get(), BanquetHandRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.BEAR_SPIN.get(), BearSpinEffectRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.CARVE_PLUNGE.get(), CarvePlungeEffectRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.X_DRIVE_EX_SUPER_EFFECT.get(),
                XDriveExSuperRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.CINEMATIC_SLASH.get(), CinematicSlashRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.HEAVENFALL_EXOSTRIDER.get(), HeavenfallExostriderRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.HEAVENFALL_EFFECT.get(), HeavenfallEffectRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.DAY_BREAK_ARROW.get(), DayBreakArrowRenderer::new);
        // The wave entity has a type but is paired with NoopRenderer, so it draws nothing of its
        // own.
        event.registerEntityRenderer(CSAEntityRegistry.DAY_BREAK_WAVE.get(), NoopRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.SAKURA_CAGE.get(), SakuraCageRenderer::new);
        // These two types come straight from SlashBlade's registry fields rather than this mod's
        // registry, so the library's slash effect and drive entities are paired with the renderers
        // named here.
        event.registerEntityRenderer(SlashBlade.RegistryEvents.SlashEffect, SharedSlashEffectRenderer::new);
        event.registerEntityRenderer(SlashBlade.RegistryEvents.Drive, SharedDriveRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.CROSS_DRIVE.get(), CrossDriveRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.LIGHTNING_SLASH.get(), LightningSlashRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.STAR_BURST_RIBBON.get(), StarBurstRibbonRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.STAR_ARROW.get(), StarArrowRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.SOMANY_SWORD.get(), ScaledSomanySwordRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.EXPLOSION_SWORD.get(), ScaledSummonedSwordRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.FIRE_BLADE_MARK.get(), FireBladeMarkRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(),
                ConfigurableJudgementCutRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.JUDGEMENT_CUT_VISUAL.get(), JudgementCutVisualRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.BLACK_HOLE_RIFT.get(), BlackHoleRiftRenderer::new);
        event.registerEntityRenderer(CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), FinalCurtainRiftRenderer::new);
    }

    /**
     * Registers the one blade-switch key mapping defined in CSAKeyMappings.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CSAKeyMappings.KEY_SWITCH_BLADE);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each provider is built from the sprite set Forge loads for its particle type, so the
        // particle classes receive their textures through this constructor reference.
        event.registerSpriteSet(CSAParticleRegistry.SWORD_EXPLOSION.get(), SwordExplosionParticle.Provider::new);
        event.registerSpriteSet(CSAParticleRegistry.YELLOW_RING.get(), YellowRingParticle.Provider::new);
    }
}
