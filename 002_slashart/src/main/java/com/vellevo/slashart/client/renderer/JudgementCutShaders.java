/*
 * Loads the light beacon beam shader through the client mod event bus and keeps it for the light
 * particle render type.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.vellevo.slashart.VelleVoSlashArtMod;

import java.io.IOException;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class JudgementCutShaders
{
    /**
     * Set only by the registration callback, and null until that callback has run.
     */
    private static ShaderInstance lightBeaconBeam;

    private JudgementCutShaders()
    {
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException
    {
        // The ShaderInstance constructor can throw IOException, which this handler passes on; the
        // callback stores whatever instance the event hands back.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                VelleVoSlashArtMod.id("rendertype_light_beacon_beam"),
                DefaultVertexFormat.f_85820_), shader -> lightBeaconBeam = shader);
    }

    public static ShaderInstance getLightBeaconBeam()
    {
        // While the custom shader is unset, returns the shader from GameRenderer.m_172685_
        // instead.
        return lightBeaconBeam != null ? lightBeaconBeam : GameRenderer.m_172685_();
    }
}
