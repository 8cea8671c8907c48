/*
 * Draws carved swords in two poses. Grounded swords rise by an animated height above a 1.25 base,
 * turn by their ground yaw, and get an aura, an orbit and exit tracking. Carried swords are moved
 * beside their owner through the render offset and are turned, tilted and scaled there. Colors and
 * carried growth come from CarvedSwordRecallVisuals, which keeps the slot timing.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.blade.PhantomSwordMeshRenderer;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.mechanic.CarvedSwordAnimation;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class CarvedSwordRenderer extends EntityRenderer<CarvedSwordEntity> {
    private final PhantomSwordMeshRenderer mesh = new PhantomSwordMeshRenderer();
    public CarvedSwordRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public ResourceLocation m_5478_(CarvedSwordEntity e) { return PhantomSwordMeshRenderer.TEXTURE; }
    /**
     * Owner position minus entity position plus the kind's carried offset, so drawing at the
     * shifted origin lands beside the owner; zero when the sword is not carried or the owner is
     * not loaded.
     */
    @Override public Vec3 m_7860_(CarvedSwordEntity e, float partial) {
        if (!e.carried()) return Vec3.f_82478_;
        Player owner = e.ownerId().map(id -> e.m_9236_().m_46003_(id)).orElse(null);
        if (owner == null) return Vec3.f_82478_;
        // Offset from the entity to its carried position beside the owner.
        float yaw = Mth.m_14189_(partial, owner.f_20884_, owner.f_20883_);
        return owner.m_20318_(partial).m_82546_(e.m_20318_(partial)).m_82549_(CarvedSwordEntity.carriedOffset(yaw, e.kind()));
    }

    @Override public void m_7392_(CarvedSwordEntity e, float yaw, float partial, PoseStack pose,
                                  net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        int color = CarvedSwordRecallVisuals.color(e.kind());
        float age = e.age(partial);
        if (!e.carried()) {
            CarvedSwordBaseExit.track(e, color);
            CarvedSwordAura.render(pose, buffers, color, age);
        }

        pose.m_85836_();
        if (e.carried()) {
            Player owner = e.ownerId().map(id -> e.m_9236_().m_46003_(id)).orElse(null);
            // Without an owner, the entity's own yaw is used instead of body yaw.
            float body = owner == null ? yaw : Mth.m_14189_(partial, owner.f_20884_, owner.f_20883_);
            pose.m_252781_(Axis.f_252436_.m_252977_(-body + 90F));
            // Tilt per kind: kind 0 gives -25 degrees, kind 1 zero, kind 2 25.
            pose.m_252781_(Axis.f_252529_.m_252977_(-25 + e.kind() * 25));
            pose.m_252781_(Axis.f_252403_.m_252977_(90F));
            float growth = CarvedSwordRecallVisuals.carriedScale(e, partial);
            // A 0.3 base scale times growth, which is 1 when no slot can be found.
            pose.m_85841_(0.3F * growth, 0.3F * growth, 0.3F * growth);
        } else {
            pose.m_85837_(0D, 1.25D + CarvedSwordAnimation.swordHeight(age), 0D);
            pose.m_252781_(Axis.f_252436_.m_252977_(e.groundYaw()));
            pose.m_252781_(Axis.f_252529_.m_252977_(90F)); // model +Y -> ground +Z
        }
        mesh.render(pose, buffers, color, 1F, true, 0F, age);
        // The orbit is drawn inside the same pose, and only for grounded swords.
        if (!e.carried()) CarvedSwordOrbit.render(pose, buffers, e.kind(), color, age, 1F);
        pose.m_85849_();
    }
}
