/*
 * Runs a whole slash effect from one particle that draws nothing itself. Over its first ticks it
 * spawns 26 fine and 5 hero line particles, spread across four yaw families around a base yaw.
 * Each line is timed to reach its burst phase near releaseTick. On releaseTick it shakes the
 * screen, spawns a vanilla f_123747_ particle and launches 51 burst rays from the average midpoint
 * of every line spawned so far. spawnLine adds to the anchor sums and resolveSlashAnchor reads
 * them once, so the ray center depends on lines having been spawned before release. Every child
 * particle goes straight into the client particle engine.
 */
package com.vellevo.slashart.client.particle;

import com.vellevo.slashart.client.DimensionalSlashScreenShakeHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public final class DimensionSlashEmitterParticle extends NoRenderParticle {
    private static final int FINE_LINE_COUNT = 26;
    private static final int HERO_LINE_COUNT = 5;
    /**
     * The line counts are spread over this many calls of m_5989_, not spawned all at once.
     */
    private static final int LINE_SPAWN_TICKS = 9;
    /**
     * Each endpoint is pushed out by 20% of the line vector, so the drawn line is 1.4 times its
     * sampled span.
     */
    private static final float ENDPOINT_EXTENSION = 0.20F;

    private final float baseYawRadians;
    private final int releaseTick;
    private final int color;
    private boolean released;
    private int fineLinesSpawned;
    private int heroLinesSpawned;
    private double anchorSumX;
    private double anchorSumY;
    private double anchorSumZ;
    private int anchorSamples;
    private Vec3 releaseAnchor;

    public DimensionSlashEmitterParticle(ClientLevel level, double x, double y, double z, float yawDegrees, int lifetimeTicks, int color) {
        super(level, x, y, z);
        this.baseYawRadians = yawDegrees * ((float)Math.PI / 180.0F);
        this.f_107225_ = Mth.m_14045_(lifetimeTicks, 48, 200);
        // Release comes 25 ticks before the end, but never earlier than tick 24. For example,
        // f_107225_ 60 gives 35, and 48 gives max(24, 23) = 24.
        this.releaseTick = Math.max(24, this.f_107225_ - 25);
        this.color = color;
        this.f_107219_ = false;
    }

    public boolean shouldCull() {
        return false;
    }

    /**
     * Order matters: this call's lines spawn before the release check, and f_107224_ is
     * incremented only afterwards. The burst therefore fires on the call where the counter equals
     * releaseTick, and includes that call's lines in the anchor.
     */
    public void m_5989_() {
        this.spawnSlashLinesForTick();
        // The released flag keeps the burst to a single firing.
        if (this.f_107224_ >= this.releaseTick && !this.released) {
            this.released = true;
            this.releaseAnchor = this.resolveSlashAnchor();
            this.spawnReleaseBurst(this.releaseAnchor);
        }
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    private void spawnSlashLinesForTick() {
        // Cumulative targets let each call spawn only the difference from what exists. Fine lines:
        // call 0 gives 26 / 9 = 2, and call 8 reaches 26. Hero lines use +3, so call 0 already
        // gives 15 / 9 = 1, and call 6 reaches 45 / 9 = 5.
        int targetFine = Math.min(FINE_LINE_COUNT, ((this.f_107224_ + 1) * FINE_LINE_COUNT) / LINE_SPAWN_TICKS);
        int targetHero = Math.min(HERO_LINE_COUNT, ((this.f_107224_ + 3) * HERO_LINE_COUNT) / LINE_SPAWN_TICKS);
        while (this.fineLinesSpawned < targetFine) {
            // Cycles through the families in order, so the 26 fine lines split 7, 7, 6, 6 across
            // families 0 to 3.
            int family = this.fineLinesSpawned % 4;
            this.spawnLine(false, Mth.m_216271_(this.f_107223_, 0, 3), family);
            this.fineLinesSpawned++;
        }
        while (this.heroLinesSpawned < targetHero) {
            int family = this.heroLinesSpawned % 4;
            this.spawnLine(true, Mth.m_216271_(this.f_107223_, 0, 2), family);
            this.heroLinesSpawned++;
        }
    }

    /**
     * Builds one line across the origin. It starts above the origin and behind it along forward,
     * and ends below it and ahead. Each end gets its own random sideways and forward jitter, and
     * hero lines use longer, higher ranges.
     */
    private void spawnLine(boolean hero, int delay, int family) {
        float yaw = this.familyYaw(family) + Mth.m_216267_(this.f_107223_, -0.22F, 0.22F);
        Vector3f forward = new Vector3f(Mth.m_14031_(yaw), 0.0F, Mth.m_14089_(yaw)).normalize();
        // (z, 0, -x) has a zero dot product with (x, 0, z), so side is the horizontal
        // perpendicular to forward.
        Vector3f side = new Vector3f(forward.z(), 0.0F, -forward.x()).normalize();
        float half = Mth.m_216267_(this.f_107223_, hero ? 10.0F : 7.5F, hero ? 17.0F : 14.0F);
        float highSide = Mth.m_216267_(this.f_107223_, hero ? -7.5F : -9.5F, hero ? 7.5F : 9.5F);
        float lowSide = Mth.m_216267_(this.f_107223_, hero ? -7.5F : -9.5F, hero ? 7.5F : 9.5F);
        float highLead = Mth.m_216267_(this.f_107223_, -4.5F, 4.5F);
        float lowLead = Mth.m_216267_(this.f_107223_, -4.5F, 4.5F);
        float highY = Mth.m_216267_(this.f_107223_, hero ? 9.0F : 7.0F, hero ? 15.0F : 13.0F);
        float lowY = Mth.m_216267_(this.f_107223_, hero ? 6.0F : 4.2F, hero ? 10.0F : 8.0F);
        Vec3 center = this.currentOrigin();
        double sx = center.f_82479_ - forward.x() * half + side.x() * highSide + forward.x() * highLead;
        double sy = center.f_82480_ + highY;
        double sz = center.f_82481_ - forward.z() * half + side.z() * highSide + forward.z() * highLead;
        double ex = center.f_82479_ + forward.x() * half + side.x() * lowSide + forward.x() * lowLead;
        double ey = center.f_82480_ - lowY;
        double ez = center.f_82481_ + forward.z() * half + side.z() * lowSide + forward.z() * lowLead;
        // A random swap lets a line run either high-to-low or low-to-high.
        if (this.f_107223_.m_188499_()) {
            double swapX = sx;
            double swapY = sy;
            double swapZ = sz;
            sx = ex;
            sy = ey;
            sz = ez;
            ex = swapX;
            ey = swapY;
            ez = swapZ;
        }
        double dirX = ex - sx;
        double dirY = ey - sy;
        double dirZ = ez - sz;
        // Example: start (0, 10, 0) and end (20, -5, 0) give dir (20, -15, 0). Extending by 0.2
        // yields start (-4, 13, 0) and end (24, -8, 0).
        sx -= dirX * ENDPOINT_EXTENSION;
        sy -= dirY * ENDPOINT_EXTENSION;
        sz -= dirZ * ENDPOINT_EXTENSION;
        ex += dirX * ENDPOINT_EXTENSION;
        ey += dirY * ENDPOINT_EXTENSION;
        ez += dirZ * ENDPOINT_EXTENSION;
        // The extension is symmetric, so this midpoint is the same as the one before extension.
        this.recordSlashAnchor((sx + ex) * 0.5, (sy + ey) * 0.5, (sz + ez) * 0.5);

        Vector3f line = new Vector3f((float)(ex - sx), (float)(ey - sy), (float)(ez - sz));
        float holdWidth = Mth.m_216267_(this.f_107223_, hero ? 0.026F : 0.012F, hero ? 0.042F : 0.024F);
        float appearWidth = holdWidth * Mth.m_216267_(this.f_107223_, hero ? 5.5F : 3.4F, hero ? 8.2F : 5.6F);
        float burstWidth = holdWidth * Mth.m_216267_(this.f_107223_, hero ? 7.0F : 2.2F, hero ? 11.0F : 4.2F);
        // Passed as the line's own releaseTick, counted from its birth. Lines spawned at different
        // ticks therefore burst together: with releaseTick 35, a line spawned at f_107224_ 4 gets
        // 31. The floor of 8 keeps a minimum hold for lines spawned late.
        int remaining = Math.max(8, this.releaseTick - this.f_107224_);
        Particle slashLine = new DimensionSlashLineParticle(
            this.f_107208_,
            sx,
            sy,
            sz,
            line.x(),
            line.y(),
            line.z(),
            delay,
            remaining,
            holdWidth,
            appearWidth,
            burstWidth,
            hero,
            this.color
        );
        Minecraft.m_91087_().f_91061_.m_107344_(slashLine);
    }

    private float familyYaw(int family) {
        // family & 3 maps any int onto the four offsets; the offsets spread the families around
        // the base yaw in roughly opposite pairs.
        return this.baseYawRadians + switch (family & 3) {
            case 0 -> 0.62F;
            case 1 -> 2.38F;
            case 2 -> -0.82F;
            default -> -2.15F;
        };
    }

    private Vec3 currentOrigin() {
        return new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
    }

    private void recordSlashAnchor(double x, double y, double z) {
        this.anchorSumX += x;
        this.anchorSumY += y;
        this.anchorSumZ += z;
        this.anchorSamples++;
    }

    /**
     * Once the burst has fired, the cached anchor is returned, so later calls do not drift. With
     * no lines recorded, the emitter's own position is used instead of dividing by zero.
     */
    private Vec3 resolveSlashAnchor() {
        if (this.releaseAnchor != null) {
            return this.releaseAnchor;
        }
        if (this.anchorSamples <= 0) {
            return this.currentOrigin();
        }
        return new Vec3(this.anchorSumX / this.anchorSamples, this.anchorSumY / this.anchorSamples, this.anchorSumZ / this.anchorSamples);
    }

    /**
     * Yaw covers a full turn and pitch stays within ±horizontalSpread radians; at 0.85 that is
     * roughly ±49°. cos·sin terms already give unit length, so the normalize only absorbs float
     * error.
     */
    private Vector3f randomDirection(float horizontalSpread) {
        float yaw = Mth.m_216267_(this.f_107223_, 0.0F, ((float)Math.PI * 2F));
        float pitch = Mth.m_216267_(this.f_107223_, -horizontalSpread, horizontalSpread);
        float horizontal = Mth.m_14089_(pitch);
        return new Vector3f(Mth.m_14031_(yaw) * horizontal, Mth.m_14031_(pitch), Mth.m_14089_(yaw) * horizontal).normalize();
    }

    private void spawnReleaseBurst(Vec3 center) {
        DimensionalSlashScreenShakeHandler.trigger(10);
        // Placed 0.3 above the anchor, with zero velocity.
        this.f_107208_.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 0.0, 0.0, 0.0);
        // Each ray starts at the anchor with a random height offset of -0.3 to 1.2. Its vector is
        // a random direction scaled to a length of 4.5–12.6, and its width is 0.12–0.38.
        for (int i = 0; i < 51; i++) {
            Vector3f direction = this.randomDirection(0.85F);
            float burstLength = Mth.m_216267_(this.f_107223_, 4.5F, 12.6F);
            float rayWidth = Mth.m_216267_(this.f_107223_, 0.12F, 0.38F);
            Particle burstRay = new DimensionSlashBurstRayParticle(
                this.f_107208_,
                center.f_82479_,
                center.f_82480_ + Mth.m_216267_(this.f_107223_, -0.3F, 1.2F),
                center.f_82481_,
                direction.x() * burstLength,
                direction.y() * burstLength,
                direction.z() * burstLength,
                rayWidth,
                this.color
            );
            Minecraft.m_91087_().f_91061_.m_107344_(burstRay);
        }
    }

    @NotNull
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107434_;
    }
}
