/*
 * Draws one short-lived ray that grows outward from a fixed center along a given vector while it
 * fades out. The ray is three stacked additive quads: a wide glow in the base color, a narrower
 * band pushed halfway to white, and a thin white core that narrows to a point. The constructor
 * sets f_107225_ to 7. m_5989_ advances f_107224_ against that limit, and m_5744_ turns the same
 * counter plus partialTicks into a progress value that drives length, width and alpha together.
 * All vertices are built relative to the camera position and go through the shared additive render
 * type.
 */
package com.vellevo.slashart.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public final class DimensionSlashBurstRayParticle extends Particle {
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private final double rayX;
    private final double rayY;
    private final double rayZ;
    private final float width;
    private final int color;

    public DimensionSlashBurstRayParticle(ClientLevel level, double x, double y, double z, double rayX, double rayY, double rayZ, float width, int color) {
        super(level, x, y, z);
        this.f_107225_ = 7;
        this.f_107219_ = false;
        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        this.rayX = rayX;
        this.rayY = rayY;
        this.rayZ = rayZ;
        this.width = width;
        this.color = color;
    }

    public boolean shouldCull() {
        return false;
    }

    /**
     * f_107224_ is compared before it is incremented, so m_107274_ first runs on the call where
     * the old value is 8, one past the 7 set in the constructor.
     */
    public void m_5989_() {
        if (this.f_107224_++ > this.f_107225_) {
            this.m_107274_();
        }
    }

    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Progress example: f_107224_ 3, partialTicks 0.5 and f_107225_ 7 give 3.5 / 7 = 0.5.
        float progress = Mth.m_14036_(((float)this.f_107224_ + partialTicks) / (float)this.f_107225_, 0.0F, 1.0F);
        // Ease-out curve: at progress 0.5 this gives 1 - 0.25 = 0.75, so the ray is already at 75%
        // of its length while alpha has only fallen to 0.5.
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float alpha = 1.0F - progress;
        // Near the end of the life every layer would be almost transparent, so no quads are
        // emitted.
        if (alpha <= 0.02F) {
            return;
        }

        Vec3 camPos = camera.m_90583_();
        // The camera position is subtracted in double before the cast to float, which keeps
        // precision far from the world origin.
        Vector3f start = new Vector3f((float)(this.centerX - camPos.m_7096_()), (float)(this.centerY - camPos.m_7098_()), (float)(this.centerZ - camPos.m_7094_()));
        Vector3f dir = new Vector3f((float)this.rayX, (float)this.rayY, (float)this.rayZ);
        dir.mul(eased);

        // mid is camera-relative, so mid × dir is perpendicular both to the ray and to the line of
        // sight to its 45% point; the quads therefore open their width toward the viewer.
        Vector3f mid = new Vector3f(start).add(new Vector3f(dir).mul(0.45F));
        Vector3f right = new Vector3f(mid);
        right.cross(dir);
        // If the view line runs along the ray, the cross product is near zero; world up × dir is
        // tried next, and the x axis is used last when dir itself is near zero or vertical.
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(0.0F, 1.0F, 0.0F);
            right.cross(dir);
        }
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(1.0F, 0.0F, 0.0F);
        }
        right.normalize();

        int r = this.color >> 16 & 255;
        int g = this.color >> 8 & 255;
        int b = this.color & 255;
        // Moves each channel halfway toward 255 with integer division, e.g. r 100 becomes 100 +
        // 155 / 2 = 177.
        int wr = r + (255 - r) / 2;
        int wg = g + (255 - g) / 2;
        int wb = b + (255 - b) / 2;

        // Every layer's widths shrink with alpha, so the ray thins as it fades. For width 0.2 at
        // alpha 0.5, the glow runs from half-width 0.17 at the center to 0.015 at the tip, with
        // alpha byte 61.
        drawBeam(buffer, start, dir, right, this.width * 1.7F * alpha, this.width * 0.15F * alpha, r, g, b, alpha(0.48F * alpha));
        drawBeam(buffer, start, dir, right, this.width * 0.75F * alpha, this.width * 0.05F * alpha, wr, wg, wb, alpha(0.70F * alpha));
        drawBeam(buffer, start, dir, right, this.width * 0.28F * alpha, 0.0F, 255, 255, 255, alpha(alpha));
    }

    /**
     * Emits one trapezoid quad from start to start + dir. startWidth and endWidth are half-widths,
     * because each offset is applied on both sides of the axis.
     */
    private static void drawBeam(VertexConsumer buffer, Vector3f start, Vector3f dir, Vector3f right, float startWidth, float endWidth, int r, int g, int b, int a) {
        // A layer whose alpha rounds to zero adds nothing under additive blending, so it is
        // skipped.
        if (a <= 0) {
            return;
        }
        Vector3f end = new Vector3f(start).add(dir);
        Vector3f startSide = new Vector3f(right).mul(startWidth);
        Vector3f endSide = new Vector3f(right).mul(endWidth);
        vertex(buffer, new Vector3f(start).add(startSide), r, g, b, a);
        vertex(buffer, new Vector3f(start).sub(startSide), r, g, b, a);
        vertex(buffer, new Vector3f(end).sub(endSide), r, g, b, a);
        vertex(buffer, new Vector3f(end).add(endSide), r, g, b, a);
    }

    private static void vertex(VertexConsumer buffer, Vector3f point, int r, int g, int b, int a) {
        buffer.m_5483_(point.x(), point.y(), point.z()).m_6122_(r, g, b, a).m_5752_();
    }

    private static int alpha(float value) {
        // Scales to a byte, rounds and bounds the result to 0..255, e.g. 0.24 gives round(61.2) =
        // 61.
        return Math.max(0, Math.min(255, Math.round(255.0F * value)));
    }

    @NotNull
    public ParticleRenderType m_7556_() {
        // Additive blending lets the three overlapping layers brighten each other, with no sorting
        // needed.
        return DimensionalSlashParticleRenderTypes.ADDITIVE_POSITION_COLOR;
    }
}
