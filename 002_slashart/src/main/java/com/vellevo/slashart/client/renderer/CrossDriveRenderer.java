/*
 * Draws a cross-drive blade entity in one of two ways, then overlays expanding rings of glowing
 * particles once the entity's rings are active. When the entity asks for the library visual,
 * renderLibraryDrive transforms the pose and hands a ribbon mesh to DriveRibbonMeshRenderer.
 * Otherwise an OBJ drive model is drawn, with an alpha that fades as lifetime runs out. Both paths
 * finish with renderReleaseRings, which needs the untransformed entity-relative pose because it
 * computes every ring point itself from the ring origin, travel direction and camera position.
 * Ring particles are camera-facing quads built by renderGlowParticleFacingCamera and written
 * vertex by vertex through putTexturedVertex.
 */
package com.vellevo.slashart.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.vellevo.library.vfx.client.blade.DriveRibbonMeshRenderer;
import com.vellevo.library.vfx.client.blade.SwordEffectRenderTypes;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class CrossDriveRenderer<T extends CrossDriveEntity> extends EntityRenderer<T> {

    /**
     * One mesh helper per renderer instance, reused for every library-visual entity this renderer
     * draws.
     */
    private final DriveRibbonMeshRenderer libraryMesh = new DriveRibbonMeshRenderer();

    private static final float TAU = (float)(Math.PI * 2.0);

    private static final ResourceLocation VANILLA_DRIVE_TEXTURE =
            SlashBlade.prefix("model/util/ss.png");
    private static final ResourceLocation VANILLA_DRIVE_MODEL =
            SlashBlade.prefix("model/util/drive.obj");
    private static final ResourceLocation GLOW_TEXTURE =
            new ResourceLocation("star_fantasy_library", "textures/particle/high_rank_star.png");

    /**
     * Extra per-axis stretch applied after the uniform 0.015 scale, only for the SCALED_DRIVE
     * variant; since both variants share model and texture, this stretch is the only visual
     * difference between them.
     */
    private static final float SCALED_DRIVE_SCALE_X = 7.769881f;
    private static final float SCALED_DRIVE_SCALE_Y = 1.6899694f;
    private static final float SCALED_DRIVE_SCALE_Z = 2.834449f;

    /**
     * Ten rings, one every two ticks after the ring launch; each lives for its own
     * RING_FADE_END_TICK window, so the last one ends 18 + 30 = 48 ticks after launch.
     */
    private static final int[] RING_SPAWN_TICKS = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18};
    private static final int RING_EXPAND_TICKS = 30;
    /**
     * Each ring is drawn at full strength up to tick 25 of its window and fades linearly to zero
     * by tick 30.
     */
    private static final int RING_FADE_START_TICK = 25;
    private static final int RING_FADE_END_TICK = 30;
    private static final int RING_PARTICLE_COUNT = 30;
    /**
     * Ring radius grows from 1.2 to 5.0 over RING_EXPAND_TICKS along an ease-out curve.
     */
    private static final double RING_START_RADIUS = 1.2;
    private static final double RING_MAX_RADIUS = 5.0;
    private static final float RING_PARTICLE_SIZE = 0.5f;

    public CrossDriveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        // Library-visual entities report the ribbon mesh texture; others report the texture chosen
        // by blade variant.
        return entity.velleVo$usesLibraryVisual()
                ? DriveRibbonMeshRenderer.TEXTURE
                : getTexture(entity);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks,
                            PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        // The library path returns early, so none of the OBJ model code below runs for it, but
        // rings are still drawn.
        if (entity.velleVo$usesLibraryVisual()) {
            renderLibraryDrive(entity, partialTicks, poseStack, buffer);
            renderReleaseRings(entity, partialTicks, poseStack, buffer);
            return;
        }

        ResourceLocation modelLocation = getModel(entity);
        ResourceLocation textureLocation = getTexture(entity);

        WavefrontObject model = BladeModelManager.getInstance().getModel(modelLocation);

        try (MSAutoCloser ignored = MSAutoCloser.pushMatrix(poseStack)) {

            // age is the remaining lifetime clamped to [0, lifetime], so prog runs from 1 at spawn
            // down to 0 at expiry; a zero or negative lifetime gives prog 0.
            float lifetime = entity.getLifetime();
            final double age = Math.min(lifetime,
                    Math.max(0, (float) lifetime - ((float) entity.f_19797_)));
            double prog = lifetime <= 0.0f ? 0.0 : age / lifetime;

            // Example with lifetime 20: at f_19797_ 0, prog 1 gives 0.75; at 10, prog 0.5 gives
            // 0.6875; at 20, prog 0 gives -0.25, clamped to 0. Alpha therefore never exceeds 255 *
            // 0.75, about 191, and reaches zero at expiry.
            double ease = -Math.pow(prog - 1.0, 4) + 0.75;
            prog = Math.max(0.0, ease);

            // The rotations built from f_19859_/m_146908_() and f_19860_/m_146909_() with
            // partialTicks, then the roll, come before scaling, so the scale acts in the rotated
            // frame.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(
                    Mth.m_14179_(partialTicks,
                            ((float) entity.f_19859_), entity.m_146908_()) - 90.0f
            ));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(
                    Mth.m_14179_(partialTicks,
                            ((float) entity.f_19860_), entity.m_146909_())
            ));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.getRotationRoll()));

            // Uniform scale of 0.015 per unit of visual scale, e.g. visual scale 2 gives 0.03; the
            // 90 degree turn after it reorients the model before the variant stretch.
            float scale = 0.015f * entity.getVisualScale();
            poseStack.m_85841_(scale, scale, scale);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0f));
            if (entity.getBladeVariant() == CrossDriveEntity.BladeVariant.SCALED_DRIVE) {
                poseStack.m_85841_(SCALED_DRIVE_SCALE_X, SCALED_DRIVE_SCALE_Y, SCALED_DRIVE_SCALE_Z);
            }

            // Only the RGB bits of getColor() are kept; the alpha byte comes from the fade curve,
            // e.g. prog 0.6875 gives (int) 175.3 = 175.
            int color = entity.getColor() & 0x00FFFFFF;
            int alpha = (0xFF & (int) (255 * prog)) << 24;

            BladeRenderState.setCol(color | alpha);
            BladeRenderState.renderOverridedLuminous(
                    ItemStack.f_41583_, model, "base",
                    textureLocation, poseStack, buffer, packedLight);
        }

        // Drawn after the try block has popped the pose, so ring positions are not affected by the
        // model's rotations and scaling.
        renderReleaseRings(entity, partialTicks, poseStack, buffer);
    }

    private void renderLibraryDrive(T entity, float partialTick, PoseStack poses, MultiBufferSource buffers) {
        // Including the partial tick lets the mesh animate between ticks.
        float age = entity.f_19797_ + partialTick;
        // near is true when the m_20238_ value against the camera position is below 1024, and
        // moving when the velocity's m_82556_() exceeds 0.0004; both feed the mesh.
        boolean near = entity.m_20238_(f_114476_.f_114358_.m_90583_()) < 1024.0;
        boolean moving = entity.m_20184_().m_82556_() > 0.0004;
        // Once rings are active, the wake animation restarts from the ring launch tick and is held
        // at 0 before it; otherwise it follows the entity's full age.
        float wakeAge = entity.ringsActive() ? Math.max(0f, age - entity.getRingLaunchTick()) : age;

        // Pushed here and popped after the mesh call, so the BladeVisualTransforms matrix changes
        // do not leak into renderReleaseRings.
        poses.m_85836_();
        BladeVisualTransforms.drive(
                poses.m_85850_().m_252922_(),
                Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()),
                Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()),
                entity.getRotationRoll(),
                entity.getVisualScale(),
                entity.getBladeVariant() == CrossDriveEntity.BladeVariant.SCALED_DRIVE);
        boolean visualOnly = entity.isVisualOnly();
        // Visual-only entities get the particle render type and reduced values for the two
        // arguments after the phase: 0.45 instead of 1.0, and 0.4 instead of 1.0 while moving (0
        // when still).
        RenderType material = visualOnly
                ? JudgementCutEffectRenderTypes.particle(DriveRibbonMeshRenderer.TEXTURE)
                : SwordEffectRenderTypes.slashRibbon(DriveRibbonMeshRenderer.TEXTURE);
        // The id times 0.618034, modulo 1, spreads neighbouring ids apart, e.g. id 1 gives 0.618
        // and id 2 gives 1.236 % 1 = 0.236.
        libraryMesh.render(
                buffers.m_6299_(material),
                poses.m_85850_().m_252922_(),
                entity.getColor(), near, age, entity.getLifetime(),
                ((entity.m_19879_() * 0.618034f) % 1.0f),
                visualOnly ? 0.45f : 1.0f,
                moving ? (visualOnly ? 0.4f : 1.0f) : 0.0f,
                wakeAge);
        poses.m_85849_();
    }

    private static void renderReleaseRings(CrossDriveEntity entity, float partialTicks,
                                           PoseStack poseStack, MultiBufferSource buffer) {
        // Nothing is drawn until the entity reports rings active.
        if (!entity.ringsActive()) {
            return;
        }
        float age = entity.f_19797_ + partialTicks;
        // Time since ring launch including the partial tick; each ring's own age subtracts its
        // spawn tick from this.
        float ringAge = age - entity.getRingLaunchTick();
        // Outer cutoff is the end of the last-spawned ring's own 30-tick window.
        if (ringAge < 0f || ringAge > RING_SPAWN_TICKS[RING_SPAWN_TICKS.length - 1] + RING_FADE_END_TICK) {
            return;
        }

        Vec3 motion = entity.m_20184_();
        // Rings lie in the plane across the travel direction; when velocity is near zero the
        // direction falls back to a vector built from the entity's m_146908_() value.
        Vec3 dir = motion.m_82556_() < 1.0e-6
                ? Vec3.m_82498_(0.0f, entity.m_146908_())
                : motion.m_82541_();
        Vec3 right = perpendicularRight(dir);
        Vec3 up = right.m_82537_(dir);
        // A near-zero product cannot be rescaled usefully, so world up is used instead.
        if (up.m_82556_() < 1.0e-6) {
            up = new Vec3(0.0, 1.0, 0.0);
        } else {
            up = up.m_82541_();
        }

        Vec3 origin = entity.getRingOrigin();
        // The ring origin minus the entity's position at this partial tick gives coordinates
        // relative to the pose this renderer receives, so rings stay anchored to the ring origin
        // as the entity moves on.
        Vec3 base = origin.m_82546_(entity.m_20318_(partialTicks));
        int color = entity.getColor() & 0x00FFFFFF;

        // Camera position in the same entity-relative frame, used to turn each particle quad
        // toward the viewer.
        Vec3 cameraLocal = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82546_(entity.m_20318_(partialTicks));
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));
        AddonConfig.XDriveSuperTuning tuning = AddonConfig.xDriveSuper();

        for (int spawnTick : RING_SPAWN_TICKS) {
            float ringAge2 = ringAge - spawnTick;
            // Each ring is skipped before its spawn tick and after its own 30-tick window.
            if (ringAge2 < 0f || ringAge2 > RING_FADE_END_TICK) {
                continue;
            }

            // Example at 15 ticks into a ring: 15/30 = 0.5, eased to 1 - 0.5^3 = 0.875, radius 1.2
            // + 0.875 * 3.8 = 4.525. At 27.5 ticks fade is 1 - 2.5/5 = 0.5, halving both alpha and
            // particle size.
            float moveProgress = easeOutCubic(Mth.m_14036_(ringAge2 / RING_EXPAND_TICKS, 0f, 1f));
            float fade = ringAge2 <= RING_FADE_START_TICK
                    ? 1f
                    : 1f - Mth.m_14036_((ringAge2 - RING_FADE_START_TICK)
                    / (float) (RING_FADE_END_TICK - RING_FADE_START_TICK), 0f, 1f);
            float ringRadius = (float) Mth.m_14139_(moveProgress, RING_START_RADIUS, RING_MAX_RADIUS);
            float alpha = fade;
            if (alpha <= 0.01f || ringRadius <= 0.01f) {
                continue;
            }

            // Later rings sit further along the direction: the centre is offset by the distance
            // the blade would cover by that ring's spawn tick.
            Vec3 ringCenter = base.m_82549_(dir.m_82490_(travelDistance(spawnTick, tuning)));
            // The start angle mixes entity id and spawn tick so consecutive rings and different
            // entities do not line their particles up; the 30 particles are then spaced 12 degrees
            // apart.
            float angleOffset = (float) Math.toRadians((entity.m_19879_() * 137 + spawnTick * 47) % 360);
            for (int i = 0; i < RING_PARTICLE_COUNT; i++) {
                float angle = TAU * i / RING_PARTICLE_COUNT + angleOffset;
                Vec3 radial = right.m_82490_(Mth.m_14089_(angle))
                        .m_82549_(up.m_82490_(Mth.m_14031_(angle)));
                Vec3 point = ringCenter.m_82549_(radial.m_82490_(ringRadius));
                // Each particle also gets its own in-plane rotation from the same mix plus 67
                // degrees per index.
                float particleRotation = (entity.m_19879_() * 137 + spawnTick * 47 + i * 67) % 360;
                renderGlowParticleFacingCamera(consumer, pose, point, cameraLocal,
                        RING_PARTICLE_SIZE * fade, color, alpha, particleRotation);
            }
        }
    }

    // Distance covered by the blade after the given tick: linear deceleration, then a slow drift.
    private static double travelDistance(int tick, AddonConfig.XDriveSuperTuning tuning) {
        double v0 = tuning.bladeSpeed();
        // Clamped to at least 1 so the division below is never by zero.
        int decelTicks = Math.max(1, tuning.bladeDecelTicks());
        // Speed reaches zero exactly at decelTicks. Example: speed 2, decelTicks 10 gives decel
        // 0.2; tick 4 gives 8 - 1.6 = 6.4; tick 12 gives 20 - 10 = 10 plus 0.02 drift, 10.02.
        double decel = v0 / decelTicks;
        double t = Math.min(tick, decelTicks);
        double distance = v0 * t - 0.5 * decel * t * t;
        if (tick > decelTicks) {
            distance += 0.01 * (tick - decelTicks);
        }
        return distance;
    }

    private static void renderGlowParticleFacingCamera(VertexConsumer consumer, PoseStack.Pose pose,
                                                       Vec3 center, Vec3 cameraLocal,
                                                       float size, int color, float alpha,
                                                       float rotationDegrees) {
        // Tiny or nearly transparent particles are skipped before any vector math.
        if (size <= 0.01f || alpha <= 0.01f) {
            return;
        }
        Vec3 toCamera = cameraLocal.m_82546_(center);
        // A camera sitting on the particle centre falls back to +Z as the facing direction.
        if (toCamera.m_82556_() < 1.0e-6) {
            toCamera = new Vec3(0.0, 0.0, 1.0);
        } else {
            toCamera = toCamera.m_82541_();
        }

        // The helper axis switches to X when the view is almost vertical, so its product with
        // toCamera keeps a usable length.
        Vec3 worldUp = Math.abs(toCamera.f_82480_) > 0.96
                ? new Vec3(1.0, 0.0, 0.0)
                : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = worldUp.m_82537_(toCamera);
        if (right.m_82556_() < 1.0e-6) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = toCamera.m_82537_(right).m_82541_();

        // Half-extents along the quad's right and up axes, rotated by rotationDegrees within the
        // quad plane; ra and rb stay perpendicular and of equal length.
        Vec3 a = right.m_82490_(size * 0.5f);
        Vec3 b = up.m_82490_(size * 0.5f);
        double rad = Math.toRadians(rotationDegrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        Vec3 ra = a.m_82490_(cos).m_82549_(b.m_82490_(sin));
        Vec3 rb = a.m_82490_(-sin).m_82549_(b.m_82490_(cos));

        // Corners are emitted in order around the quad, with v 1 on the two corners offset by -rb
        // and v 0 on the two offset by +rb.
        putTexturedVertex(consumer, pose, center.m_82546_(ra).m_82546_(rb), 0f, 1f, color, alpha, toCamera);
        putTexturedVertex(consumer, pose, center.m_82549_(ra).m_82546_(rb), 1f, 1f, color, alpha, toCamera);
        putTexturedVertex(consumer, pose, center.m_82549_(ra).m_82549_(rb), 1f, 0f, color, alpha, toCamera);
        putTexturedVertex(consumer, pose, center.m_82546_(ra).m_82549_(rb), 0f, 0f, color, alpha, toCamera);
    }

    private static void putTexturedVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position,
                                          float u, float v, int color, float alpha, Vec3 normal) {
        putTexturedVertex(consumer, pose,
                (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_,
                u, v, color, alpha,
                (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_);
    }

    private static void putTexturedVertex(VertexConsumer consumer, PoseStack.Pose pose,
                                          float x, float y, float z, float u, float v,
                                          int color, float alpha, float nx, float ny, float nz) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Colour is unpacked from 0xRRGGBB into three channels; alpha 0..1 becomes 0..255 and is
        // clamped, so values above 1 saturate.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF,
                        Mth.m_14045_((int) (alpha * 255f), 0, 255))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    private static Vec3 perpendicularRight(Vec3 direction) {
        // Switching the helper axis above |y| 0.92 keeps it from being nearly parallel to the
        // direction; a still-degenerate result falls back to +X.
        Vec3 up = Math.abs(direction.f_82480_) > 0.92
                ? new Vec3(1.0, 0.0, 0.0)
                : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = direction.m_82537_(up);
        return right.m_82556_() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
    }

    /**
     * Cubic ease-out, fast at first and slowing to a stop, e.g. 0.5 maps to 0.875; input is
     * clamped to [0, 1].
     */
    private static float easeOutCubic(float progress) {
        float inverse = 1f - Mth.m_14036_(progress, 0f, 1f);
        return 1f - inverse * inverse * inverse;
    }

    private static ResourceLocation getModel(CrossDriveEntity entity) {
        // Both variants share one model; the switch has no default, so a new enum constant must be
        // added here and in getTexture before the code compiles.
        return switch (entity.getBladeVariant()) {
            case VANILLA_DRIVE -> VANILLA_DRIVE_MODEL;
            case SCALED_DRIVE -> VANILLA_DRIVE_MODEL;
        };
    }

    private static ResourceLocation getTexture(CrossDriveEntity entity) {
        return switch (entity.getBladeVariant()) {
            case VANILLA_DRIVE -> VANILLA_DRIVE_TEXTURE;
            case SCALED_DRIVE -> VANILLA_DRIVE_TEXTURE;
        };
    }

}
