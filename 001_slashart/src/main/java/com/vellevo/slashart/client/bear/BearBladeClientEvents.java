/*
 * Registers the blade's client rendering on the mod event bus. Shader loading is handed to
 * BearBladeMaterials when shaders are registered, and two entity types from CSAEntityRegistry get
 * renderer constructors.
 */
package com.vellevo.slashart.client.bear;

import com.vellevo.slashart.client.renderer.CarvedSwordRenderer;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.io.IOException;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BearBladeClientEvents {
    @SubscribeEvent
    public static void shaders(RegisterShadersEvent e) throws IOException {
        // An IOException thrown while reading shader resources is not caught here and leaves this
        // handler.
        BearBladeMaterials.register(e);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(CSAEntityRegistry.BEAR_BLADE.get(), BearBladeRenderer::new);
        e.registerEntityRenderer(CSAEntityRegistry.CARVED_SWORD.get(), CarvedSwordRenderer::new);
    }
}
