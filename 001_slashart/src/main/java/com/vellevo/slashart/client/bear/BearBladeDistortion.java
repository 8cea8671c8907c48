/*
 * Drives a screen-space ripple post effect for blade impacts. Renderer code calls submit during a
 * frame to leave pending values in the static fields. The world screen effect handler then hands
 * those values to the shader and sets strength back to zero, so the ripple stays only while
 * submissions keep arriving every frame. When nothing is pending, a filter that was running is
 * closed once.
 */
package com.vellevo.slashart.client.bear;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.vellevo.library.vfx.client.ScreenPostEffect;
import com.vellevo.library.vfx.client.WorldScreenEffectEvent;
import com.vellevo.slashart.VelleVoSlashArtMod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BearBladeDistortion {
    private static final ScreenPostEffect FILTER =
            new ScreenPostEffect(VelleVoSlashArtMod.id("bear_their_names/blade_ripple"));

    private static float centerX, centerY, radius, strength, time;
    private static boolean active;

    // Projects the ripple origin to screen space; the strongest submission this frame wins.
    static void submit(Matrix4f pose, double t, double front) {
        float power = (float) (0.012 * BearBladeRenderer.smooth(BearBladeRenderer.HIT, 3.80, t)
                * (1.0 - BearBladeRenderer.smooth(4.65, 5.25, t)));
        // strength is reset to 0 after every render, so a power of zero or less is never accepted
        // and a weaker later submission cannot replace a stronger one.
        if (power <= strength)
            return;
        // The origin is 1.32 units up and at most 75 units along z in the pose's space; it is
        // carried through model-view and projection into clip space.
        Vector4f clip = new Vector4f(0.0F, 1.32F, (float) Math.min(front, 75.0), 1.0F)
                .mul(pose)
                .mul(RenderSystem.getModelViewMatrix())
                .mul(RenderSystem.getProjectionMatrix());
        // A point with w <= 0 lies behind the camera and would flip on division, so it is dropped
        // along with non-finite results.
        if (clip.w <= 0.0F || !clip.isFinite())
            return;
        // Maps NDC -1..1 onto 0..1; for example clip.x = 0.5 and w = 2 give x = 0.625.
        float x = 0.5F + 0.5F * clip.x / clip.w;
        float y = 0.5F + 0.5F * clip.y / clip.w;
        // Origins up to 0.3 beyond each screen edge are still accepted.
        if (x < -0.3 || x > 1.3 || y < -0.3 || y > 1.3)
            return;
        centerX = x;
        centerY = y;
        strength = power;
        time = (float) t;
        // Radius is 0.03 plus 0.60 times the ramp, e.g. 0.33 when the ramp is 0.5.
        radius = (float) (0.03 + 0.60 * BearBladeRenderer.smooth(BearBladeRenderer.HIT, 5.10, t));
    }

    @SubscribeEvent
    public static void render(WorldScreenEffectEvent event) {
        // With nothing pending, close runs only when the filter moves from active to idle.
        if (strength <= 0.00001F) {
            if (active) {
                FILTER.close();
                active = false;
            }
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget target = mc.m_91385_();
        // active takes render's result, which decides whether close runs once submissions stop.
        active = FILTER.render(event.partialTick(), s -> {
            s.m_108960_("Center").m_7971_(centerX, centerY);
            s.m_108960_("Radius").m_5985_(radius);
            s.m_108960_("Strength").m_5985_(strength);
            s.m_108960_("Time").m_5985_(time);
            // The divisor is clamped to at least 1 so a zero-sized target cannot divide by zero.
            s.m_108960_("Aspect").m_5985_((float) target.f_83915_ / Math.max(1, target.f_83916_));
        });
        // Consumes the submission, so the next frame shows the ripple only if submit is called
        // again before it.
        strength = 0.0F;
    }
}
