/*
 * Runs a two-stage blade art for an entity holding a slash blade, keeping all of its state as keys
 * under the entity's persistent data. activate or activateEx records the keys and returns the
 * combo id to play. tickActiveSectorSlashDrive then watches the blade's current combo each tick:
 * it spawns one fan of CrossDriveEntity blades per stage, and for super activations it chains into
 * the opposite animation through a pending transition applied one game tick later. Once the combo
 * is neither the stage's active combo nor its end combo, every key is removed.
 * shouldCancelVanillaDriveBlade reads the same ACTIVE_PATH key.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.util.Map;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class SectorSlashDriveArt {
    /**
     * Every path shares the same prefix, so clearActivation and clearPendingTransition together
     * remove the whole state; the three PENDING paths are handled separately so they can be
     * cleared without ending the art.
     */
    private static final String ACTIVE_PATH = "star_fantasy.sector_slash_drive.active";
    private static final String STAGE_PATH = "star_fantasy.sector_slash_drive.stage";
    private static final String TRIGGERED_PATH = "star_fantasy.sector_slash_drive.triggered";
    private static final String SUPER_PATH = "star_fantasy.sector_slash_drive.super";
    private static final String MODE_PATH = "star_fantasy.sector_slash_drive.mode";
    private static final String VARIANT_PATH = "star_fantasy.sector_slash_drive.variant";
    private static final String PENDING_STAGE_PATH = "star_fantasy.sector_slash_drive.pending_stage";
    private static final String PENDING_COMBO_PATH = "star_fantasy.sector_slash_drive.pending_combo";
    private static final String PENDING_TICK_PATH = "star_fantasy.sector_slash_drive.pending_tick";
    private static final int STAGE_FIRST = 1;
    private static final int STAGE_SECOND = 2;
    private static final float VERTICAL_ROLL = 90.0F;
    private static final ResourceLocation BASE_ART_ID = VelleVoSlashArtMod.id("sector_slash_drive");
    private static final ResourceLocation EX_ART_ID = VelleVoSlashArtMod.id("sector_slash_drive_ex");

    private SectorSlashDriveArt() {
    }

    /**
     * The super flag comes from trying to spend rank units with the base tuning's rank settings.
     * The returned id follows the same rule as resolveActiveCombo: mode 2 gives DRIVE_HORIZONTAL,
     * and any other value gives DRIVE_VERTICAL.
     */
    public static ResourceLocation activate(LivingEntity player) {
        AddonConfig.SectorSlashDriveTuning tuning = AddonConfig.sectorSlashDrive();
        boolean superActive = SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                player,
                AddonConfig.sectorSlashDriveSuperRequiredRank(),
                AddonConfig.sectorSlashDriveSuperRankCost()
        );

        markActivated(player, tuning.animationMode(), SectorSlashDriveVariant.BASE, superActive);
        return tuning.animationMode() == 2
                ? ComboStateRegistry.DRIVE_HORIZONTAL.getId()
                : ComboStateRegistry.DRIVE_VERTICAL.getId();
    }

    /**
     * Same as activate, but it reads the EX tuning and rank settings and tags the state with the
     * EX variant, so spawned blades later use the EX tuning.
     */
    public static ResourceLocation activateEx(LivingEntity player) {
        AddonConfig.SectorSlashDriveTuning tuning = AddonConfig.sectorSlashDriveEx();
        boolean superActive = SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                player,
                AddonConfig.sectorSlashDriveExSuperRequiredRank(),
                AddonConfig.sectorSlashDriveExSuperRankCost()
        );

        markActivated(player, tuning.animationMode(), SectorSlashDriveVariant.EX, superActive);
        return tuning.animationMode() == 2
                ? ComboStateRegistry.DRIVE_HORIZONTAL.getId()
                : ComboStateRegistry.DRIVE_VERTICAL.getId();
    }

    /**
     * Nothing happens unless ACTIVE_PATH is set; when m_5776_ on the level is true it also
     * returns.
     */
    public static void tickActiveSectorSlashDrive(LivingEntity player) {
        if (player.m_9236_().m_5776_() || !player.getPersistentData().m_128471_(ACTIVE_PATH)) {
            return;
        }

        ISlashBladeState state = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        // Without a blade state the art cannot be tracked, so all keys are dropped.
        if (state == null) {
            clearActivation(player);
            return;
        }

        // While a transition is queued but not yet due, the combo sequence is still NONE from
        // transitionToStage; returning here stops that NONE combo from falling through to
        // clearActivation. Once the transition is applied, the same tick goes on and checks the
        // new combo.
        if (hasPendingTransition(player) && !processPendingTransitionIfReady(player, state)) {
            return;
        }

        Map.Entry<Integer, ResourceLocation> resolved = state.resolvCurrentComboStateTicks(player);
        ResourceLocation currentCombo = resolved.getValue();
        int currentTicks = resolved.getKey();

        int currentStage = player.getPersistentData().m_128451_(STAGE_PATH);
        int stageAnimationMode = resolveStageAnimationMode(player, currentStage);
        ResourceLocation activeCombo = resolveActiveCombo(stageAnimationMode);
        ResourceLocation endCombo = resolveEndCombo(stageAnimationMode);

        if (activeCombo.equals(currentCombo)) {
            // TRIGGERED_PATH limits each stage to one fan, fired on the first tick where the combo
            // has run at least 2 ticks.
            if (!player.getPersistentData().m_128471_(TRIGGERED_PATH) && currentTicks >= 2) {
                spawnSectorSlashDrive(player);
                player.getPersistentData().m_128379_(TRIGGERED_PATH, true);
            }

            // Chaining happens only from stage 1 of a super activation and only after the fan has
            // fired. Example: with chainIntervalTicks 5, the second stage is queued once
            // currentTicks reaches 7. Stage 2 uses the opposite mode, so first mode 1 or 0 chains
            // into horizontal and mode 2 chains into vertical.
            if (player.getPersistentData().m_128471_(SUPER_PATH)
                    && currentStage == STAGE_FIRST
                    && player.getPersistentData().m_128471_(TRIGGERED_PATH)
                    && currentTicks >= 2 + AddonConfig.sectorSlashDriveFinal().chainIntervalTicks()) {
                transitionToStage(player, STAGE_SECOND, resolveActiveCombo(oppositeAnimationMode(stageAnimationMode)));
            }
            return;
        }

        // The end combo of the current stage keeps the state alive without spawning anything.
        if (endCombo.equals(currentCombo)) {
            return;
        }

        // Any other combo means the art was interrupted or has finished.
        clearActivation(player);
    }

    /**
     * The tuning follows the stored variant, so BASE and EX blades differ only through config
     * values.
     */
    public static void spawnSectorSlashDrive(LivingEntity player) {
        if (player.m_9236_().m_5776_()) {
            return;
        }

        AddonConfig.SectorSlashDriveTuning tuning = resolveActiveTuning(player);
        // A configured count of 0 or less still spawns one blade.
        int bladeCount = Math.max(1, tuning.bladeCount());
        Vec3 look = resolveHorizontalLook(player);

        // Keep spawn height static; do not couple sector drive spawn to player look pitch.
        Vec3 spawn = player.m_20182_()
                .m_82520_(0.0, player.m_20206_() * 0.75D, 0.0)
                .m_82549_(look.m_82490_(0.3D));

        double totalFan = tuning.totalFanAngle();
        double half = totalFan * 0.5D;
        double bladeDamageMultiplier = tuning.bladeDamageMultiplier();

        for (int i = 0; i < bladeCount; ++i) {
            // A single blade goes straight ahead. For more blades, the ratio i / (bladeCount - 1)
            // runs from 0 to 1 and is passed to m_14139_ with -half and half. Example: 3 blades
            // give ratios 0, 0.5 and 1 against a 60-degree fan, so the bounds are -30 and 30.
            double yaw = bladeCount == 1
                    ? 0.0D
                    : Mth.m_14139_((double) i / (double) (bladeCount - 1), -half, half);
            // Each yaw is turned around the flattened look vector, so every blade in the fan stays
            // level.
            Vec3 direction = look.m_82524_((float) Math.toRadians(yaw)).m_82541_();
            spawnBlade(player, spawn, direction, tuning, bladeDamageMultiplier);
        }
    }

    /**
     * The blade's visual scale, hitbox scale and base size all come from the one sizeScale value.
     * Its damage is the tuning's multiplier, knockback is cancelled, and it never crits.
     */
    private static void spawnBlade(
            LivingEntity player,
            Vec3 spawn,
            Vec3 direction,
            AddonConfig.SectorSlashDriveTuning tuning,
            double damageMultiplier
    ) {
        float visualScale = (float) tuning.sizeScale();
        CrossDriveEntity blade = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), player.m_9236_());
        blade.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        blade.m_5602_(player);
        blade.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
        blade.setColor(readColor(player.m_21205_()));
        blade.setVisualScale(visualScale);
        blade.velleVo$setLibraryVisual(true);
        blade.setHitboxScale(visualScale);
        blade.setBaseSize(visualScale);
        blade.setLifetime(tuning.lifetime());
        blade.setRotationRoll(VERTICAL_ROLL);
        blade.setSpeed((float) tuning.speed());
        blade.setDamage(damageMultiplier);
        blade.setIsCritical(false);
        blade.setKnockBack(KnockBacks.cancel);
        // The blade is launched along the fan direction at its configured speed and is added to
        // the owner's level in the next step.
        blade.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, blade.getSpeed(), 0.0F);
        player.m_9236_().m_7967_(blade);
    }

    /**
     * The vertical part of the look vector is dropped. When what remains measures below 1.0E-6 by
     * m_82556_, a vector is rebuilt from the m_146908_ angle instead, so normalising never works
     * on a near-zero vector.
     */
    private static Vec3 resolveHorizontalLook(LivingEntity player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-6D) {
            horizontal = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        return horizontal.m_82541_();
    }

    /**
     * If the stack has no blade state, a fixed fallback colour is used.
     */
    private static int readColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(0xFFF0);
    }

    /**
     * True only while the art is active and the held blade's slash-arts key is the base or EX id.
     * A null player, a missing capability or any other art gives false.
     */
    public static boolean shouldCancelVanillaDriveBlade(LivingEntity player) {
        if (player == null) {
            return false;
        }

        if (!player.getPersistentData().m_128471_(ACTIVE_PATH)) {
            return false;
        }

        ResourceLocation artId = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getSlashArtsKey)
                .orElse(null);

        return BASE_ART_ID.equals(artId) || EX_ART_ID.equals(artId);
    }

    private static AddonConfig.SectorSlashDriveTuning resolveActiveTuning(LivingEntity player) {
        return resolveVariant(player) == SectorSlashDriveVariant.EX
                ? AddonConfig.sectorSlashDriveEx()
                : AddonConfig.sectorSlashDrive();
    }

    /**
     * A missing or unknown stored name resolves to BASE.
     */
    private static SectorSlashDriveVariant resolveVariant(LivingEntity player) {
        if (!player.getPersistentData().m_128441_(VARIANT_PATH)) {
            return SectorSlashDriveVariant.BASE;
        }
        return SectorSlashDriveVariant.fromSerialized(player.getPersistentData().m_128461_(VARIANT_PATH));
    }

    /**
     * This resets the stage to 1 and clears the trigger and any leftover pending transition, so a
     * new activation never inherits a chain queued by an earlier one.
     */
    private static void markActivated(LivingEntity player, int animationMode, SectorSlashDriveVariant variant, boolean superActive) {
        player.getPersistentData().m_128379_(ACTIVE_PATH, true);
        player.getPersistentData().m_128405_(STAGE_PATH, STAGE_FIRST);
        player.getPersistentData().m_128379_(TRIGGERED_PATH, false);
        player.getPersistentData().m_128379_(SUPER_PATH, superActive);
        player.getPersistentData().m_128405_(MODE_PATH, animationMode);
        player.getPersistentData().m_128359_(VARIANT_PATH, variant.serializedName);
        clearPendingTransition(player);
    }

    private static void clearActivation(LivingEntity player) {
        player.getPersistentData().m_128473_(ACTIVE_PATH);
        player.getPersistentData().m_128473_(STAGE_PATH);
        player.getPersistentData().m_128473_(TRIGGERED_PATH);
        player.getPersistentData().m_128473_(SUPER_PATH);
        player.getPersistentData().m_128473_(MODE_PATH);
        player.getPersistentData().m_128473_(VARIANT_PATH);
        clearPendingTransition(player);
    }

    /**
     * The mode stored at activation belongs to stage 1. Stage 2 always plays the opposite mode, so
     * only one mode needs to be stored.
     */
    private static int resolveStageAnimationMode(LivingEntity player, int stage) {
        int firstAnimationMode = player.getPersistentData().m_128451_(MODE_PATH);
        if (stage == STAGE_SECOND) {
            return oppositeAnimationMode(firstAnimationMode);
        }
        return firstAnimationMode;
    }

    /**
     * Any value other than 2, including 0, maps to 2.
     */
    private static int oppositeAnimationMode(int animationMode) {
        return animationMode == 2
                ? 1
                : 2;
    }

    private static ResourceLocation resolveActiveCombo(int animationMode) {
        return animationMode == 2
                ? ComboStateRegistry.DRIVE_HORIZONTAL.getId()
                : ComboStateRegistry.DRIVE_VERTICAL.getId();
    }

    private static ResourceLocation resolveEndCombo(int animationMode) {
        return animationMode == 2
                ? ComboStateRegistry.DRIVE_HORIZONTAL_END.getId()
                : ComboStateRegistry.DRIVE_VERTICALL_END.getId();
    }

    /**
     * This empties the blade's combo sequence now but puts the next combo off by a tick. The new
     * stage's combo is then set fresh in processPendingTransitionIfReady rather than continuing
     * the current one.
     */
    private static void transitionToStage(LivingEntity player, int nextStage, ResourceLocation comboId) {
        player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            state.setOnClick(false);
            state.setComboSeq(ComboStateRegistry.NONE.getId());
            state.setLastActionTime(player.m_9236_().m_46467_());
        });

        queuePendingTransition(player, nextStage, comboId);
    }

    private static void queuePendingTransition(LivingEntity player, int nextStage, ResourceLocation comboId) {
        player.getPersistentData().m_128405_(PENDING_STAGE_PATH, nextStage);
        player.getPersistentData().m_128359_(PENDING_COMBO_PATH, comboId.toString());
        // The due tick is one past the current game time, so the earliest apply is the next tick.
        player.getPersistentData().m_128356_(PENDING_TICK_PATH, player.m_9236_().m_46467_() + 1L);
    }

    /**
     * Only the combo and tick keys are checked. A missing stage key is read by m_128451_ with
     * whatever default it uses.
     */
    private static boolean hasPendingTransition(LivingEntity player) {
        return player.getPersistentData().m_128441_(PENDING_COMBO_PATH)
                && player.getPersistentData().m_128441_(PENDING_TICK_PATH);
    }

    /**
     * Returns false while the transition is not yet due, or when the stored combo does not parse,
     * in which case the whole art is also cleared. The pending keys are removed before the null
     * check, so a bad entry is never retried.
     */
    private static boolean processPendingTransitionIfReady(LivingEntity player, ISlashBladeState state) {
        long gameTime = player.m_9236_().m_46467_();
        long pendingTick = player.getPersistentData().m_128454_(PENDING_TICK_PATH);
        if (gameTime < pendingTick) {
            return false;
        }

        ResourceLocation pendingCombo = ResourceLocation.m_135820_(player.getPersistentData().m_128461_(PENDING_COMBO_PATH));
        int nextStage = player.getPersistentData().m_128451_(PENDING_STAGE_PATH);
        clearPendingTransition(player);

        if (pendingCombo == null) {
            clearActivation(player);
            return false;
        }

        // The new stage combo starts from a clean click state and the current game time. Clearing
        // TRIGGERED_PATH lets the second stage fire its own fan.
        state.setOnClick(false);
        state.setComboSeq(pendingCombo);
        state.setLastActionTime(gameTime);

        player.getPersistentData().m_128405_(STAGE_PATH, nextStage);
        player.getPersistentData().m_128379_(TRIGGERED_PATH, false);
        return true;
    }

    private static void clearPendingTransition(LivingEntity player) {
        player.getPersistentData().m_128473_(PENDING_STAGE_PATH);
        player.getPersistentData().m_128473_(PENDING_COMBO_PATH);
        player.getPersistentData().m_128473_(PENDING_TICK_PATH);
    }

    /**
     * The serialized names are what VARIANT_PATH stores, so renaming them would make existing
     * saved states resolve to BASE.
     */
    private enum SectorSlashDriveVariant {
        BASE("base"),
        EX("ex");

        private final String serializedName;

        SectorSlashDriveVariant(String serializedName) {
            this.serializedName = serializedName;
        }

        private static SectorSlashDriveVariant fromSerialized(String serializedName) {
            for (SectorSlashDriveVariant variant : values()) {
                if (variant.serializedName.equals(serializedName)) {
                    return variant;
                }
            }
            return BASE;
        }
    }
}
