/*
 * Runs a three-stage finishing slash art on the server, with its progress kept in the user's
 * persistent data. activate marks the user active at stage one and returns the first drive combo.
 * tickActiveSectorSlashDriveFinal then runs each tick. The two drive stages fire a fan of drive
 * blades and queue a move to the next combo. The last stage plays a cinematic motion that first
 * immobilizes and marks forward targets, then detonates them. Stage changes are queued for the
 * next tick, and any mismatch or missing blade state ends the art through clearActivation, which
 * removes every key it set.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.integration.SlashArtScreenEffects;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.DimensionalSlashVfxMessage;
import com.vellevo.slashart.network.ScreenShakeMessage;
import com.vellevo.slashart.network.SectorSlashDriveSoundMessage;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSAMobEffectRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.util.VelleVoScreenShake;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.network.PacketDistributor;

public final class SectorSlashDriveFinalArt {
    /**
     * Compared with the blade's slash-art key so that vanilla drive blades are only suppressed
     * while this art is equipped.
     */
    private static final ResourceLocation FINAL_ART_ID = VelleVoSlashArtMod.id("sector_slash_drive_final");
    /**
     * Keys under the user's persistent data; together they form the art's whole state between
     * ticks and are all removed by clearActivation.
     */
    private static final String ACTIVE_PATH = "star_fantasy.sector_slash_drive_final.active";
    private static final String STAGE_PATH = "star_fantasy.sector_slash_drive_final.stage";
    private static final String TRIGGERED_PATH = "star_fantasy.sector_slash_drive_final.triggered";
    private static final String CONTROL_TRIGGERED_PATH = "star_fantasy.sector_slash_drive_final.control_triggered";
    private static final String BURST_TRIGGERED_PATH = "star_fantasy.sector_slash_drive_final.burst_triggered";
    private static final String TARGETS_PATH = "star_fantasy.sector_slash_drive_final.targets";
    private static final String PENDING_STAGE_PATH = "star_fantasy.sector_slash_drive_final.pending_stage";
    private static final String PENDING_COMBO_PATH = "star_fantasy.sector_slash_drive_final.pending_combo";
    private static final String PENDING_TICK_PATH = "star_fantasy.sector_slash_drive_final.pending_tick";

    /**
     * Stage numbers stored at STAGE_PATH. A missing key reads back as 0, which matches no case and
     * so ends the art.
     */
    private static final int STAGE_VERTICAL = 1;
    private static final int STAGE_HORIZONTAL = 2;
    private static final int STAGE_VOID_SLASH = 3;
    private static final float VERTICAL_ROLL = 90.0F;
    private static final String VOID_STARTED_PATH = "star_fantasy.sector_slash_drive_final.void_started";
    /**
     * Ticks after the void stage starts at which the control phase fires. The burst phase follows
     * at tick 52 of the same stage.
     */
    private static final int VOID_SLASH_CONTROL_TICK = 16;
    /**
     * A dot-product threshold of 0 accepts anything up to 90 degrees either side of the horizontal
     * look, a half-plane in front of the user.
     */
    private static final double CONTROL_HALF_FAN_DOT = 0.0;
    private static final int SLOW_AMPLIFIER = 9;
    private static final int JUDGEMENT_CUT_EFFECT_COPIES = 1;

    private SectorSlashDriveFinalArt() {
    }

    /**
     * Resets all per-use flags first, then hands back the vertical drive combo so the caller
     * starts stage one on it.
     */
    public static ResourceLocation activate(LivingEntity user) {
        markActivated(user);
        return ComboStateRegistry.DRIVE_VERTICAL.getId();
    }

    /**
     * Client side and inactive users are skipped, so only the server advances the stages.
     */
    public static void tickActiveSectorSlashDriveFinal(LivingEntity user) {
        if (user.m_9236_().m_5776_() || !user.getPersistentData().m_128471_(ACTIVE_PATH)) {
            return;
        }

        var bladeState = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .resolve()
                .orElse(null);
        // Without a blade capability the stage combos cannot be checked, so the art is cancelled
        // and any controlled effects are cleaned up.
        if (bladeState == null) {
            clearActivation(user, true);
            return;
        }
        // While a queued transition is waiting for its tick, the combo is deliberately NONE.
        // Returning early here keeps tickDriveStage from seeing that mismatch and cancelling the
        // art. Once the transition is applied, the same tick goes on with the new stage.
        if (hasPendingTransition(user) && !processPendingTransitionIfReady(user, bladeState)) {
            return;
        }

        Map.Entry<?, ResourceLocation> stateInfo = bladeState.resolvCurrentComboStateTicks(user);
        ResourceLocation comboId = stateInfo.getValue();
        int stage = user.getPersistentData().m_128451_(STAGE_PATH);
        // Stage one chains to the horizontal drive and stage two chains to the void cinematic.
        // Each drive stage uses its own tuning block.
        switch (stage) {
            case STAGE_VERTICAL -> tickDriveStage(user, comboId, ComboStateRegistry.DRIVE_VERTICAL.getId(),
                    AddonConfig.sectorSlashDriveFinal().stageOne(), STAGE_HORIZONTAL,
                    ComboStateRegistry.DRIVE_HORIZONTAL.getId());
            case STAGE_HORIZONTAL -> tickDriveStage(user, comboId, ComboStateRegistry.DRIVE_HORIZONTAL.getId(),
                    AddonConfig.sectorSlashDriveFinal().stageTwo(), STAGE_VOID_SLASH, CinematicArtMotion.VOID.id());
            case STAGE_VOID_SLASH -> tickVoidSlashStage(user);
            default -> clearActivation(user, true);
        }
    }

    /**
     * Returns true only when the art is active and the held blade's slash art is this final art. A
     * null user or a missing capability gives false.
     */
    public static boolean shouldCancelVanillaDriveBlade(LivingEntity user) {
        if (user == null || !user.getPersistentData().m_128471_(ACTIVE_PATH)) {
            return false;
        }
        ResourceLocation slashArtId = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getSlashArtsKey)
                .orElse(null);
        return FINAL_ART_ID.equals(slashArtId);
    }

    /**
     * Ends the art as soon as the player's current combo is no longer the one this stage started.
     * Otherwise it fires the blades once, at elapsed 2 or later. It queues the next stage once
     * chainIntervalTicks more have passed; for example, an interval of 10 means tick 12.
     */
    private static void tickDriveStage(LivingEntity user, ResourceLocation comboId, ResourceLocation activeCombo,
            AddonConfig.SectorSlashDriveFinalDriveTuning tuning, int nextStage, ResourceLocation nextCombo) {
        if (!activeCombo.equals(comboId)) {
            clearActivation(user, true);
            return;
        }

        long elapsed = ComboState.getElapsed(user);
        // TRIGGERED_PATH makes the blade fan spawn at most once per stage.
        // processPendingTransitionIfReady resets it for the next stage.
        if (!user.getPersistentData().m_128471_(TRIGGERED_PATH) && elapsed >= 2L) {
            spawnSectorSlashDrive(user, tuning);
            user.getPersistentData().m_128379_(TRIGGERED_PATH, true);
        }
        // If shouldContinueToNextStage refuses the void stage, nothing is queued. The art then
        // stays in stage two until the combo changes and the mismatch check cancels it.
        if (user.getPersistentData().m_128471_(TRIGGERED_PATH)
                && elapsed >= 2L + AddonConfig.sectorSlashDriveFinal().chainIntervalTicks()
                && shouldContinueToNextStage(user, nextStage)) {
            transitionToStage(user, nextStage, nextCombo);
        }
    }

    /**
     * Elapsed time is measured from the game time stored when the void stage was applied, not from
     * the combo state.
     */
    private static void tickVoidSlashStage(LivingEntity user) {
        long elapsed = user.m_9236_().m_46467_() - user.getPersistentData().m_128454_(VOID_STARTED_PATH);
        // The stage ends when the motion has run its full length or stopped early. Controlled
        // effects are only discarded if the burst never fired, since the burst already detonates
        // the swords and lifts the immobilize.
        if (elapsed >= CinematicArtMotion.VOID.ticks() || !CinematicArtMotion.isPlaying(user, CinematicArtMotion.VOID)) {
            clearActivation(user, !user.getPersistentData().m_128471_(BURST_TRIGGERED_PATH));
            return;
        }

        // Reapplied every tick of the stage so the config value is followed for as long as the
        // motion runs.
        applyVoidSlashInvulnerability(user);
        // Each phase has its own flag, so it fires exactly once even though this check passes on
        // every later tick.
        if (elapsed >= VOID_SLASH_CONTROL_TICK
                && !user.getPersistentData().m_128471_(CONTROL_TRIGGERED_PATH)) {
            CinematicArtMotion.slashVisual(user, 0.0F, 1.0F, false);
            triggerControlPhase(user);
            user.getPersistentData().m_128379_(CONTROL_TRIGGERED_PATH, true);
        }
        if (elapsed >= 52L
                && !user.getPersistentData().m_128471_(BURST_TRIGGERED_PATH)) {
            triggerBurstPhase(user);
            user.getPersistentData().m_128379_(BURST_TRIGGERED_PATH, true);
            // Movement is released once the burst lands, while the motion may keep playing until
            // it ends.
            CinematicArtMotion.unlockMovement(user);
        }
    }

    private static void applyVoidSlashInvulnerability(LivingEntity user) {
        CinematicArtMotion.setInvulnerable(user, AddonConfig.sectorSlashDriveFinal().voidSlashInvulnerable());
    }

    /**
     * Picks the targets, saves their UUIDs for later cleanup, and sends the slash visual to
     * clients within 64 blocks. It then immobilizes each target for controlDurationTicks and
     * attaches explosion swords tagged with this art's name.
     */
    private static void triggerControlPhase(LivingEntity user) {
        AddonConfig.SectorSlashDriveFinalTuning tuning = AddonConfig.sectorSlashDriveFinal();
        SlashArtScreenEffects.playSectorSlashDriveFinalControlCombo(user);
        VelleVoScreenShake.playImpactShake(user, VelleVoScreenShake.effectPosition(user));
        user.m_9236_().m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
                CSASoundRegistry.DIMENSIONALSLASH_1.get(), SoundSource.PLAYERS, 1.2F, 1.0F);

        List<LivingEntity> targets = findControlledTargets(user, tuning.maxTargets(), tuning.controlRange());
        storeTargets(user, targets);
        // The visual is placed 5 blocks ahead along the horizontal look, so looking straight up or
        // down still gives a point in front.
        Vec3 vfxPos = user.m_20182_().m_82549_(resolveHorizontalLook(user).m_82490_(5.0D));
        CSANetwork.INSTANCE.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                        vfxPos.f_82479_, vfxPos.f_82480_, vfxPos.f_82481_, 64.0D, user.m_9236_().m_46472_())),
                new DimensionalSlashVfxMessage(vfxPos.f_82479_, vfxPos.f_82480_, vfxPos.f_82481_,
                        user.m_146908_(), 61, readColor(user.m_21205_())));
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(CSAMobEffectRegistry.IMMOBILIZE.get(),
                    tuning.controlDurationTicks(), 0, false, false, false));
            ExplosionSwordHelper.spawnExplosionSword(user, target, tuning.controlDurationTicks(),
                    tuning.controlSwordCount(), 0.0D, tuning.explosionDamageMultiplier(),
                    0, tuning.explosionSplitHits(), "sector_slash_drive_final", tuning.controlSwordVisualScale());
        }
    }

    /**
     * Sends screen shake to players within 32 blocks, compared as squared distance against 1024.
     * Sends the sound message to the user and to anyone within 25 blocks. It detonates the swords,
     * sets the displayed rank, and then lifts the stored immobilize effects.
     */
    private static void triggerBurstPhase(LivingEntity user) {
        SlashArtScreenEffects.clearSectorSlashDriveFinalChromatic(user);
        AddonConfig.SectorSlashDriveFinalTuning tuning = AddonConfig.sectorSlashDriveFinal();
        if (user.m_9236_() instanceof ServerLevel serverLevel) {
            double range = 32.0D * 32.0D;
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20238_(user.m_20182_()) <= range) {
                    CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new ScreenShakeMessage(10));
                }
            }
        }
        user.m_9236_().m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
                CSASoundRegistry.DIMENSIONALSLASH_2.get(), SoundSource.PLAYERS, 1.3F, 1.0F);
        if (user.m_9236_() instanceof ServerLevel soundLevel) {
            double range = 25.0D * 25.0D;
            for (ServerPlayer player : soundLevel.m_6907_()) {
                if (player.m_20148_().equals(user.m_20148_()) || player.m_20238_(user.m_20182_()) <= range) {
                    CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new SectorSlashDriveSoundMessage(user.m_20185_(), user.m_20186_()
                                    + user.m_20206_() * 0.5D, user.m_20189_()));
                }
            }
        }
        SlashArtScreenEffects.playSectorSlashDriveFinalBurstImpact(user);
        // The extra owned-explosion trigger runs only for players whose blade carries one of the
        // two explosion-sword special effects. The fixed-damage detonation of this art's swords
        // below runs for every user.
        if (user instanceof ServerPlayer player) {
            user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                if (state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD.getId())
                        || state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD_EX.getId())) {
                    ExplosionSwordHelper.triggerOwnedExplosions(player);
                }
            });
        }
        ExplosionSwordHelper.triggerOwnedExplosionsFixedDamage(user, "sector_slash_drive_final",
                tuning.explosionDamageMultiplier());
        SlashArtRankHelper.setDisplayedRankLevel(user, tuning.postBurstRank());
        // Must run before clearStoredTargets, because it reads the UUID list that the next call
        // deletes.
        clearStoredSlow(user);
        clearStoredTargets(user);
    }

    /**
     * Stage two always chains. The void stage needs the displayed rank to reach superRequiredRank,
     * with a small tolerance so a rank such as 2.9999999 still passes a requirement of 3.0.
     */
    private static boolean shouldContinueToNextStage(LivingEntity user, int nextStage) {
        if (nextStage != STAGE_VOID_SLASH) {
            return true;
        }
        return SlashArtRankHelper.getDisplayedRankLevel(user) + 0.000001D
                >= AddonConfig.sectorSlashDriveFinal().superRequiredRank();
    }

    /**
     * Collects targets in a box of the clamped range and maps part entities to their living
     * parent. Duplicates are dropped so a multipart mob counts once. It keeps living entities
     * within the spherical range and the forward fan, then takes the nearest maxTargets. At least
     * one is kept even if maxTargets is 0 or negative.
     */
    private static List<LivingEntity> findControlledTargets(LivingEntity user, int maxTargets, double controlRange) {
        Vec3 origin = user.m_20182_();
        Vec3 forward = resolveHorizontalLook(user);
        // A range below 1 is raised to 1 so the search box and distance check never collapse.
        double safeRange = Math.max(1.0D, controlRange);
        AABB searchBox = new AABB(origin, origin).m_82400_(safeRange);
        return TargetSelector.getTargettableEntitiesWithinAABB(user.m_9236_(), user, searchBox, safeRange)
                .stream()
                .map(SectorSlashDriveFinalArt::resolveLivingTarget)
                .filter(Objects::nonNull)
                .distinct()
                .filter(candidate -> candidate != user && candidate.m_6084_())
                .filter(candidate -> candidate.m_20182_().m_82557_(origin) <= safeRange * safeRange)
                .filter(candidate -> isInsideForwardFan(origin, forward, candidate.m_20182_()))
                .sorted(Comparator.comparingDouble(candidate -> candidate.m_20182_().m_82557_(origin)))
                .limit(Math.max(1, maxTargets))
                .toList();
    }

    /**
     * Returns null for non-living entities; the caller filters these out.
     */
    private static LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity instanceof PartEntity<?> part
                ? part.getParent()
                : entity;
        return resolved instanceof LivingEntity living ? living : null;
    }

    /**
     * Works only in the horizontal plane, so height differences never exclude a target.
     */
    private static boolean isInsideForwardFan(Vec3 origin, Vec3 forward, Vec3 targetPos) {
        Vec3 offset = new Vec3(targetPos.f_82479_ - origin.f_82479_, 0.0D, targetPos.f_82481_ - origin.f_82481_);
        // A target straight above or below the user has no horizontal direction and is counted as
        // inside.
        if (offset.m_82556_() < 0.000001D) {
            return true;
        }
        return offset.m_82541_().m_82526_(forward) >= CONTROL_HALF_FAN_DOT;
    }

    /**
     * Spreads the blades evenly across totalFanAngle around the horizontal look. For example, 3
     * blades and a 60 degree fan give fractions 0, 0.5 and 1, which map to offsets of -30, 0 and
     * 30 degrees. A single blade goes straight ahead, which also avoids dividing by zero.
     */
    private static void spawnSectorSlashDrive(LivingEntity user, AddonConfig.SectorSlashDriveFinalDriveTuning tuning) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        int bladeCount = Math.max(1, tuning.bladeCount());
        Vec3 horizontalLook = resolveHorizontalLook(user);
        // Spawned at three quarters of the user's height and 0.3 blocks forward.
        Vec3 spawnPos = user.m_20182_().m_82520_(0.0D, user.m_20206_() * 0.75D, 0.0D)
                .m_82549_(horizontalLook.m_82490_(0.3D));
        double halfAngle = tuning.totalFanAngle() * 0.5D;
        for (int index = 0; index < bladeCount; index++) {
            double yawOffset = bladeCount == 1 ? 0.0D
                    : Mth.m_14139_((double) index / (bladeCount - 1), -halfAngle, halfAngle);
            Vec3 direction = horizontalLook.m_82524_((float) Math.toRadians(yawOffset)).m_82541_();
            spawnBlade(user, spawnPos, direction, tuning);
        }
    }

    /**
     * Each blade is owned by the user, takes the blade's color, and uses the same scale for
     * visuals, hitbox and base size. It deals bladeDamageMultiplier damage with knockback
     * cancelled, and is launched along the given direction at its own speed with no spread.
     */
    private static void spawnBlade(LivingEntity user, Vec3 spawnPos, Vec3 direction,
            AddonConfig.SectorSlashDriveFinalDriveTuning tuning) {
        float scale = (float) tuning.sizeScale();
        CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), user.m_9236_());
        drive.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        drive.m_5602_(user);
        drive.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
        drive.setColor(readColor(user.m_21205_()));
        drive.setVisualScale(scale);
        drive.velleVo$setLibraryVisual(true);
        drive.setHitboxScale(scale);
        drive.setBaseSize(scale);
        drive.setLifetime(tuning.lifetime());
        drive.setRotationRoll(VERTICAL_ROLL);
        drive.setSpeed((float) tuning.speed());
        drive.setDamage(tuning.bladeDamageMultiplier());
        drive.setIsCritical(false);
        drive.setKnockBack(KnockBacks.cancel);
        drive.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, drive.getSpeed(), 0.0F);
        user.m_9236_().m_7967_(drive);
    }

    /**
     * Drops the vertical part of the look vector. When the look is nearly straight up or down, it
     * falls back to a vector built from yaw alone, so the result is always a usable unit vector.
     */
    private static Vec3 resolveHorizontalLook(LivingEntity user) {
        Vec3 lookAngle = user.m_20154_();
        Vec3 horizontalLook = new Vec3(lookAngle.f_82479_, 0.0D, lookAngle.f_82481_);
        if (horizontalLook.m_82556_() < 0.000001D) {
            horizontalLook = Vec3.m_82498_(0.0F, user.m_146908_());
        }
        return horizontalLook.m_82541_();
    }

    /**
     * Falls back to a fixed color when the stack has no blade capability.
     */
    private static int readColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(0xFFF0);
    }

    /**
     * Clears the current combo to NONE so the drive stage's own combo stops. The new combo is only
     * applied on a later tick by processPendingTransitionIfReady.
     */
    private static void transitionToStage(LivingEntity user, int nextStage, ResourceLocation nextCombo) {
        user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            state.setOnClick(false);
            state.setComboSeq(ComboStateRegistry.NONE.getId());
            state.setLastActionTime(user.m_9236_().m_46467_());
        });
        queuePendingTransition(user, nextStage, nextCombo);
    }

    /**
     * Clears stale state from any previous use, including a queued transition and target list, so
     * a fresh start never inherits them.
     */
    private static void markActivated(LivingEntity user) {
        SlashArtScreenEffects.clearSectorSlashDriveFinalChromatic(user);
        user.getPersistentData().m_128379_(ACTIVE_PATH, true);
        user.getPersistentData().m_128405_(STAGE_PATH, STAGE_VERTICAL);
        user.getPersistentData().m_128379_(TRIGGERED_PATH, false);
        user.getPersistentData().m_128379_(CONTROL_TRIGGERED_PATH, false);
        user.getPersistentData().m_128379_(BURST_TRIGGERED_PATH, false);
        clearPendingTransition(user);
        clearStoredTargets(user);
    }

    /**
     * The stage is checked before STAGE_PATH is removed, because stopping the cinematic is only
     * correct during the void stage. When clearControlledEffects is set, it discards this art's
     * swords and lifts immobilize from stored targets, before the target list is deleted.
     */
    public static void clearActivation(LivingEntity user, boolean clearControlledEffects) {
        if (user.getPersistentData().m_128451_(STAGE_PATH) == STAGE_VOID_SLASH) {
            CinematicArtMotion.stop(user);
        }
        SlashArtScreenEffects.clearSectorSlashDriveFinalChromatic(user);
        if (clearControlledEffects) {
            ExplosionSwordHelper.discardOwnedSwords(user, "sector_slash_drive_final");
            clearStoredSlow(user);
        }
        user.getPersistentData().m_128473_(ACTIVE_PATH);
        user.getPersistentData().m_128473_(STAGE_PATH);
        user.getPersistentData().m_128473_(VOID_STARTED_PATH);
        user.getPersistentData().m_128473_(TRIGGERED_PATH);
        user.getPersistentData().m_128473_(CONTROL_TRIGGERED_PATH);
        user.getPersistentData().m_128473_(BURST_TRIGGERED_PATH);
        clearPendingTransition(user);
        clearStoredTargets(user);
    }

    /**
     * Scheduled for the following game tick, so the combo reset in transitionToStage takes effect
     * before the new combo is set.
     */
    private static void queuePendingTransition(LivingEntity user, int nextStage, ResourceLocation nextCombo) {
        user.getPersistentData().m_128405_(PENDING_STAGE_PATH, nextStage);
        user.getPersistentData().m_128359_(PENDING_COMBO_PATH, nextCombo.toString());
        user.getPersistentData().m_128356_(PENDING_TICK_PATH, user.m_9236_().m_46467_() + 1L);
    }

    /**
     * The stage key is not checked; if it is missing, it reads as 0 and the next tick's stage
     * switch cancels the art.
     */
    private static boolean hasPendingTransition(LivingEntity user) {
        return user.getPersistentData().m_128441_(PENDING_COMBO_PATH)
                && user.getPersistentData().m_128441_(PENDING_TICK_PATH);
    }

    /**
     * Returns false while waiting, or when the stored combo cannot be parsed, which also cancels
     * the art. The pending keys are cleared before branching so a bad entry is never retried.
     */
    private static boolean processPendingTransitionIfReady(LivingEntity user, ISlashBladeState state) {
        long now = user.m_9236_().m_46467_();
        if (now < user.getPersistentData().m_128454_(PENDING_TICK_PATH)) {
            return false;
        }

        ResourceLocation nextCombo = ResourceLocation.m_135820_(
                user.getPersistentData().m_128461_(PENDING_COMBO_PATH));
        int nextStage = user.getPersistentData().m_128451_(PENDING_STAGE_PATH);
        clearPendingTransition(user);

        if (nextCombo == null) {
            clearActivation(user, true);
            return false;
        }

        state.setOnClick(false);
        // The void stage runs on the cinematic motion and its own start time instead of a blade
        // combo; the drive stages set the combo and reset the action time.
        if (nextStage == STAGE_VOID_SLASH) {
            CinematicArtMotion.play(user, CinematicArtMotion.VOID);
            user.getPersistentData().m_128356_(VOID_STARTED_PATH, now);
        } else {
            state.setComboSeq(nextCombo);
            state.setLastActionTime(now);
        }

        user.getPersistentData().m_128405_(STAGE_PATH, nextStage);
        user.getPersistentData().m_128379_(TRIGGERED_PATH, false);
        return true;
    }

    private static void clearPendingTransition(LivingEntity user) {
        user.getPersistentData().m_128473_(PENDING_STAGE_PATH);
        user.getPersistentData().m_128473_(PENDING_COMBO_PATH);
        user.getPersistentData().m_128473_(PENDING_TICK_PATH);
    }

    /**
     * Stored as UUID strings so clearStoredSlow can find the targets again on a later tick.
     */
    private static void storeTargets(LivingEntity user, List<LivingEntity> targets) {
        ListTag listTag = new ListTag();
        for (LivingEntity target : targets) {
            listTag.add(StringTag.m_129297_(target.m_20148_().toString()));
        }
        user.getPersistentData().m_128365_(TARGETS_PATH, listTag);
    }

    /**
     * Needs a server level to look entities up by UUID. Entries that do not parse as a UUID are
     * skipped, and targets that can no longer be found are ignored.
     */
    private static void clearStoredSlow(LivingEntity user) {
        if (!(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ListTag listTag = user.getPersistentData().m_128437_(TARGETS_PATH, 8);
        for (int i = 0; i < listTag.size(); i++) {
            UUID uuid;
            try {
                uuid = UUID.fromString(listTag.m_128778_(i));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity instanceof LivingEntity target) {
                target.m_21195_(CSAMobEffectRegistry.IMMOBILIZE.get());
            }
        }
    }

    private static void clearStoredTargets(LivingEntity user) {
        user.getPersistentData().m_128473_(TARGETS_PATH);
    }
}
