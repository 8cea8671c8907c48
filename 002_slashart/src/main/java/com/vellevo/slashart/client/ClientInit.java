/*
 * Client-only, mod-bus registration. When the matching registration events fire, it binds each
 * custom entity type to its renderer, registers the blade-switch key mapping and attaches
 * sprite-set particle providers. Entity and particle types are fetched from the deferred
 * registries with get(), which relies on those registries already being populated when these
 * events run. Because the subscriber is limited to the client distribution, none of this runs on a
 * dedicated server.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.client.particle.SwordExplosionParticle;
import com.vellevo.slashart.client.particle.YellowRingParticle;
import com.vellevo.slashart.client.renderer.BlackHoleRiftRenderer;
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
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAParticleRegistry;

import mods.flammpfeil.slashblade.SlashBlade;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client registration of entity renderers, key mappings and particle providers.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientInit {
    private ClientInit() {
    }

    /**
     * Each renderer factory is a constructor reference that takes the renderer context. The raw
     * EntityType casts drop the registry objects' generic parameters so that these references
     * type-check against the event's method.
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.HEAVENFALL_EXOSTRIDER.get(), HeavenfallExostriderRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.HEAVENFALL_EFFECT.get(), HeavenfallEffectRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.DAY_BREAK_ARROW.get(), DayBreakArrowRenderer::new);
        // The day-break wave gets NoopRenderer, so it exists in the world but draws nothing.
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.DAY_BREAK_WAVE.get(), NoopRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.SAKURA_CAGE.get(), SakuraCageRenderer::new);
        // These two lines bind this mod's shared renderers to entity types owned by the SlashBlade
        // library rather than to types from this mod's registry.
        event.registerEntityRenderer(SlashBlade.RegistryEvents.SlashEffect, SharedSlashEffectRenderer::new);
        event.registerEntityRenderer(SlashBlade.RegistryEvents.Drive, SharedDriveRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.CROSS_DRIVE.get(), CrossDriveRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.LIGHTNING_SLASH.get(), LightningSlashRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.STAR_BURST_RIBBON.get(), StarBurstRibbonRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.STAR_ARROW.get(), StarArrowRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.SOMANY_SWORD.get(), ScaledSomanySwordRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.EXPLOSION_SWORD.get(), ScaledSummonedSwordRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.FIRE_BLADE_MARK.get(), FireBladeMarkRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(), ConfigurableJudgementCutRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.JUDGEMENT_CUT_VISUAL.get(), JudgementCutVisualRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.BLACK_HOLE_RIFT.get(), BlackHoleRiftRenderer::new);
        event.registerEntityRenderer((EntityType) CSAEntityRegistry.FINAL_CURTAIN_RIFT.get(), FinalCurtainRiftRenderer::new);
    }

    /**
     * The mapping has to be registered through this event to appear in the controls menu and to
     * receive input.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(CSAKeyMappings.KEY_SWITCH_BLADE);
    }

    /**
     * Each provider constructor receives the sprite set that belongs to its particle type.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet((ParticleType) CSAParticleRegistry.SWORD_EXPLOSION.get(), SwordExplosionParticle.Provider::new);
        event.registerSpriteSet((ParticleType) CSAParticleRegistry.YELLOW_RING.get(), YellowRingParticle.Provider::new);
    }
}
