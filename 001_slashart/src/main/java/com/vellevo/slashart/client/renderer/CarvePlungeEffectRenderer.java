/*
 * Draws one carved sword plunge for ages 0 to 23. A summon rune with falling cascade frames is
 * drawn first, turned to CarvePlungePattern.squareYaw and sized to squareSide. A phantom sword
 * mesh follows, raised above it and scaled by the entity size. The sword's alpha comes from
 * BearSpinPattern.swordAlpha, so its fade matches the bear spin swords.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.slashart.entity.CarvePlungeEffectEntity;
import com.vellevo.slashart.mechanic.BearSpinPattern;
import com.vellevo.slashart.mechanic.CarvePlungePattern;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class CarvePlungeEffectRenderer extends EntityRenderer<CarvePlungeEffectEntity> {
    private final PhantomSwordMeshRenderer mesh = new PhantomSwordMeshRenderer();

    public CarvePlungeEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CarvePlungeEffectEntity entity) {
        return CarvedSwordAura.ATLAS;
    }

    @Override
    public void m_7392_(CarvePlungeEffectEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        float age = entity.age(partialTick);
        // Outside this window nothing is drawn, and neither pose is pushed.
        if (age < 0F || age >= 23F) return;
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-CarvePlungePattern.squareYaw(entity.yaw())));
        CarvedSwordAura.renderSummon(pose, buffers, entity.color(), age, (float) CarvePlungePattern.squareSide(entity.size()),
                CarvedSwordAnimation.CASCADE_COUNT, CarvedSwordAnimation.CASCADE_INTERVAL, true, 1.0F, 0.9F);
        pose.m_85849_();
        pose.m_85836_();
        // The sword height combines a base of a quarter of the size with the animated swordHeight
        // for this age.
        pose.m_85837_(0D, 0.25D * entity.size() + CarvedSwordAnimation.swordHeight(age), 0D);
        pose.m_252781_(Axis.f_252436_.m_252977_(-entity.yaw()));
        pose.m_252781_(Axis.f_252529_.m_252977_(90F));
        // The sword is scaled uniformly by the size, after the yaw and the 90 degree X tilt.
        pose.m_85841_(entity.size(), entity.size(), entity.size());
        mesh.render(pose, buffers, entity.color(), BearSpinPattern.swordAlpha(age), true, 0F, age);
        pose.m_85849_();
    }
}
