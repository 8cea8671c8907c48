/*
 * Draws one slash line as three layered additive quads that narrow toward the far end. Their
 * width, alpha and length follow a timeline read from f_107224_ plus partialTicks. The line
 * appears and holds until releaseTick, widens and stretches for 5 burst ticks, then fades for 9
 * ticks. f_107225_ is set to cover all three phases, and m_5989_ removes the particle after it.
 * delay only postpones when drawing starts: the phase boundaries use the absolute tick, so a
 * delayed line shortens its appear phase instead of shifting its burst.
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

public final class DimensionSlashLineParticle extends Particle {
    private static final int APPEAR_TICKS = 3;
    private static final int BURST_TICKS = 5;
    private static final int FADE_TICKS = 9;

    private final double startX;
    private final double startY;
    private final double startZ;
    private final double lineX;
    private final double lineY;
    private final double lineZ;
    private final int delay;
    private final int releaseTick;
    private final float holdWidth;
    private final float appearWidth;
    private final float burstWidth;
    private final boolean heroLine;
    private final int color;

    public DimensionSlashLineParticle(ClientLevel level, double x, double y, double z, double lineX, double lineY, double lineZ, int delay, int releaseTick, float holdWidth, float appearWidth, float burstWidth, boolean heroLine, int color) {
        super(level, x, y, z);
        // Life covers the hold, burst and fade, e.g. releaseTick 31 gives 31 + 5 + 9 = 45.
        this.f_107225_ = releaseTick + BURST_TICKS + FADE_TICKS;
        this.f_107219_ = false;
        this.startX = x;
        this.startY = y;
        this.startZ = z;
        this.lineX = lineX;
        this.lineY = lineY;
        this.lineZ = lineZ;
        this.delay = delay;
        this.releaseTick = releaseTick;
        this.holdWidth = holdWidth;
        this.appearWidth = appearWidth;
        this.burstWidth = burstWidth;
        this.heroLine = heroLine;
        this.color = color;
    }

    public boolean shouldCull() {
        return false;
    }

    public void m_5989_() {
        if (this.f_107224_++ > this.f_107225_) {
            this.m_107274_();
        }
    }

    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        float tick = (float)this.f_107224_ + partialTicks;
        float local = tick - (float)this.delay;
        // Nothing is drawn before the delay has elapsed.
        if (local < 0.0F) {
            return;
        }

        float width;
        float alpha;
        float lengthScale;
        if (tick < (float)this.releaseTick) {
            // Appear phase: the smoothed factor takes the width from appearWidth down to holdWidth
            // and the length from a shortened start up to full. Alpha ramps linearly over the same
            // 3 ticks; local 1.5 gives alpha 0.5 and factor smooth(0.5) = 0.5.
            float appear = smooth(local / (float)APPEAR_TICKS);
            width = Mth.m_14179_(appear, this.appearWidth, this.holdWidth);
            alpha = Mth.m_14036_(local / (float)APPEAR_TICKS, 0.0F, 1.0F);
            lengthScale = Mth.m_14179_(appear, this.heroLine ? 0.25F : 0.45F, 1.0F);
        } else if (tick < (float)(this.releaseTick + BURST_TICKS)) {
            // Burst phase: the width swells toward burstWidth and the length stretches to 1.18
            // while alpha stays full.
            float burst = smooth((tick - (float)this.releaseTick) / (float)BURST_TICKS);
            width = Mth.m_14179_(burst, this.holdWidth, this.burstWidth);
            alpha = 1.0F;
            lengthScale = Mth.m_14179_(burst, 1.0F, 1.18F);
        } else {
            // Fade phase: over 9 ticks, alpha follows the inverse smooth curve, the width moves
            // from burstWidth to 35% of holdWidth, and the length keeps growing to 1.35.
            float fade = Mth.m_14036_((tick - (float)this.releaseTick - (float)BURST_TICKS) / (float)FADE_TICKS, 0.0F, 1.0F);
            alpha = 1.0F - smooth(fade);
            width = Mth.m_14179_(fade, this.burstWidth, this.holdWidth * 0.35F);
            lengthScale = Mth.m_14179_(fade, 1.18F, 1.35F);
        }

        // Near-invisible or hairline states emit nothing.
        if (alpha <= 0.01F || width <= 0.001F) {
            return;
        }

        Vec3 camPos = camera.m_90583_();
        Vector3f start = new Vector3f((float)(this.startX - camPos.m_7096_()), (float)(this.startY - camPos.m_7098_()), (float)(this.startZ - camPos.m_7094_()));
        Vector3f dir = new Vector3f((float)this.lineX, (float)this.lineY, (float)this.lineZ);
        dir.mul(lengthScale);
        Vector3f mid = new Vector3f(start).add(new Vector3f(dir).mul(0.5F));
        // mid is camera-relative, so mid × dir opens the quad width toward the viewer. The
        // fallbacks cover a line of sight along the line, and then a zero or vertical dir.
        Vector3f right = new Vector3f(mid);
        right.cross(dir);
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(0.0F, 1.0F, 0.0F);
            right.cross(dir);
        }
        if (right.lengthSquared() < 1.0E-6F) {
            right.set(1.0F, 0.0F, 0.0F);
        }
        right.normalize();

        // Hero lines get stronger layers, e.g. alpha 1 gives glow 148, mid 194 and core 255,
        // against 112, 158 and 217 for fine lines.
        int glowAlpha = alphaInt(alpha * (this.heroLine ? 0.58F : 0.44F));
        int midAlpha = alphaInt(alpha * (this.heroLine ? 0.76F : 0.62F));
        int coreAlpha = alphaInt(alpha * (this.heroLine ? 1.0F : 0.85F));

        int r = this.color >> 16 & 255;
        int g = this.color >> 8 & 255;
        int b = this.color & 255;
        int wr = r + (255 - r) / 2;
        int wg = g + (255 - g) / 2;
        int wb = b + (255 - b) / 2;

        // Each layer narrows toward the end, which is start + dir, and the core is thinnest. For
        // width 0.03 the glow half-width runs from 0.114 to 0.039.
        drawBeam(buffer, start, dir, right, width * 3.8F, width * 1.3F, r, g, b, glowAlpha);
        drawBeam(buffer, start, dir, right, width * 1.8F, width * 0.75F, wr, wg, wb, midAlpha);
        drawBeam(buffer, start, dir, right, width * 0.45F, width * 0.20F, 255, 255, 255, coreAlpha);
    }

    private static void drawBeam(VertexConsumer buffer, Vector3f start, Vector3f dir, Vector3f right, float startWidth, float endWidth, int r, int g, int b, int a) {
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

    private static int alphaInt(float value) {
        return Math.max(0, Math.min(255, Math.round(255.0F * value)));
    }

    /**
     * Smoothstep 3x² − 2x³ on the bounded input, e.g. 0.25 gives 0.0625 × 2.5 = 0.15625, and 0.5
     * gives 0.5.
     */
    private static float smooth(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    @NotNull
    public ParticleRenderType m_7556_() {
        return DimensionalSlashParticleRenderTypes.ADDITIVE_POSITION_COLOR;
    }
}
