/*
 * Client-side camera shake for dimensional slash effects. trigger queues a shake with fade-in,
 * hold and fade-out phases. The client tick ages each shake and drops it when finished, and the
 * camera-angle event sums the live shakes' envelopes into yaw, pitch and roll offsets. All three
 * share the static ACTIVE_SHAKES list, capped at eight entries, which clear() empties. New
 * triggers are ignored while screen shake is off in ClientConfig, but shakes already queued keep
 * playing until they expire.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.config.ClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Screen shake state for dimensional slash effects.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class DimensionalSlashScreenShakeHandler {
    /**
     * Longest a single shake may last; at 20 ticks per second this is 60 seconds.
     */
    private static final int MAX_PROFILE_TICKS = 1200;
    private static final int MAX_ACTIVE_SHAKES = 8;
    /**
     * Cap on summed intensity before scaling, so stacked shakes swing yaw by at most 5 × 2.5 =
     * ±12.5.
     */
    private static final float MAX_COMBINED_INTENSITY = 2.5F;
    private static final List<ActiveShake> ACTIVE_SHAKES = new ArrayList<>();

    private DimensionalSlashScreenShakeHandler() {
    }

    public static void clear() {
        ACTIVE_SHAKES.clear();
    }

    /**
     * Shorthand with only a fade-out, whose intensity equals the duration in seconds: a 40-tick
     * call gives intensity 2.0, fading to zero.
     */
    public static void trigger(int durationTicks) {
        trigger(0, 0, durationTicks, Math.max(0.0F, durationTicks / 20.0F));
    }

    public static void trigger(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
        if (!ClientConfig.screenShake()) {
            return;
        }
        int safeFadeIn = Math.max(0, fadeInTicks);
        int safeHold = Math.max(0, holdTicks);
        int safeFadeOut = Math.max(0, fadeOutTicks);
        int totalTicks = safeFadeIn + safeHold + safeFadeOut;
        if (totalTicks <= 0 || intensity <= 0.0F) {
            return;
        }
        // The excess is taken from fade-out first, then hold, then fade-in. Example: 100 + 1200 +
        // 50 = 1350 is 150 over, so fade-out drops to 0, hold to 1100, and fade-in stays 100.
        if (totalTicks > MAX_PROFILE_TICKS) {
            int overflow = totalTicks - MAX_PROFILE_TICKS;
            int trimmed = Math.min(overflow, safeFadeOut);
            safeFadeOut -= trimmed;
            overflow -= trimmed;
            trimmed = Math.min(overflow, safeHold);
            safeHold -= trimmed;
            overflow -= trimmed;
            safeFadeIn = Math.max(0, safeFadeIn - overflow);
        }
        // When the list is full, the oldest shake is evicted, so a new one always starts.
        if (ACTIVE_SHAKES.size() >= MAX_ACTIVE_SHAKES) {
            ACTIVE_SHAKES.remove(0);
        }
        ACTIVE_SHAKES.add(new ActiveShake(safeFadeIn, safeHold, safeFadeOut, intensity));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ageing happens once per tick in the END phase and stops while the game is paused or no
        // player exists, so shakes freeze rather than expire then.
        if (event.phase != TickEvent.Phase.END || ACTIVE_SHAKES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91104_() || minecraft.f_91074_ == null) {
            return;
        }

        Iterator<ActiveShake> iterator = ACTIVE_SHAKES.iterator();
        while (iterator.hasNext()) {
            ActiveShake shake = iterator.next();
            // Age counts whole ticks; envelope adds the partial tick to interpolate smoothly
            // between them.
            shake.ageTicks++;
            if (shake.ageTicks >= shake.totalTicks()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ACTIVE_SHAKES.isEmpty()) {
            return;
        }

        float combinedIntensity = 0.0F;
        for (ActiveShake shake : ACTIVE_SHAKES) {
            combinedIntensity += shake.intensity * shake.envelope(event.getPartialTick());
        }

        // Example: two shakes with intensity 2.0, both at full envelope, sum to 4.0, which is
        // capped at 2.5, giving a strength of 12.5.
        float strength = 5.0F * Math.min(combinedIntensity, MAX_COMBINED_INTENSITY);
        long gameTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0L;
        // The modulo keeps the argument within 0..20, so the phase restarts every 20 ticks.
        float tickOffset = (float) ((gameTime % 20L) + event.getPartialTick());
        // Three different frequencies on one phase keep yaw, pitch and roll out of step; pitch and
        // roll are damped to 65% and 45% of the yaw amplitude.
        float yawOffset = (float) Math.sin(tickOffset * 2.8F) * strength;
        float pitchOffset = (float) Math.cos(tickOffset * 3.6F) * strength * 0.65F;
        float rollOffset = (float) Math.sin(tickOffset * 4.2F) * strength * 0.45F;

        event.setYaw(event.getYaw() + yawOffset);
        event.setPitch(event.getPitch() + pitchOffset);
        event.setRoll(event.getRoll() + rollOffset);
    }

    private static final class ActiveShake {
        private final int fadeInTicks;
        private final int holdTicks;
        private final int fadeOutTicks;
        private final float intensity;
        private int ageTicks;

        private ActiveShake(int fadeInTicks, int holdTicks, int fadeOutTicks, float intensity) {
            this.fadeInTicks = fadeInTicks;
            this.holdTicks = holdTicks;
            this.fadeOutTicks = fadeOutTicks;
            this.intensity = intensity;
        }

        private int totalTicks() {
            return fadeInTicks + holdTicks + fadeOutTicks;
        }

        /**
         * Returns a 0..1 multiplier: a linear ramp up during fade-in, 1 during hold, a linear ramp
         * down during fade-out and 0 after. Example: with fade-in 10, hold 5 and fade-out 20, age
         * 25 leaves 10 ticks into fade-out, giving 1 − 10/20 = 0.5.
         */
        private float envelope(double partialTick) {
            double age = ageTicks + partialTick;
            if (fadeInTicks > 0 && age < fadeInTicks) {
                return (float) Math.max(0.0D, Math.min(1.0D, age / fadeInTicks));
            }

            age -= fadeInTicks;
            if (age < holdTicks) {
                return 1.0F;
            }

            age -= holdTicks;
            // With no fade-out, the shake cuts off abruptly as soon as the hold phase ends.
            if (fadeOutTicks <= 0) {
                return 0.0F;
            }
            return (float) Math.max(0.0D, Math.min(1.0D, 1.0D - age / fadeOutTicks));
        }
    }
}
