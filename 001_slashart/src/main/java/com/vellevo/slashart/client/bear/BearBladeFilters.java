/*
 * Each frame, scans the client level for BearBladeEntity instances near the local player and turns
 * each blade's elapsed seconds into screen effects. Before the burst time it asks for a temporary
 * aurora sky and a radial blur. On reaching the burst it plays an impact flash and camera shake
 * once per blade. The fired set of UUIDs records which blades have already played their impact; it
 * is cleared on a level change and trimmed to the blades seen this frame. The sky and blur flags
 * record what was switched on, so it is undone on the first frame that no blade wants it.
 */
package com.vellevo.slashart.client.bear;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.sky.VelleVoSkyMode;
import com.vellevo.library.sky.client.VelleVoSkySettings;
import com.vellevo.library.vfx.ImpactAlgorithm;
import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenPostEffect;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.library.vfx.client.WorldScreenEffectEvent;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.ClientConfig;
import com.vellevo.slashart.entity.bear.BearBladeEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BearBladeFilters {
    private static final ScreenPostEffect BLUR = new ScreenPostEffect(
            VelleVoSlashArtMod.id("bear_their_names/blade_radial_blur"));
    private static final Set<UUID> fired = new HashSet<>();
    private static ClientLevel trackedLevel;
    private static boolean sky;
    private static boolean blur;

    public static final int FLASH_TICKS = 10;
    public static final int SHAKE_TICKS = 40;

    @SubscribeEvent
    public static void frame(WorldScreenEffectEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Any change of level object, including null after leaving a world, empties fired because
        // the old UUIDs no longer apply.
        if (trackedLevel != mc.f_91073_) {
            fired.clear();
            trackedLevel = mc.f_91073_;
        }

        boolean wantSky = false;
        boolean wantBlur = false;
        Set<UUID> live = new HashSet<>();
        // Only blades within 256 blocks of the player count; the squared distance is compared
        // against 256 squared.
        if (trackedLevel != null)
            for (Entity entity : trackedLevel.m_104735_())
                if (entity instanceof BearBladeEntity e && !e.m_213877_() && mc.f_91074_ != null
                        && e.m_20280_(mc.f_91074_) < 256.0 * 256.0) {
                    live.add(e.m_20148_());
                    double t = e.seconds(event.partialTick());
                    // The sky override also covers negative t, before the blade's start, while the
                    // blur begins only at t = 0.
                    wantSky |= t < BearBladeEntity.BURST_SECONDS;
                    wantBlur |= t >= 0.0 && t < BearBladeEntity.BURST_SECONDS;
                    // fired.add returns false for a UUID that is already present, so the impact
                    // fires only once per blade.
                    if (t >= BearBladeEntity.BURST_SECONDS && fired.add(e.m_20148_())) {
                        // Age the flash and shake by world ticks since the impact tick, so a blade
                        // first seen late only plays the remaining part of them.
                        long at = e.startTick() + BearBladeEntity.BURST_START_TICKS;
                        // Clamped at zero so that a blade reaching its burst before the impact
                        // tick still gets the full effect.
                        int elapsed = (int) Math.max(0L, trackedLevel.m_46467_() - at);
                        if (elapsed < FLASH_TICKS && ClientConfig.allowsScreenEffect(2))
                            ScreenEffectHandler.receive(new ScreenEffectMessage(
                                    trackedLevel.m_46472_().m_135782_(), e.m_20148_(), 2, at, FLASH_TICKS, 1.0F,
                                    ImpactAlgorithm.HIGHLIGHT));
                        if (elapsed < SHAKE_TICKS && ClientConfig.screenShake()) {
                            // The shake holds for up to 20 ticks, then fades over at most 20; with
                            // elapsed = 25, hold is 0 and fade is 15, so it ends at tick 40 like a
                            // fresh one.
                            int hold = Math.max(0, 20 - elapsed);
                            int fade = Math.min(20, SHAKE_TICKS - elapsed);
                            ScreenShakeHandler.trigger(0, hold, fade, 3.0F);
                            ScreenShakeHandler.trigger(0, hold, fade, 0.45F, true);
                        }
                    }
                }
        // Drops blades that vanished or left range. A blade that returns is treated as new, but by
        // then elapsed is usually past 40 ticks, so nothing plays.
        fired.retainAll(live);

        // The override is refreshed every frame while any blade wants it, and cleared only once,
        // on the first frame that none does.
        if (wantSky) {
            VelleVoSkySettings.setTemporaryOverride(VelleVoSkyMode.AURORA, 4);
            sky = true;
        } else if (sky) {
            VelleVoSkySettings.clearTemporaryOverride();
            sky = false;
        }

        // Blur runs at a fixed strength of 0.14. Its result sets the flag that decides whether
        // close runs later.
        if (wantBlur)
            blur = BLUR.render(event.partialTick(), s -> s.m_108960_("Strength").m_5985_(0.14F));
        else if (blur) {
            BLUR.close();
            blur = false;
        }
    }
}
