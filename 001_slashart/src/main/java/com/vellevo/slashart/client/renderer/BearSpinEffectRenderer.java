/*
 * Renders the bear spin effect. Up to two rune squares fade in and out with
 * BearSpinPattern.runeAlpha. Each hit then gets its own falling cascade frames and a phantom sword
 * at a corner, all turned by that hit's yaw. Hit i's clock starts i ticks after
 * BearSpinPattern.FIRST_HIT and draws for 23 ticks. Every piece is wrapped in its own push/pop so
 * the transforms stay independent.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.slashart.entity.BearSpinEffectEntity;
import com.vellevo.slashart.mechanic.BearSpinPattern;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class BearSpinEffectRenderer extends EntityRenderer<BearSpinEffectEntity> {
    private final PhantomSwordMeshRenderer mesh = new PhantomSwordMeshRenderer();

    public BearSpinEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(BearSpinEffectEntity entity) {
        return CarvedSwordAura.ATLAS;
    }

    @Override
    public void m_7392_(BearSpinEffectEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        float age = entity.age(partialTick);
        // Only the first two hits get a rune, even when there are more hits.
        for (int i = 0; i < Math.min(2, entity.hits()); i++) {
            float alpha = 0.65F * BearSpinPattern.runeAlpha(age, i, entity.hits());
            if (alpha <= 0.001F) continue;
            pose.m_85836_();
            // Each layer is lifted by a tiny amount, so flat quads from different hits do not sit
            // in the same plane.
            pose.m_85837_(0D, i * 0.0012D, 0D);
            pose.m_252781_(Axis.f_252436_.m_252977_(-BearSpinPattern.yaw(entity.yaw(), i)));
            CarvedSwordAura.renderRune(pose, buffers, entity.color(), entity.size(), true, alpha);
            pose.m_85849_();
        }
        for (int i = 0; i < entity.hits(); i++) {
            // This is the hit's local age; at age FIRST_HIT + 3, hit 0 has a = 3, hit 2 has a = 1
            // and hit 4 is skipped as negative.
            float a = age - BearSpinPattern.FIRST_HIT - i;
            if (a < 0F || a >= 23F) continue;
            float rot = BearSpinPattern.yaw(entity.yaw(), i);
            pose.m_85836_();
            pose.m_85837_(0D, i * 0.0012D, 0D);
            pose.m_252781_(Axis.f_252436_.m_252977_(-rot));
            CarvedSwordAura.renderCascades(pose, buffers, entity.color(), a, entity.size(), BearSpinPattern.CASCADES, BearSpinPattern.CASCADE_INTERVAL, 0.66F);
            pose.m_85849_();
            // The corner is worked out from the effect size and the hit's yaw; only its x and z
            // are used below.
            Vec3 local = BearSpinPattern.corner(entity.size(), rot);
            pose.m_85836_();
            // The sword hovers 3.5 above the corner plus the animated swordHeight for its local
            // age.
            pose.m_85837_(local.f_82479_, 3.5D + CarvedSwordAnimation.swordHeight(a), local.f_82481_);
            // The sword is turned 45 degrees off the hit's yaw, tipped 90 degrees about X to point
            // downward and drawn at double size.
            pose.m_252781_(Axis.f_252436_.m_252977_(-rot + 45F));
            pose.m_252781_(Axis.f_252529_.m_252977_(90F));
            pose.m_85841_(2F, 2F, 2F);
            mesh.render(pose, buffers, entity.color(), BearSpinPattern.swordAlpha(a), true, 0F, a);
            pose.m_85849_();
        }
    }
}
