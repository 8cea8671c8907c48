/*
 * Runs the circle slash art, in three variants, as a timed wave of slashes and blades spread
 * around the user. All wave state is kept in the user's persistent data rather than in static
 * fields. An activate method records the wave's start, end, variant and direction and returns the
 * vanilla circle slash id. tickActiveCircleSlash must then be called on later ticks to spawn the
 * slashes as time passes and to clear the keys when the wave is done. When the rank check passes,
 * a second wave in the reverse direction is queued to start after the first ends.
 * shouldReplaceVanillaCircleSlash lets callers tell whether such a wave is running for the held
 * blade.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.SharedBladeVisual;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CircleSlashArt {
    private static final ResourceLocation CIRCLE_SLASH_ART_ID = VelleVoSlashArtMod.id("circle_slash");
    private static final ResourceLocation CIRCLE_SLASH_EX_ART_ID = VelleVoSlashArtMod.id("circle_slash_ex");
    private static final ResourceLocation CIRCLE_SLASH_FINAL_ART_ID = VelleVoSlashArtMod.id("circle_slash_final");
    private static final ResourceLocation VANILLA_CIRCLE_SLASH_ID = SlashBlade.prefix("circle_slash");
    /**
     * Persistent-data keys, each prefixed with CONTENT_NAMESPACE so they stay apart from other
     * keys in the same compound.
     */
    private static final String ACTIVE_START_TICK_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.start_tick";
    private static final String ACTIVE_UNTIL_TICK_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.until_tick";
    private static final String ACTIVE_TRIGGERED_COUNT_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.triggered_count";
    private static final String ACTIVE_VARIANT_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.variant";
    private static final String ACTIVE_DIRECTION_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.direction";
    private static final String REPEAT_PENDING_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.repeat_pending";
    private static final String REPEAT_READY_TICK_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.repeat_ready_tick";
    private static final String REPEAT_BLADE_ENABLED_PATH = VelleVoSlashArtMod.CONTENT_NAMESPACE + ".circle_slash.repeat_blade_enabled";
    /**
     * Yaw angles in degrees. The first slash sits at BASE_YAW_OFFSET, opposite the facing
     * direction, and slash effects are turned a further BASE_ROTATION_SHIFT.
     */
    private static final float BASE_YAW_OFFSET = 180.0F;
    private static final float BASE_ROTATION_SHIFT = 22.5F;
    private static final float HORIZONTAL_BLADE_ROLL = 0.0F;
    /**
     * Signs multiplied into the yaw step: the first wave steps by negative angles and the repeat
     * wave by positive ones.
     */
    private static final int FORWARD_DIRECTION = -1;
    private static final int REVERSE_DIRECTION = 1;
    /**
     * Gap in ticks between the end of the first wave and the start of the queued repeat.
     */
    private static final int FINAL_SUPER_EXTRA_DELAY_TICKS = 10;
    private static final double SPAWN_FORWARD_OFFSET = 0.3D;
    private static final double BLADE_SPAWN_FORWARD_OFFSET = 0.45D;

    private CircleSlashArt() {
    }

    /**
     * Base variant. The boolean from the rank check decides whether a repeat wave is queued, and
     * that repeat fires no blades.
     */
    public static ResourceLocation activate(LivingEntity user) {
        boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.circleSlashSuperRequiredRank(), AddonConfig.circleSlashSuperRankCost());
        markActivated(user, CircleSlashVariant.BASE, superMode, false);
        return VANILLA_CIRCLE_SLASH_ID;
    }

    public static ResourceLocation activateEx(LivingEntity user) {
        boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.circleSlashExSuperRequiredRank(), AddonConfig.circleSlashExSuperRankCost());
        markActivated(user, CircleSlashVariant.EX, superMode, false);
        return VANILLA_CIRCLE_SLASH_ID;
    }

    /**
     * Only this variant passes true for repeatBladeEnabled, so only its repeat wave also fires
     * blades.
     */
    public static ResourceLocation activateFinal(LivingEntity user) {
        boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, AddonConfig.circleSlashFinalSuperRequiredRank(), AddonConfig.circleSlashFinalSuperRankCost());
        markActivated(user, CircleSlashVariant.FINAL, superMode, true);
        return VANILLA_CIRCLE_SLASH_ID;
    }

    /**
     * Acts as a small state machine. An active wave spawns the slashes now due. Once it has ended,
     * a queued repeat starts when its ready tick is reached. With no repeat queued, the keys are
     * cleared. Between the end of the first wave and the ready tick nothing happens, and the state
     * is kept.
     */
    public static void tickActiveCircleSlash(LivingEntity user) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        long now = user.m_9236_().m_46467_();
        if (isWaveActive(user, now)) {
            tickCurrentWave(user, now);
            return;
        }

        // Super mode queues a second, reversed wave once the first one has finished.
        if (hasPendingRepeat(user) && now >= user.getPersistentData().m_128454_(REPEAT_READY_TICK_PATH)) {
            startRepeatWave(user, now);
            // Ticked in the same call, so slashes already due at elapsed 1 (as when slashCount
            // exceeds the duration) spawn at once.
            tickCurrentWave(user, now);
            return;
        }

        if (!hasPendingRepeat(user)) {
            clearActivation(user);
        }
    }

    /**
     * Returns true only while a wave is active and the held blade's slash art key is one of this
     * class's three ids; a null user gives false.
     */
    public static boolean shouldReplaceVanillaCircleSlash(LivingEntity user) {
        if (user == null || !isWaveActive(user, user.m_9236_().m_46467_())) {
            return false;
        }
        return user.m_21205_()
                .getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> isCircleSlashArtId(state.getSlashArtsKey()))
                .orElse(false);
    }

    /**
     * Works from the stored start tick rather than a running counter, so missed calls are caught
     * up by the while loop. Example: with duration 20, count 8 and a stored count of 2, a call 14
     * ticks after start has elapsed 15 and a target of floor(15*8/20)=6, so slashes 2 to 5 spawn
     * in this call.
     */
    private static void tickCurrentWave(LivingEntity user, long now) {
        // Tuning is read from config again on every call, keyed by the stored variant.
        AddonConfig.CircleSlashTuning tuning = resolveActiveTuning(user);
        long startTick = user.getPersistentData().m_128454_(ACTIVE_START_TICK_PATH);
        int elapsedTicks = (int) Math.max(0L, now - startTick + 1L);
        int targetTriggeredCount = computeTriggeredCount(elapsedTicks, tuning.attackDurationTicks(), tuning.slashCount());
        int triggeredCount = user.getPersistentData().m_128451_(ACTIVE_TRIGGERED_COUNT_PATH);
        while (triggeredCount < targetTriggeredCount) {
            int direction = resolveDirection(user);
            // Forward waves always carry blades; a reverse wave carries them only if the repeat
            // was set up with blades enabled.
            boolean includeBlades = direction == FORWARD_DIRECTION || user.getPersistentData().m_128471_(REPEAT_BLADE_ENABLED_PATH);
            spawnCircleSlashSequence(user, tuning, triggeredCount, direction, includeBlades);
            triggeredCount++;
        }
        user.getPersistentData().m_128405_(ACTIVE_TRIGGERED_COUNT_PATH, triggeredCount);

        // Clearing waits for both the until tick and the full count, and it is skipped while a
        // repeat is queued so the repeat's scheduling keys survive.
        if (now >= user.getPersistentData().m_128454_(ACTIVE_UNTIL_TICK_PATH) && triggeredCount >= tuning.slashCount() && !hasPendingRepeat(user)) {
            clearActivation(user);
        }
    }

    private static void spawnCircleSlashSequence(LivingEntity user, AddonConfig.CircleSlashTuning tuning, int index, int direction, boolean includeBlades) {
        float yawOffset = resolveYawOffset(index, tuning.slashCount(), direction);

        // A damage setting that is not positive turns its part off: the slash and the blade are
        // each skipped on their own.
        if (tuning.slashDamage() > 0.0D) {
            spawnScaledCircleSlash(user, yawOffset, tuning.slashDamage(), (float) tuning.slashSizeScale());
        }
        if (includeBlades && tuning.bladeDamage() > 0.0D) {
            spawnCircleBlade(user, yawOffset, tuning);
        }
    }

    private static void spawnScaledCircleSlash(LivingEntity user, float yawOffset, double damage, float sizeScale) {
        ItemStack blade = user.m_21205_();
        // Without blade state on the held stack, no slash effect is made, though a blade may still
        // spawn.
        if (!blade.getCapability(ItemSlashBlade.BLADESTATE).isPresent()) {
            return;
        }

        Vec3 spawnPos = user
                .m_20182_()
                .m_82520_(0.0D, user.m_20206_() * 0.75D, 0.0D)
                .m_82549_(user.m_20154_().m_82490_(SPAWN_FORWARD_OFFSET));

        EntitySlashEffect slashEffect = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, user.m_9236_());
        SharedBladeVisual.enable(slashEffect);
        slashEffect.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        slashEffect.m_5602_(user);
        slashEffect.setRotationRoll(HORIZONTAL_BLADE_ROLL);
        // The yaw is the user's yaw minus BASE_ROTATION_SHIFT plus this slash's offset; with user
        // yaw 0 and offset 90 this gives 67.5.
        slashEffect.m_146922_(user.m_146908_() - BASE_ROTATION_SHIFT + yawOffset);
        slashEffect.m_146926_(0.0F);
        slashEffect.setColor(readBladeColor(blade));
        slashEffect.setMute(false);
        slashEffect.setIsCritical(true);
        slashEffect.setDamage(damage);
        slashEffect.setKnockBack(KnockBacks.cancel);
        // Size is floored at 0.1, so a zero or negative scale setting still gives a positive size.
        slashEffect.setBaseSize(Math.max(0.1F, sizeScale));
        user.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT)
                .ifPresent(rank -> slashEffect.setRank(rank.getRankLevel(user.m_9236_().m_46467_())));
        user.m_9236_().m_7967_(slashEffect);
    }

    private static void spawnCircleBlade(LivingEntity user, float yawOffset, AddonConfig.CircleSlashTuning tuning) {
        // The blade heading uses the same offset but no BASE_ROTATION_SHIFT, so blades and slash
        // effects point 22.5 degrees apart.
        Vec3 direction = Vec3.m_82498_(0.0F, user.m_146908_() + yawOffset).m_82541_();
        Vec3 spawnPos = user
                .m_20182_()
                .m_82520_(0.0D, user.m_20206_() * 0.75D, 0.0D)
                .m_82549_(direction.m_82490_(BLADE_SPAWN_FORWARD_OFFSET));

        CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), user.m_9236_());
        drive.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        drive.m_5602_(user);
        drive.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
        drive.setDamageKind(CrossDriveEntity.DamageKind.NORMAL);
        drive.setColor(readBladeColor(user.m_21205_()));
        drive.setVisualScale((float) tuning.bladeSizeScale());
        drive.velleVo$setLibraryVisual(true);
        drive.setHitboxScale((float) tuning.bladeSizeScale());
        drive.setBaseSize((float) tuning.bladeSizeScale());
        drive.setLifetime(tuning.bladeLifetime());
        drive.setRotationRoll(HORIZONTAL_BLADE_ROLL);
        drive.setSpeed((float) tuning.bladeSpeed());
        drive.setDamage(tuning.bladeDamage());
        drive.setIsCritical(true);
        drive.setKnockBack(KnockBacks.cancel);
        // Launched along the heading it was spawned on, at the speed just set.
        drive.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, drive.getSpeed(), 0.0F);
        user.m_9236_().m_7967_(drive);
    }

    // Spreads the slashes evenly over the attack duration.
    private static int computeTriggeredCount(int elapsedTicks, int attackDurationTicks, int slashCount) {
        int safeDuration = Math.max(1, attackDurationTicks);
        int safeCount = Math.max(1, slashCount);
        int progressed = Math.min(safeDuration, Math.max(0, elapsedTicks));
        int triggered = (int) Math.floor(progressed * (double) safeCount / safeDuration);
        return Math.min(safeCount, triggered);
    }

    /**
     * Spaces the slashes evenly around a full circle, starting from BASE_YAW_OFFSET. Example:
     * count 8 gives a 45 degree step, so forward index 2 is 180-90=90 and reverse index 2 is
     * 180+90=270.
     */
    private static float resolveYawOffset(int index, int slashCount, int direction) {
        int safeCount = Math.max(1, slashCount);
        float step = 360.0F / safeCount;
        return BASE_YAW_OFFSET + (direction * step * index);
    }

    /**
     * Overwrites any earlier wave's keys and resets the count to 0. Without a repeat, leftover
     * repeat keys are removed so an older queued repeat cannot fire after this wave.
     */
    private static void markActivated(LivingEntity user, CircleSlashVariant variant, boolean scheduleRepeat, boolean repeatBladeEnabled) {
        AddonConfig.CircleSlashTuning tuning = resolveTuning(variant);
        long now = user.m_9236_().m_46467_();
        user.getPersistentData().m_128356_(ACTIVE_START_TICK_PATH, now);
        user.getPersistentData().m_128356_(ACTIVE_UNTIL_TICK_PATH, now + Math.max(1, tuning.attackDurationTicks()));
        user.getPersistentData().m_128405_(ACTIVE_TRIGGERED_COUNT_PATH, 0);
        user.getPersistentData().m_128359_(ACTIVE_VARIANT_PATH, variant.serializedName);
        user.getPersistentData().m_128405_(ACTIVE_DIRECTION_PATH, FORWARD_DIRECTION);
        if (scheduleRepeat) {
            user.getPersistentData().m_128379_(REPEAT_PENDING_PATH, true);
            user.getPersistentData().m_128379_(REPEAT_BLADE_ENABLED_PATH, repeatBladeEnabled);
            // The ready tick is the until tick plus the extra delay. For example, a wave started
            // at 100 with duration 20 runs to 120, and its repeat starts at 130.
            user.getPersistentData().m_128356_(REPEAT_READY_TICK_PATH, now + Math.max(1, tuning.attackDurationTicks()) + FINAL_SUPER_EXTRA_DELAY_TICKS);
        } else {
            user.getPersistentData().m_128473_(REPEAT_PENDING_PATH);
            user.getPersistentData().m_128473_(REPEAT_READY_TICK_PATH);
            user.getPersistentData().m_128473_(REPEAT_BLADE_ENABLED_PATH);
        }
    }

    /**
     * A missing until key means no wave; the until tick itself still counts as active.
     */
    private static boolean isWaveActive(LivingEntity user, long now) {
        if (!user.getPersistentData().m_128441_(ACTIVE_UNTIL_TICK_PATH)) {
            return false;
        }
        return now <= user.getPersistentData().m_128454_(ACTIVE_UNTIL_TICK_PATH);
    }

    private static boolean hasPendingRepeat(LivingEntity user) {
        return user.getPersistentData().m_128471_(REPEAT_PENDING_PATH);
    }

    /**
     * Keeps the stored variant, and so the same tuning, flips the direction, and drops the pending
     * keys so the repeat runs only once.
     */
    private static void startRepeatWave(LivingEntity user, long now) {
        AddonConfig.CircleSlashTuning tuning = resolveActiveTuning(user);
        user.getPersistentData().m_128356_(ACTIVE_START_TICK_PATH, now);
        user.getPersistentData().m_128356_(ACTIVE_UNTIL_TICK_PATH, now + Math.max(1, tuning.attackDurationTicks()));
        user.getPersistentData().m_128405_(ACTIVE_TRIGGERED_COUNT_PATH, 0);
        user.getPersistentData().m_128405_(ACTIVE_DIRECTION_PATH, REVERSE_DIRECTION);
        user.getPersistentData().m_128473_(REPEAT_PENDING_PATH);
        user.getPersistentData().m_128473_(REPEAT_READY_TICK_PATH);
    }

    /**
     * Defaults to forward when the key is absent.
     */
    private static int resolveDirection(LivingEntity user) {
        if (!user.getPersistentData().m_128441_(ACTIVE_DIRECTION_PATH)) {
            return FORWARD_DIRECTION;
        }
        return user.getPersistentData().m_128451_(ACTIVE_DIRECTION_PATH);
    }

    private static void clearActivation(LivingEntity user) {
        user.getPersistentData().m_128473_(ACTIVE_START_TICK_PATH);
        user.getPersistentData().m_128473_(ACTIVE_UNTIL_TICK_PATH);
        user.getPersistentData().m_128473_(ACTIVE_TRIGGERED_COUNT_PATH);
        user.getPersistentData().m_128473_(ACTIVE_VARIANT_PATH);
        user.getPersistentData().m_128473_(ACTIVE_DIRECTION_PATH);
        user.getPersistentData().m_128473_(REPEAT_PENDING_PATH);
        user.getPersistentData().m_128473_(REPEAT_READY_TICK_PATH);
    }

    /**
     * Falls back to a fixed colour code when the stack has no blade state.
     */
    private static int readBladeColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getColorCode())
                .orElse(65520);
    }

    private static AddonConfig.CircleSlashTuning resolveActiveTuning(LivingEntity user) {
        return resolveTuning(resolveVariant(user));
    }

    private static AddonConfig.CircleSlashTuning resolveTuning(CircleSlashVariant variant) {
        return switch (variant) {
            case BASE -> AddonConfig.circleSlash();
            case EX -> AddonConfig.circleSlashEx();
            case FINAL -> AddonConfig.circleSlashFinal();
        };
    }

    /**
     * A missing key or an unknown stored name both give BASE, so stale data still yields base
     * tuning.
     */
    private static CircleSlashVariant resolveVariant(LivingEntity user) {
        if (!user.getPersistentData().m_128441_(ACTIVE_VARIANT_PATH)) {
            return CircleSlashVariant.BASE;
        }
        return CircleSlashVariant.fromSerialized(user.getPersistentData().m_128461_(ACTIVE_VARIANT_PATH));
    }

    private static boolean isCircleSlashArtId(ResourceLocation slashArtId) {
        return CIRCLE_SLASH_ART_ID.equals(slashArtId)
                || CIRCLE_SLASH_EX_ART_ID.equals(slashArtId)
                || CIRCLE_SLASH_FINAL_ART_ID.equals(slashArtId);
    }

    /**
     * serializedName is the value stored in persistent data. Renaming one would make waves already
     * stored fall back to BASE.
     */
    private enum CircleSlashVariant {
        BASE("circle_slash"),
        EX("circle_slash_ex"),
        FINAL("circle_slash_final");

        private final String serializedName;

        CircleSlashVariant(String serializedName) {
            this.serializedName = serializedName;
        }

        private static CircleSlashVariant fromSerialized(String serializedName) {
            for (CircleSlashVariant variant : values()) {
                if (variant.serializedName.equals(serializedName)) {
                    return variant;
                }
            }
            return BASE;
        }
    }
}
