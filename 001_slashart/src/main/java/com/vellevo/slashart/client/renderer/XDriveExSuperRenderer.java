/*
 * Draws the effect entity in three phases timed by its ages. The wings show at the entity for the
 * first 20 ticks. The slash cuts and a spinning star show at the endpoint from tick 20 to tick 40.
 * Once burstAge reaches zero, the burst layers are drawn at the endpoint, scaled by the entity
 * radius. Nothing is drawn during a shader shadow pass, and while deferral is requested the call
 * queues itself with its arguments. Each push on the pose stack is matched by a pop within the
 * method.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.VelleVoDeferredWorldRenderer;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.blade.SlashRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.art.XDriveExSuperArt;
import com.vellevo.slashart.entity.HeavenfallEffectEntity;
import com.vellevo.slashart.entity.XDriveExSuperEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class XDriveExSuperRenderer extends EntityRenderer<XDriveExSuperEntity> {
    /**
     * One ribbon renderer per entity renderer, reused for every cut.
     */
    private final SlashRibbonMeshRenderer slash = new SlashRibbonMeshRenderer();
    public XDriveExSuperRenderer(EntityRendererProvider.Context context) { super(context); }
    private static float clamp(double v) { return Mth.m_14036_((float) v, 0f, 1f); }
    /**
     * Smoothstep on the clamped input; 0.25 maps to 0.156 and 0.5 to 0.5.
     */
    private static float smooth(double v) { float x = clamp(v); return x * x * (3f - 2f * x); }
    /**
     * Cubic ease-out on the clamped input; 0.5 maps to 0.875.
     */
    private static float out(double v) { return 1f - (float) Math.pow(1f - clamp(v), 3.0); }
    @Override public void m_7392_(XDriveExSuperEntity entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        if (VelleVoShaderCompat.isRenderingShaderShadowPass()) return;
        if (VelleVoDeferredWorldRenderer.shouldDefer()) { VelleVoDeferredWorldRenderer.defer(pose, (p, b) -> m_7392_(entity, yaw, partial, p, b, light)); return; }
        // strike runs from 0 to 1 over ages 20 to 40; age 30 gives 0.5.
        double active = entity.age(partial), strike = (active - 20.0) / 20.0; int color = entity.color();
        // Wings during the first 20 ticks.
        if (active >= 0 && active < 20) { pose.m_85836_(); pose.m_252781_(Axis.f_252436_.m_252977_(-entity.castYaw())); pose.m_85837_(0, -0.5, 0); float circle = (float) (active / 20.0 * 1.15); XDriveExSuperMesh.draw(0, pose.m_85850_().m_252922_(), circle, smooth(circle / 0.13) * (1f - smooth((circle - 0.76) / 0.39)), color); pose.m_85849_(); }
        // Pushes a translation to the endpoint relative to the entity. The pop at the end closes
        // it, so the strike and the burst are both drawn there.
        Vec3 to = entity.endpoint().m_82546_(entity.m_20182_()); pose.m_85836_(); pose.m_85837_(to.f_82479_, to.f_82480_, to.f_82481_);
        // Slash cuts and the rotating star over the next 20 ticks.
        if (strike >= 0 && strike < 1) { pose.m_85836_(); pose.m_252880_(0, 6f, 0); for (int i = 0; i < 24; i++) { HeavenfallEffectEntity.Cut cut = HeavenfallEffectEntity.CUTS.get(i % 12); float age = (float) ((strike * 20.0 - XDriveExSuperArt.cutBirth(i)) / 5.0); if (age < 0 || age >= 1) continue; pose.m_85836_(); pose.m_85841_(1.6875f, 1.6875f, 1.6875f); BladeVisualTransforms.slash(pose.m_85850_().m_252922_(), cut.yaw(), cut.pitch(), cut.roll(), 0f, age, 1f); slash.render(buffers.m_6299_(SwordEffectRenderTypes.slashRibbon(SlashRibbonMeshRenderer.TEXTURE)), pose.m_85850_().m_252922_(), color, entity.m_20238_(f_114476_.f_114358_.m_90583_()) < 1024.0, age); pose.m_85849_(); }
            // heaven counts ticks into the strike. fade rises over its first 5 ticks and falls
            // over its last 5, up to 3×2.7×0.65×2.25 ≈ 11.85. The star turns to face the camera
            // and spins 9° per tick. The second pop closes the 6-unit lift.
            float heaven = (float) strike * 20f; float fade = 3f * clamp(Math.min(heaven, 20f - heaven) / 5f) * 2.7f * 0.65f * 1.5f * 1.5f; pose.m_85836_(); pose.m_252781_(f_114476_.m_253208_()); pose.m_252781_(Axis.f_252403_.m_252977_(heaven * 9f - 1f)); pose.m_85841_(fade, fade, fade); XDriveExSuperMesh.draw(6, pose.m_85850_().m_252922_(), (float) strike, 1f, color); pose.m_85849_(); pose.m_85849_(); }
        // Burst time in units of 20 ticks, so t=1 is 20 ticks after the burst starts.
        double t = entity.burstAge(partial) / 20.0;
        // Burst: flash, shell, rings, flames and petals scaled to the entity radius.
        if (entity.burstAge(partial) >= 0) {
            // A radius of 10.5 gives scale 1. The scale also applies to every burst layer below.
            float scale = entity.radius() / 10.5f; pose.m_85841_(scale,scale,scale);
            // Exponential decay, cut off at t=0.32 where it is about 0.016.
            float flash = t < 0.32 ? (float) Math.exp(-t * 13.0) : 0f;
            // The flash sphere grows from 0.22 to about 2.47 by t≈0.11 and shrinks to zero by
            // t=0.42.
            if (flash > 0.001) { float r = (0.22f + out(t / 0.11) * 2.25f) * (1f - smooth((t - 0.08) / 0.34)); pose.m_85836_(); pose.m_85837_(0, 1.3, 0); pose.m_85841_(r,r,r); XDriveExSuperMesh.draw(4, pose.m_85850_().m_252922_(), (float) t, flash, color); pose.m_85849_(); }
            // Shell opacity stays 0.7 until t=0.1 and reaches zero at t=0.62.
            float ring = (1f - smooth((t - 0.1) / 0.52)) * 0.7f;
            if (ring > 0.001) { float s = out(t / 0.42); pose.m_85836_(); pose.m_85837_(0, 1.2, 0); pose.m_85841_(6.5f * s, 4.9f * s, 6.5f * s); XDriveExSuperMesh.draw(3, pose.m_85850_().m_252922_(), (float) t, ring, color); pose.m_85849_(); }
            // Rings keep full opacity until t=0.91 and are scaled only by the radius.
            if (t < 0.91) XDriveExSuperMesh.draw(5, pose.m_85850_().m_252922_(), (float) t, 1f, color);
            float rise = out((t - 0.035) / 0.32), decay = 1f - smooth((t - 0.65) / 1.05);
            // Zero until t=0.035, rising by t≈0.355 and decaying from 0.65 to 1.7. A zero value
            // still reaches draw, which returns early on it.
            float flames = t > 0.035 ? rise * decay * (0.38f + 0.18f * (float) Math.exp(-Math.max(0, t) * 7.0)) : 0f;
            XDriveExSuperMesh.draw(1, pose.m_85850_().m_252922_(), (float) t, flames, color);
            // Petals fade in from t=0.01 to 0.17 and fade out from 0.55 to 1.7, capped at 0.8.
            float petals = t > 0.01?out((t-0.01)/0.16)*(1f-smooth((t-0.55)/1.15))*0.8f:0f;
            XDriveExSuperMesh.draw(2, pose.m_85850_().m_252922_(), (float) t, petals, color);
        }
        pose.m_85849_();
    }
    /**
     * Returns the ribbon texture; every mesh and ribbon draw above binds its own texture.
     */
    @Override public ResourceLocation m_5478_(XDriveExSuperEntity entity) { return SlashRibbonMeshRenderer.TEXTURE; }
}
