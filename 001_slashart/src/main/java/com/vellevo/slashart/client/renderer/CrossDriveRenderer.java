/*
 * Draws a cross-drive slash entity in one of two styles, then overlays its release rings. When the
 * entity asks for the library visual, a ribbon mesh is drawn with the shared
 * DriveRibbonMeshRenderer. Otherwise a blade model is posed, scaled and tinted, and its opacity
 * fades over its lifetime. Both paths then call renderReleaseRings with the entity-space pose.
 * That method places up to ten camera-facing particle circles along the launch direction, using
 * offsets taken from the blade tuning in AddonConfig.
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
     * One mesh renderer per renderer instance, reused for every entity this renderer draws.
     */
    private final DriveRibbonMeshRenderer libraryMesh = new DriveRibbonMeshRenderer();
    private static final float TAU = (float) (Math.PI * 2.0D);
    private static final ResourceLocation VANILLA_DRIVE_TEXTURE = SlashBlade.prefix("model/util/ss.png");
    private static final ResourceLocation VANILLA_DRIVE_MODEL = SlashBlade.prefix("model/util/drive.obj");
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("star_fantasy_library", "textures/particle/high_rank_star.png");
    private static final float SCALED_DRIVE_SCALE_X = 7.769881F;
    private static final float SCALED_DRIVE_SCALE_Y = 1.6899694F;
    private static final float SCALED_DRIVE_SCALE_Z = 2.834449F;
    /**
     * Ten rings are released two ticks apart; each one lives RING_FADE_END_TICK ticks after its
     * own delay.
     */
    private static final int[] RING_SPAWN_TICKS = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18};
    /**
     * Equal to the fade end, so a ring reaches RING_MAX_RADIUS at the tick it vanishes.
     */
    private static final int RING_EXPAND_TICKS = 30;
    private static final int RING_FADE_START_TICK = 25;
    private static final int RING_FADE_END_TICK = 30;
    private static final int RING_PARTICLE_COUNT = 30;
    private static final double RING_START_RADIUS = 1.2D;
    private static final double RING_MAX_RADIUS = 5.0D;
    private static final float RING_PARTICLE_SIZE = 0.5F;

    public CrossDriveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T crossDrive) {
        // Entities that use the library visual report the ribbon texture; the rest report their
        // variant's model texture.
        return crossDrive.velleVo$usesLibraryVisual() ? DriveRibbonMeshRenderer.TEXTURE : getTexture(crossDrive);
    }

    @Override
    public void m_7392_(T crossDrive, float yaw, float partialTicks, PoseStack poseStack, @NotNull MultiBufferSource buffer, int combinedLight) {
        // The library path returns early so the model path's pose and alpha setup never run for
        // it, but it still draws the rings.
        if (crossDrive.velleVo$usesLibraryVisual()) {
            renderLibraryDrive(crossDrive, partialTicks, poseStack, buffer);
            renderReleaseRings(crossDrive, partialTicks, poseStack, buffer);
            return;
        }

        var model = getModel(crossDrive);
        var texture = getTexture(crossDrive);
        var blade = BladeModelManager.getInstance().getModel(model);

        try (var ignored = MSAutoCloser.pushMatrix(poseStack)) {
            float lifeTime = crossDrive.getLifetime();
            // Remaining ticks, clamped to [0, lifeTime], so overrun ages and negative ages cannot
            // push rate outside [0, 1].
            double remainTime = Math.min(lifeTime, Math.max(0.0F, lifeTime - (float) crossDrive.f_19797_));
            double rate = lifeTime <= 0.0F ? 0.0D : remainTime / lifeTime;
            rate = rate - 1.0D;
            // Opacity curve 0.75 - (rate - 1)^4: 0.75 at spawn (rate 1), 0.6875 at half life, and
            // it reaches zero once about 6.9% of the lifetime remains. A lifetime of 0 or less
            // gives -0.25, which is clamped to 0 and draws nothing visible.
            rate = -Math.pow(rate, 4.0D) + 0.75D;
            rate = Math.max(0.0D, rate);

            // Interpolated yaw (offset by -90), then interpolated pitch, then roll orient the
            // model along the drive before it is scaled.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTicks, crossDrive.f_19859_, crossDrive.m_146908_()) - 90.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTicks, crossDrive.f_19860_, crossDrive.m_146909_())));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(crossDrive.getRotationRoll()));

            // The model is drawn at 0.015 of its units times the entity's visual scale; the scaled
            // variant then stretches each axis separately.
            float scale = 0.015F * crossDrive.getVisualScale();
            poseStack.m_85841_(scale, scale, scale);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
            if (crossDrive.getBladeVariant() == CrossDriveEntity.BladeVariant.SCALED_DRIVE) {
                poseStack.m_85841_(SCALED_DRIVE_SCALE_X, SCALED_DRIVE_SCALE_Y, SCALED_DRIVE_SCALE_Z);
            }

            // The entity colour's own alpha byte is discarded and replaced with the lifetime fade;
            // for example, rate 0.75 gives alpha 191.
            int color = crossDrive.getColor() & 0xFFFFFF;
            int alpha = (0xFF & (int) (0xFF * rate)) << 24;
            BladeRenderState.setCol(color | alpha);
            BladeRenderState.renderOverridedLuminous(ItemStack.f_41583_, blade, "base", texture, poseStack, buffer, combinedLight);
        }
        renderReleaseRings(crossDrive, partialTicks, poseStack, buffer);
    }

    /**
     * Draws the ribbon mesh inside a push/pop pair, so the rings drawn afterwards still get the
     * untransformed entity-space pose they rely on.
     */
    private void renderLibraryDrive(T entity, float partialTick, PoseStack poses, MultiBufferSource buffers) {
        float age = entity.f_19797_ + partialTick;
        // Squared distance to the render camera below 1024 means within 32 blocks.
        boolean near = entity.m_20238_(f_114476_.f_114358_.m_90583_()) < 1024.0D;
        // Squared speed above 0.0004, that is, moving faster than 0.02 blocks per tick.
        boolean fast = entity.m_20184_().m_82556_() > 0.0004D;
        // After ring launch the mesh receives time since launch; before that, or without rings, it
        // receives the full age.
        float wake = entity.ringsActive() ? Math.max(0.0F, age - entity.getRingLaunchTick()) : age;
        poses.m_85836_();
        // The pose matrix is handed to BladeVisualTransforms.drive with interpolated yaw and
        // pitch, roll, scale and the scaled-variant flag, and both mesh calls below use that same
        // matrix.
        BladeVisualTransforms.drive(poses.m_85850_().m_252922_(), Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()), entity.getRotationRoll(), entity.getVisualScale(), entity.getBladeVariant() == CrossDriveEntity.BladeVariant.SCALED_DRIVE);
        boolean shaderVisual = entity.isVisualOnly();
        var renderType = shaderVisual
                ? JudgementCutEffectRenderTypes.particle(DriveRibbonMeshRenderer.TEXTURE)
                : SwordEffectRenderTypes.slashRibbon(DriveRibbonMeshRenderer.TEXTURE);
        if (shaderVisual) {
            // Visual-only entities use the particle render type with weaker constants (0.45, and
            // 0.4 when fast) than the ribbon path's 1.0 and 1.0. The fourth value is the entity id
            // times 0.618034 modulo 1, for example id 10 gives 0.18034.
            libraryMesh.renderWithProvidedMaterial(buffers.m_6299_(renderType), poses.m_85850_().m_252922_(),
                    entity.getColor(), near, age, entity.getLifetime(), (entity.m_19879_() * 0.618034F) % 1.0F,
                    0.45F, fast ? 0.4F : 0.0F, wake);
        } else {
            libraryMesh.render(buffers.m_6299_(renderType), poses.m_85850_().m_252922_(),
                    entity.getColor(), near, age, entity.getLifetime(), (entity.m_19879_() * 0.618034F) % 1.0F,
                    1.0F, fast ? 1.0F : 0.0F, wake);
        }
        poses.m_85849_();
    }

    private static void renderReleaseRings(CrossDriveEntity entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer) {
        if (!entity.ringsActive()) {
            return;
        }
        float localAge = (float) entity.f_19797_ + partialTicks;
        // Ages are measured from the launch tick, so every ring's timing is relative to launch
        // rather than to spawn.
        float launchAge = localAge - (float) entity.getRingLaunchTick();
        // Nothing is drawn before launch or more than 48 ticks after it, which covers the largest
        // spawn delay of any ring.
        if (launchAge < 0.0F || launchAge > RING_SPAWN_TICKS[RING_SPAWN_TICKS.length - 1] + RING_FADE_END_TICK) {
            return;
        }

        Vec3 direction = entity.m_20184_();
        // A nearly stationary entity falls back to a horizontal direction from its yaw, so the
        // ring axes stay defined.
        direction = direction.m_82556_() < 1.0E-6D ? Vec3.m_82498_(0.0F, entity.m_146908_()) : direction.m_82541_();
        Vec3 right = perpendicularRight(direction);
        // Right and up span the plane perpendicular to travel, in which every ring is laid out.
        Vec3 up = right.m_82537_(direction);
        up = up.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 1.0D, 0.0D) : up.m_82541_();

        Vec3 origin = entity.getRingOrigin();
        Vec3 entityPosition = entity.m_20318_(partialTicks);
        // Poses here are entity-relative, so the fixed launch origin and the camera are both
        // converted into offsets from the interpolated entity position.
        Vec3 originLocal = origin.m_82546_(entityPosition);

        int color = entity.getColor() & 0xFFFFFF;
        Vec3 cameraLocal = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82546_(entityPosition);
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));
        var tuning = AddonConfig.xDriveFinalSuper();

        for (int spawnDelay : RING_SPAWN_TICKS) {
            float ringAge = launchAge - spawnDelay;
            // Each ring is skipped until its own delay has passed and after its 30 ticks; other
            // rings can still draw.
            if (ringAge < 0.0F || ringAge > RING_FADE_END_TICK) {
                continue;
            }

            float expandProgress = easeOutCubic(Mth.m_14036_(ringAge / RING_EXPAND_TICKS, 0.0F, 1.0F));
            // Full opacity until tick 25, then a linear fall over 5 ticks; for example ringAge
            // 27.5 gives 0.5, which also halves the particle size.
            float opacity = ringAge <= RING_FADE_START_TICK ? 1.0F
                    : 1.0F - Mth.m_14036_((ringAge - RING_FADE_START_TICK) / 5.0F, 0.0F, 1.0F);
            // Eased radius from 1.2 to 5.0; for example ringAge 15 gives progress 0.875 and radius
            // 4.525.
            float radius = (float) Mth.m_14139_(expandProgress, RING_START_RADIUS, RING_MAX_RADIUS);
            if (opacity <= 0.01F || radius <= 0.01F) {
                continue;
            }

            // Each ring sits where the tuned travel model puts the blade spawnDelay ticks after
            // launch, measured along the direction from the launch origin.
            Vec3 ringCenter = originLocal.m_82549_(direction.m_82490_(travelDistance(spawnDelay, tuning)));
            // The offset comes from the entity id and the ring delay, so it is the same every
            // frame and does not flicker, yet differs between rings.
            float ringRotation = (float) Math.toRadians(((entity.m_19879_() * 137) + spawnDelay * 47) % 360);
            for (int particle = 0; particle < RING_PARTICLE_COUNT; particle++) {
                // Thirty particles spaced 12 degrees apart around the ring.
                float angle = (TAU * particle / RING_PARTICLE_COUNT) + ringRotation;
                Vec3 radial = right.m_82490_(Mth.m_14089_(angle)).m_82549_(up.m_82490_(Mth.m_14031_(angle)));
                Vec3 position = ringCenter.m_82549_(radial.m_82490_(radius));
                float particleRotation = (float) (((entity.m_19879_() * 137) + spawnDelay * 47 + particle * 67) % 360);
                renderGlowParticleFacingCamera(consumer, pose, position, cameraLocal,
                        RING_PARTICLE_SIZE * opacity, color, opacity, particleRotation);
            }
        }
    }

    /**
     * Distance under constant deceleration from bladeSpeed to zero over bladeDecelTicks, plus 0.01
     * per tick after stopping. Example: speed 2 and 10 ticks give 6.4 at delay 4 and 10.02 at
     * delay 12. The tick count is clamped to at least 1 to avoid dividing by zero.
     */
    private static double travelDistance(int spawnDelay, AddonConfig.XDriveFinalSuperTuning tuning) {
        double speed = tuning.bladeSpeed();
        int decelTicks = Math.max(1, tuning.bladeDecelTicks());
        double deceleration = speed / decelTicks;
        double activeTicks = Math.min(spawnDelay, decelTicks);
        double distance = speed * activeTicks - 0.5D * deceleration * activeTicks * activeTicks;
        if (spawnDelay > decelTicks) {
            distance += (spawnDelay - decelTicks) * 0.01D;
        }
        return distance;
    }

    /**
     * Builds a quad facing the camera position, turned in its own plane by rotationDegrees, and
     * uses the camera direction as the normal.
     */
    private static void renderGlowParticleFacingCamera(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center,
                                                       Vec3 cameraLocal, float size, int color, float opacity, float rotationDegrees) {
        if (size <= 0.01F || opacity <= 0.01F) {
            return;
        }

        Vec3 toCamera = cameraLocal.m_82546_(center);
        toCamera = toCamera.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 0.0D, 1.0D) : toCamera.m_82541_();
        // Near-vertical view directions switch the reference axis to x, so the cross product below
        // does not collapse.
        Vec3 referenceUp = Math.abs(toCamera.f_82480_) > 0.96D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = referenceUp.m_82537_(toCamera);
        right = right.m_82556_() < 1.0E-6D ? new Vec3(1.0D, 0.0D, 0.0D) : right.m_82541_();
        Vec3 up = toCamera.m_82537_(right).m_82541_();

        float half = size * 0.5F;
        Vec3 right2 = right.m_82490_(half);
        Vec3 up2 = up.m_82490_(half);

        double radians = Math.toRadians(rotationDegrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        Vec3 rotatedRight = right2.m_82490_(cos).m_82549_(up2.m_82490_(sin));
        Vec3 rotatedUp = right2.m_82490_(-sin).m_82549_(up2.m_82490_(cos));

        // Corners go around the quad in order, with texture v = 1 on the lower edge.
        putTexturedVertex(consumer, pose, center.m_82546_(rotatedRight).m_82546_(rotatedUp), 0.0F, 1.0F, color, opacity, toCamera);
        putTexturedVertex(consumer, pose, center.m_82549_(rotatedRight).m_82546_(rotatedUp), 1.0F, 1.0F, color, opacity, toCamera);
        putTexturedVertex(consumer, pose, center.m_82549_(rotatedRight).m_82549_(rotatedUp), 1.0F, 0.0F, color, opacity, toCamera);
        putTexturedVertex(consumer, pose, center.m_82546_(rotatedRight).m_82549_(rotatedUp), 0.0F, 0.0F, color, opacity, toCamera);
    }

    private static void putTexturedVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position,
                                          float u, float v, int color, float opacity, Vec3 normal) {
        putTexturedVertex(consumer, pose, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_,
                u, v, color, opacity, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_);
    }

    private static void putTexturedVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                                          float u, float v, int color, float opacity, float normalX, float normalY, float normalZ) {
        Matrix4f positionMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        // Elements are written in position, colour, texture, overlay, light and normal order,
        // which must match the render type's vertex format; the light value is full brightness for
        // both block and sky.
        consumer.m_252986_(positionMatrix, x, y, z)
                .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF,
                        Mth.m_14045_((int) (opacity * 255.0F), 0, 255))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0x00F000F0)
                .m_252939_(normalMatrix, normalX, normalY, normalZ)
                .m_5752_();
    }

    /**
     * Crosses the direction with world up, or with x when the direction is within about 23 degrees
     * of vertical, and falls back to x when the result is degenerate.
     */
    private static Vec3 perpendicularRight(Vec3 direction) {
        Vec3 reference = Math.abs(direction.f_82480_) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = direction.m_82537_(reference);
        return right.m_82556_() < 1.0E-6D ? new Vec3(1.0D, 0.0D, 0.0D) : right.m_82541_();
    }

    /**
     * Fast start that slows toward 1; for example 0.5 maps to 0.875. Input is clamped first.
     */
    private static float easeOutCubic(float progress) {
        float inverse = 1.0F - Mth.m_14036_(progress, 0.0F, 1.0F);
        return 1.0F - inverse * inverse * inverse;
    }

    private static ResourceLocation getModel(CrossDriveEntity entity) {
        // The switch has no default, so it covers every variant. Both variants share one model and
        // texture; SCALED_DRIVE differs only in the stretch applied while rendering.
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
