/*
 * Renders the timed slash effect of a BearBladeEntity as client geometry driven only by the
 * entity's elapsed seconds and facing. The render entry skips shadow passes and anything outside 0
 * to 18.2 seconds, then defers the work to a translucent world pass. There, draw stacks the layers
 * in order: a halo, a charging blade with lightning, a swing to π/2 with a sweep trail, and
 * travelling ring trains, a flash, a shockwave and a crack lane 100 units long. Each layer opens
 * its batch through begin, which sets that batch's shader uniforms, and submits the batch before
 * the next layer changes them. The strip buffer and the lightning cache belong to the renderer and
 * are reused on every call.
 */
package com.vellevo.slashart.client.bear;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.VelleVoShaderCompat;
import com.vellevo.library.vfx.client.VelleVoTranslucentWorldRenderer;
import com.vellevo.slashart.entity.bear.BearBladeEntity;
import com.vellevo.slashart.entity.bear.BearSurfacePath;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class BearBladeRenderer extends EntityRenderer<BearBladeEntity> {
    /**
     * One lightning segment from a to b; width is a half-thickness before draw-time multipliers,
     * and alpha is shared by every segment of one bolt.
     */
    private record Bolt(Vec3 a, Vec3 b, double width, float alpha) {
    }

    /**
     * Height of the ring-train quads and the travelling flash.
     */
    static final double ARM = 1.32;
    /**
     * Dividing by cos(-0.10) puts the blade's hidden point exactly 2.8 above the pivot at the
     * resting angle, with a sideways offset of sin(-0.10) × 2.814 ≈ -0.28.
     */
    static final double HIDDEN = 2.8 / Math.cos(-0.10);
    /**
     * Timeline marks in seconds: the swing runs from SLASH_START to HIT, BURST is HIT plus 1, and
     * TRAVEL is the time the front takes to cover the 100-unit lane.
     */
    static final double PIVOT = 0, STRIKE = 0, SLASH_START = 3.34, HIT = 3.64, BURST = 4.64, TRAVEL = 0.42;
    private static final float CHARGE_SCALE = 0.5f, SWAY_STRENGTH = 1f;
    private static final String GLOW = "orbital_soft_glow", WAVE = "dive_shockwave";

    /**
     * Scratch pairs for strip: 606 doubles hold 101 points of two xyz edges, enough for the
     * blade's 65 points and the sweep's 37.
     */
    private final double[] strip = new double[606];
    private final List<Bolt> bolts = new ArrayList<>();
    /**
     * Frame the bolts were built for; -1 makes the first lightning call always build them.
     */
    private int lightningFrame = -1;

    public BearBladeRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0;
    }

    @Override
    public ResourceLocation m_5478_(BearBladeEntity effect) {
        return BearBladeMaterials.texture(GLOW);
    }

    @Override
    public void m_7392_(
            BearBladeEntity entity,
            float yaw,
            float partial,
            PoseStack pose,
            MultiBufferSource ignored,
            int light
    ) {
        // Every layer needs a BearBladeMaterials shader, so nothing is drawn before the effect
        // material exists or during a shader shadow pass.
        if (VelleVoShaderCompat.isRenderingShaderShadowPass() || BearBladeMaterials.effect == null) {
            return;
        }
        double t = entity.seconds(partial);
        // 18.2 is also the mark where warningAlpha reaches zero.
        if (t < 0 || t >= 18.2) {
            return;
        }
        float facing = entity.facing();
        // Time and facing are read now, so the deferred callback draws this frame's state.
        VelleVoTranslucentWorldRenderer.defer(pose, (p, b) -> draw(p, b, t, facing, entity));
    }

    private void draw(PoseStack p, MultiBufferSource.BufferSource b, double t, float yaw, BearBladeEntity entity) {
        // The surface path is used in the unrotated entity frame, so it is drawn before the facing
        // rotation.
        if (entity.usesSurfaceLine(t)) {
            surfaceLine(p, b, t, entity);
        }
        p.m_85836_();
        // Later layers use a frame turned by the facing, so their lane runs along local z.
        p.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        halo(p, b, t);
        blade(p, b, t);
        sweep(p, b, t);
        // ra fades the pivot glows in over the first 0.4 s and out between 3.6 and 4.2 s.
        double a = angle(t), ra = smooth(0, 0.4, t) * (1 - smooth(3.6, 4.2, t));
        // Both glows ride the swing circle: at t = 0 the angle is -0.10 and root is HIDDEN, giving
        // y 2.8 and z about -0.28; after SLASH_START root is 0, so they sit on the pivot. Size
        // goes 4, then 7 by 1.0 s, then 9 by 3.32 s.
        billboard(
                p,
                b,
                PIVOT,
                Math.cos(a) * root(t),
                Math.sin(a) * root(t),
                4 + smooth(0.6, 1.0, t) * 3 + smooth(2.8, 3.32, t) * 2,
                4 + smooth(0.6, 1.0, t) * 3 + smooth(2.8, 3.32, t) * 2,
                yaw,
                GLOW,
                0.38f,
                0.79f,
                1f,
                (float) (ra * .30),
                0
        );
        billboard(
                p,
                b,
                PIVOT,
                Math.cos(a) * root(t),
                Math.sin(a) * root(t),
                27,
                15,
                yaw,
                "star",
                .50f,
                .85f,
                1,
                (float) (ra * .22),
                1
        );
        lightning(p, b, t);
        impact(p, b, t, yaw, entity.surfaceMode());
        p.m_85849_();
        b.m_109911_();
    }

    /**
     * Clamping to [0,1] makes smooth and angle hold their end values outside their windows.
     */
    static double clamp(double n) {
        return Math.max(0, Math.min(1, n));
    }

    /**
     * Smoothstep: the fraction (t - a)/(z - a) is clamped, then eased as 3v² - 2v³; smooth(0, 0.4,
     * 0.2) is 0.5, and any t past 0.4 gives 1.
     */
    static double smooth(double a, double z, double t) {
        double v = clamp((t - a) / (z - a));
        return v * v * (3 - 2 * v);
    }

    /**
     * Linear blend by fraction t, which is not clamped here.
     */
    static double mix(double a, double z, double t) {
        return a + (z - a) * t;
    }

    /**
     * Radius of the hidden point: HIDDEN until 2.83 s, reaching 0 at SLASH_START.
     */
    static double root(double t) {
        return HIDDEN * (1 - smooth(2.83, SLASH_START, t));
    }

    /**
     * Midway through the swing, at t = 3.49, the fraction 0.5 becomes 0.5^1.65 ≈ 0.319, so the
     * angle is -0.10 + 1.671 × 0.319 ≈ 0.43 rad.
     */
    static double angle(double t) {
        // The power 1.65 starts the swing slowly, and outside 3.34–3.64 the angle holds at -0.10
        // or π/2.
        return mix(-.10, Math.PI / 2, Math.pow(clamp((t - SLASH_START) / (HIT - SLASH_START)), 1.65));
    }

    /**
     * The pending buffer is submitted first because uTime, uMode and uFront are set on the shared
     * shader instance and would otherwise also reach vertices queued under earlier values; callers
     * submit again when their batch is done.
     */
    private VertexConsumer begin(MultiBufferSource.BufferSource b, String shader, String texture,
                                 double t, int mode, double front) {
        b.m_109911_();
        ShaderInstance s = BearBladeMaterials.shader(shader);
        s.m_173356_("uTime").m_5985_((float) t);
        s.m_173356_("uMode").m_5985_(mode);
        s.m_173356_("uFront").m_5985_((float) front);
        return b.m_6299_(BearBladeMaterials.type(shader, texture));
    }

    /**
     * Alpha is clamped because callers pass products that can exceed 1, such as the flash, which
     * reaches 0.85 + 0.20 = 1.05.
     */
    private static void v(VertexConsumer out, Matrix4f m, double x, double y, double z,
                          float u, float w, float r, float g, float bl, float a) {
        out.m_252986_(m, (float) x, (float) y, (float) z).m_7421_(u, w)
                .m_85950_(r, g, bl, Math.max(0, Math.min(1, a))).m_5752_();
    }

    /**
     * Pair i occupies strip[6i..6i+5]: first the u = 0 edge, then the u = 1 edge.
     */
    private void put(int i, double x, double y, double z, double xx, double yy, double zz) {
        int j = i * 6;
        strip[j] = x;
        strip[j + 1] = y;
        strip[j + 2] = z;
        strip[j + 3] = xx;
        strip[j + 4] = yy;
        strip[j + 5] = zz;
    }

    /**
     * Builds n quads from n + 1 stored pairs; the second texture coordinate runs from i/n to
     * (i+1)/n, so it covers 0 to 1 whatever n is.
     */
    private void strip(VertexConsumer out, Matrix4f m, int n, float r, float g, float b, float a) {
        for (int i = 0; i < n; i++) {
            int j = i * 6, k = j + 6;
            float u = (float) i / n, w = (float) (i + 1) / n;
            v(out, m, strip[j], strip[j + 1], strip[j + 2], 0, u, r, g, b, a);
            v(out, m, strip[j + 3], strip[j + 4], strip[j + 5], 1, u, r, g, b, a);
            v(out, m, strip[k + 3], strip[k + 4], strip[k + 5], 1, w, r, g, b, a);
            v(out, m, strip[k], strip[k + 1], strip[k + 2], 0, w, r, g, b, a);
        }
    }

    /**
     * Horizontal quad at height y, spanning x from -half to half and z from s to e.
     */
    private static void flat(VertexConsumer o, Matrix4f m, double half, double y, double s, double e,
                             float r, float g, float b, float a) {
        v(o, m, -half, y, s, 0, 0, r, g, b, a);
        v(o, m, half, y, s, 1, 0, r, g, b, a);
        v(o, m, half, y, e, 1, 1, r, g, b, a);
        v(o, m, -half, y, e, 0, 1, r, g, b, a);
    }

    /**
     * Quad centred in the local xy plane, with v = 0 along its top edge.
     */
    private static void quad(VertexConsumer o, Matrix4f m, double sx, double sy, float r, float g, float b, float a) {
        v(o, m, -sx / 2, -sy / 2, 0, 0, 1, r, g, b, a);
        v(o, m, sx / 2, -sy / 2, 0, 1, 1, r, g, b, a);
        v(o, m, sx / 2, sy / 2, 0, 1, 0, r, g, b, a);
        v(o, m, -sx / 2, sy / 2, 0, 0, 0, r, g, b, a);
    }

    private void billboard(PoseStack p, MultiBufferSource.BufferSource b, double x, double y, double z,
                           double sx, double sy, float yaw, String texture, float r, float g, float bl, float a,
                           int mode) {
        // Near-invisible glows return before begin, which saves its batch submissions.
        if (a < .001) return;
        VertexConsumer out = begin(b, "effect", texture, 0, mode, 0);
        p.m_85836_();
        p.m_85837_(x, y, z);
        // Undo the effect yaw, then face the camera.
        p.m_252781_(Axis.f_252436_.m_252977_(yaw));
        p.m_252781_(f_114476_.m_253208_());
        quad(out, p.m_85850_().m_252922_(), sx, sy, r, g, bl, a);
        p.m_85849_();
        b.m_109911_();
    }

    private void halo(PoseStack p, MultiBufferSource.BufferSource b, double t) {
        // Runs on doubled time: it fades in between 0.01 and 0.25 s and out between 0.6 and 0.9 s,
        // peaking at 0.86.
        double wt = t * 2, a = smooth(0.02, 0.5, wt) * (1 - smooth(1.2, 1.8, wt)) * .86;
        if (a < .001) return;
        VertexConsumer o = begin(b, "effect", WAVE, t, 0, 0);
        // Radius grows from 1 to 20 over 0.8 s; the quad covers ±r/0.82 in x and z at height 2.8.
        double r = 1 + smooth(0, 1.6, wt) * 19;
        flat(o, p.m_85850_().m_252922_(), r / .82, 2.8, -r / .82, r / .82, .50f, .85f, 1, (float) a);
        b.m_109911_();
    }

    private void blade(PoseStack p, MultiBufferSource.BufferSource b, double t) {
        // s grows the blade between 0.58 and 1.38 s, c draws it in between 2.83 s and SLASH_START,
        // and v removes it between HIT and 3.71 s.
        double s = smooth(.58, 1.38, t), c = smooth(2.83, SLASH_START, t), v = 1 - smooth(HIT, 3.71, t);
        if (s * v < .001) return;
        p.m_85836_();
        p.m_85837_(PIVOT, STRIKE, 0);
        // Turns to the swing angle at the pivot, then moves out to the hidden point where the
        // blade base starts.
        p.m_252781_(Axis.f_252529_.m_252961_((float) angle(t)));
        p.m_85837_(0, HIDDEN, 0);
        Matrix4f m = p.m_85850_().m_252922_();
        p.m_85836_();
        // The petals get a nested pose, so their half scale does not reach the strips.
        p.m_85841_(CHARGE_SCALE, CHARGE_SCALE, CHARGE_SCALE);
        BearBladePetals.draw(p.m_85850_().m_252922_(), b, t, 1f);
        p.m_85849_();
        // As c goes from 0 to 1, the base moves back by up to HIDDEN and len grows by the same
        // amount, so in the shifted pose the tip stays mix(35,100,c) × (0.15 + 0.85s) past the
        // hidden point.
        double anchor = HIDDEN * c;
        p.m_85837_(0, -anchor, 0);
        double len = mix(35, 100, c) * (.15 + .85 * s) + anchor;
        // Sent as uFront, tip falls from 1 to 0 between 3.06 s and SLASH_START.
        double tip = 1 - smooth(3.06, SLASH_START, t);
        VertexConsumer out = begin(b, "solid", GLOW, t, 0, tip);
        for (int i = 0; i <= 64; i++) {
            // sin(πu)^0.45 takes the width to zero at both ends; at u = 0.5, s = 1 and c = 0 the
            // half-width is 1.05, and it shrinks to 0.16 as c reaches 1.
            double u = i / 64.0, w = mix(1.05, .16, c) * Math.pow(Math.max(0, Math.sin(Math.PI * u)), .45) * s;
            put(i, -w, u * len, 0, w, u * len, 0);
        }
        strip(out, m, 64, 1, 1, 1, (float) (s * v * .82));
        p.m_85836_();
        // A copy turned 90 degrees about the facing axis crosses the first, so the blade still
        // shows when seen edge-on.
        p.m_252781_(Axis.f_252436_.m_252977_(90));
        strip(out, p.m_85850_().m_252922_(), 64, 1, 1, 1, (float) (s * v * .82));
        p.m_85849_();
        b.m_109911_();
        p.m_85849_();
    }

    private void sweep(PoseStack p, MultiBufferSource.BufferSource b, double t) {
        // The trail covers the last 0.18 s of the swing, clipped to SLASH_START..HIT: at t = 3.50
        // it spans 3.34 to 3.50; before SLASH_START and after HIT + 0.18 it is empty.
        double start = Math.max(SLASH_START, t - .18), end = Math.min(t, HIT);
        if (end <= start + 1e-5) return;
        // Fades in over 0.02 s and fades out linearly over the 0.18 s after HIT.
        float a = (float) (smooth(SLASH_START, 3.36, t) * (1 - clamp((t - HIT) / .18)));
        VertexConsumer o = begin(b, "sweep", "light_blade_connected_flow_v1", t, 0, 0);
        for (int j = 0; j <= 36; j++) {
            double ang = angle(mix(start, end, j / 36.0));
            double c = Math.cos(ang), s = Math.sin(ang);
            // Each pair runs from the pivot to HIDDEN + 105 along a sampled angle in the yz plane,
            // so the 36 quads fan over the swept arc.
            put(j, 0, 0, 0, 0, c * (HIDDEN + 105), s * (HIDDEN + 105));
        }
        strip(o, p.m_85850_().m_252922_(), 36, 1, 1, 1, a);
        b.m_109911_();
    }

    private void lightning(PoseStack p, MultiBufferSource.BufferSource b, double t) {
        if (t >= SLASH_START) return;
        // Bolts are rebuilt once per 1/20 s of effect time and reused within that step; t = 1.03
        // falls in frame 20.
        int frame = (int) Math.floor(t * 20);
        if (frame != lightningFrame) {
            rebuildLightning(frame);
            lightningFrame = frame;
        }
        // Alpha starts at 0.5 and reaches zero as the blade is drawn in; the scale below grows
        // from 0.12 to 1 over the first 0.12 s.
        float a = (float) (.5 * (1 - smooth(2.83, SLASH_START, t)));
        double fade = mix(.12, 1, smooth(0, .12, t));
        p.m_85836_();
        p.m_85837_(PIVOT, STRIKE, 0);
        p.m_252781_(Axis.f_252529_.m_252961_((float) angle(t)));
        p.m_85837_(0, HIDDEN, 0);
        p.m_85841_((float) fade, (float) fade, (float) fade);
        VertexConsumer o = begin(b, "effect", GLOW, t, 5, 0);
        for (Bolt bolt : bolts) {
            // Two passes per bolt: a dim blue halo at 2.4 × width and 0.18 × alpha, then a core at
            // 0.82 × width.
            bolt(o, p.m_85850_().m_252922_(), bolt.a, bolt.b, bolt.width * 2.4, .20f, .55f, .90f, bolt.alpha * a * .18f);
            bolt(o, p.m_85850_().m_252922_(), bolt.a, bolt.b, bolt.width * .82, .65f, .86f, 1, bolt.alpha * a);
        }
        b.m_109911_();
        p.m_85849_();
    }

    private void rebuildLightning(int frame) {
        bolts.clear();
        for (int i = 0; i < 8; i++) {
            // The seed depends only on frame and bolt index, so a given frame always yields the
            // same shapes.
            var r = new Random((frame + 1) * 2496678331L ^ (i + 1) * 3605593784L ^ 0x72411L);
            float alpha = (float) mix(.62, 1, r.nextDouble());
            // Start: 0.21 to 1.05 from the axis at a random heading, with y from -0.34 to 0.30.
            double a = r.nextDouble() * Math.PI * 2, d = 14.0 * mix(.015, .075, r.nextDouble());
            var s = new Vec3(Math.cos(a) * d, mix(.38, 1.02, r.nextDouble()) - .72, Math.sin(a) * d);
            // End: heading offset by 0.47 rad per bolt, 3.08 to 9.52 out; bolts 0 and 4 reach y
            // 0.63 to 1.38, the others -0.54 to 0.46.
            a = r.nextDouble() * Math.PI * 2 + i * .47;
            d = 14.0 * mix(.22, .68, r.nextDouble());
            double y = i % 4 == 0 ? mix(1.35, 2.10, r.nextDouble()) : mix(.18, 1.18, r.nextDouble());
            var e = new Vec3(Math.cos(a) * d, y - .72, Math.sin(a) * d);
            var span = e.m_82546_(s);
            var offset = Vec3.f_82478_;
            var previous = s;
            // ceil(length × 2.35), clamped to 5..14; a span of length 4 gives 10 segments.
            int n = Math.max(5, Math.min(14, (int) Math.ceil(span.m_82553_() * 2.35)));
            double jolt = .07 * mix(.85, 1.35, r.nextDouble());
            for (int j = 1; j <= n; j++) {
                double u = j / (double) n;
                var side = span.m_82537_(new Vec3(r.nextDouble() - .5, r.nextDouble() - .5, r.nextDouble() - .5)).m_82541_();
                // Keeps 48% of the previous kink and adds a sideways kick perpendicular to the
                // span, scaled by sin(πu) so the kicks vanish near both ends.
                offset = offset.m_82490_(.48).m_82549_(side.m_82490_(Math.sin(Math.PI * u) * span.m_82553_() * .12 * mix(.35, 1, r.nextDouble())));
                // The final point is exactly e, so every bolt ends on its target.
                var point = j == n ? e : s.m_82549_(span.m_82490_(u)).m_82549_(offset);
                // Width tapers from about jolt near the start to 0.42 × jolt at the end.
                bolts.add(new Bolt(previous, point, jolt * (.42 + (1 - u) * .58), alpha));
                previous = point;
            }
        }
    }

    private static void bolt(VertexConsumer o, Matrix4f m, Vec3 a, Vec3 b, double width,
                             float r, float g, float bl, float alpha) {
        var span = b.m_82546_(a);
        if (span.m_82556_() < 1e-8) return;
        // side comes from a cross product with a fixed vector, or with world up when the two are
        // parallel; depth is perpendicular to both, giving two crossed ribbons, the second at 72%
        // alpha.
        var side = span.m_82537_(new Vec3(.45, .82, .31));
        if (side.m_82556_() < 1e-8) side = span.m_82537_(new Vec3(0, 1, 0));
        side = side.m_82541_().m_82490_(width);
        var depth = span.m_82537_(side).m_82541_().m_82490_(width);
        for (int i = 0; i < 2; i++) {
            var axis = i == 0 ? side : depth;
            float alphaScale = alpha * (i == 0 ? 1f : .72f);
            var p0 = a.m_82549_(axis);
            var p1 = a.m_82546_(axis);
            var p2 = b.m_82546_(axis);
            var p3 = b.m_82549_(axis);
            v(o, m, p0.f_82479_, p0.f_82480_, p0.f_82481_, 0, 0, r, g, bl, alphaScale);
            v(o, m, p1.f_82479_, p1.f_82480_, p1.f_82481_, 1, 0, r, g, bl, alphaScale);
            v(o, m, p2.f_82479_, p2.f_82480_, p2.f_82481_, 1, 1, r, g, bl, alphaScale);
            v(o, m, p3.f_82479_, p3.f_82480_, p3.f_82481_, 0, 1, r, g, bl, alphaScale);
        }
    }

    private void ringTrain(PoseStack p, MultiBufferSource.BufferSource b, double elapsed,
                           String texture, double widthScale) {
        // The farthest ring starts at TRAVEL (0.42) and lives 0.425 s, so the train ends at 0.845.
        if (elapsed < 0 || elapsed > .845) return;
        VertexConsumer out = begin(b, "effect", texture, elapsed, 0, 0);
        for (int distance = 5; distance <= 100; distance += 5) {
            double u = distance / 100.0;
            // Ring delay: 0.5 - sin(asin(1 - 2u) / 3).
            double delay = (.5 - Math.sin(Math.asin(1 - 2 * u) / 3)) * TRAVEL;
            double age = (elapsed - delay) * 2;
            if (age < 0 || age >= .85) continue;
            // Over age 0.6 the size grows from 0.6 to 11 times widthScale; alpha peaks at 0.35.
            double size = mix(.6, 11, smooth(0, .6, age)) * widthScale;
            float a = (float) (smooth(0, .035, age) * (1 - smooth(.12, .85, age)) * .35);
            p.m_85836_();
            p.m_85837_(0, ARM, distance);
            quad(out, p.m_85850_().m_252922_(), size / .41, size / .41 * .8, .54f, .89f, 1, a);
            p.m_85849_();
        }
        b.m_109911_();
    }

    /**
     * Shared by the surface line and the ground stripe: it rises over the swing and falls over the
     * last 0.3 s before 18.2.
     */
    public static double warningAlpha(double time) {
        double end = 18.2;
        return smooth(SLASH_START, HIT, time) * (1 - smooth(end - .30, end, time));
    }

    private void surfaceLine(PoseStack p, MultiBufferSource.BufferSource b, double time, BearBladeEntity entity) {
        float alpha = (float) warningAlpha(time);
        if (time < SLASH_START || alpha < .001 || entity.surfacePath().isEmpty()) return;
        VertexConsumer out = begin(b, "effect", GLOW, time, 2, 0);
        Matrix4f m = p.m_85850_().m_252922_();
        for (BearSurfacePath.Segment segment : entity.surfacePath()) {
            Vec3 from = segment.from();
            Vec3 to = segment.to();
            Vec3 normal = segment.normal();
            // right is the in-surface sideways direction, scaled to a 0.80 half-width; rise lifts
            // the ribbon 0.035 along the normal so it sits just above the surface.
            Vec3 right = to.m_82546_(from).m_82541_().m_82537_(normal).m_82541_().m_82490_(.80);
            Vec3 rise = normal.m_82490_(.035);
            Vec3 a = from.m_82549_(rise).m_82546_(right);
            Vec3 c = to.m_82549_(rise).m_82549_(right);
            Vec3 d = to.m_82549_(rise).m_82546_(right);
            Vec3 bb = from.m_82549_(rise).m_82549_(right);
            // Horizontal distance from the origin over 100 gives the coordinate along the line, so
            // a point 50 out gets 0.5, in step with the 100-unit lanes.
            float u = (float) (Math.sqrt(from.f_82479_ * from.f_82479_ + from.f_82481_ * from.f_82481_) / 100);
            float w = (float) (Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) / 100);
            v(out, m, a.f_82479_, a.f_82480_, a.f_82481_, 0, u, 1, 1, 1, alpha);
            v(out, m, bb.f_82479_, bb.f_82480_, bb.f_82481_, 1, u, 1, 1, 1, alpha);
            v(out, m, c.f_82479_, c.f_82480_, c.f_82481_, 1, w, 1, 1, 1, alpha);
            v(out, m, d.f_82479_, d.f_82480_, d.f_82481_, 0, w, 1, 1, 1, alpha);
        }
        b.m_109911_();
    }

    private void impact(PoseStack p, MultiBufferSource.BufferSource b, double time, float yaw,
                        boolean surfaceMode) {
        double warning = warningAlpha(time);
        p.m_85836_();
        p.m_85837_(0, 0, 0);
        // Outside surface mode, a stripe marks the lane from BURST until warningAlpha fades; it is
        // drawn before the 8.2 s return, so it outlasts the other impact layers.
        if (!surfaceMode && time >= BURST && warning > .001) {
            VertexConsumer o = begin(b, "effect", GLOW, time, 2, 0);
            flat(o, p.m_85850_().m_252922_(), .8, .035, 0, 100, 1, 1, 1, (float) warning);
            b.m_109911_();
        }
        if (time >= 8.2) {
            p.m_85849_();
            return;
        }
        // The first ring train starts with the swing; a second, 1.5× larger one waits for BURST.
        ringTrain(p, b, time - SLASH_START, "dive_shockwave", 1);
        if (time < BURST) {
            p.m_85849_();
            return;
        }
        ringTrain(p, b, time - BURST, "thunder_shockwave_ring", 1.5);
        // Subtracting 1 s aligns HIT with BURST: front goes from 0 to 100 in the 0.42 s after
        // BURST and carries the flash and the crack reveal.
        double t = time - 1, front = smooth(HIT, HIT + TRAVEL, t) * 100;
        double fade = 1 - smooth(5, 7.2, t);
        // detonate rises between 4.64 and 4.70 s and falls between 4.85 and 5.45 s, swelling the
        // flash from 7 to 31.
        double detonate = smooth(HIT, 3.7, t) * (1 - smooth(3.85, 4.45, t));
        BearBladeDistortion.submit(p.m_85850_().m_252922_(), t, front);
        billboard(p, b, 0, ARM, front, 7 + detonate * 24, 7 + detonate * 24, yaw, GLOW, .46f, .92f, 1,
                (float) ((detonate * .85 + .20 * fade) * (1 - smooth(4.5, 5.7, t))), 0);
        VertexConsumer out = begin(b, "effect", WAVE, t, 0, 0);
        // The ground shockwave runs on doubled time from BURST for 0.855 s, growing from radius 1
        // to 27 while fading from 0.70.
        double ff = (t - HIT) * 2;
        if (ff > 0 && ff < 1.71) {
            double u = smooth(0, 1.71, ff), r = 1 + u * 26;
            flat(out, p.m_85850_().m_252922_(), r / .82, .10, -r / .82, r / .82, .48f, .87f, 1, (float) ((1 - u) * .70));
        }
        b.m_109911_();
        // Surface mode skips the crack field.
        if (!surfaceMode && fade > .001) {
            out = begin(b, "effect", "void_worm_sweep_cracks", t, 4, front);
            // Crack strength holds until t = 4.5 (5.5 s), then eases toward 55%; at t = 5 the
            // factor is 0.55 + 0.45e^-1 ≈ 0.72.
            flat(out, p.m_85850_().m_252922_(), 5, .055, 0, 100, .62f, .84f, 1,
                    (float) (fade * .85 * (t < 4.5 ? 1 : .55 + .45 * Math.exp(-(t - 4.5) * 2))));
            b.m_109911_();
        }
        p.m_85849_();
    }
}
