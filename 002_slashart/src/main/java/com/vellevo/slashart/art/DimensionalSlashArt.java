/*
 * Runs the dimensional slash art and its EX variant for slash blades. It picks the combo state id
 * for each activation, spawns judgement cut entities, counts recasts with a grace window, and runs
 * the EX super mode: a black hole, a windup clip, an A5 clip and a burst. Per-entity state lives
 * in three concurrent maps keyed by UUID. A non-super EX activation stores a PreparedCast that
 * spawnNormalDimensionalSlash later consumes to spawn the rift. A super activation creates a
 * SuperState that moves forward only when tickActiveDimensionalSlash runs, until the burst fires
 * or clearActivation removes it. Base art recasts live in RECAST_STATES; tickRecastWindow applies
 * the cooldown once the grace window has passed.
 */
package com.vellevo.slashart.art;

import com.vellevo.library.api.VelleVoSkyApi;
import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.BlackHoleRiftEntity;
import com.vellevo.slashart.entity.ConfigurableJudgementCutEntity;
import com.vellevo.slashart.entity.FinalCurtainRiftEntity;
import com.vellevo.slashart.integration.SlashArtScreenEffects;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.specialeffects.FireBladeHelper;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.JudgementCutVisualHelper;
import com.vellevo.slashart.util.VelleVoScreenShake;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.RayTraceHelper;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.PartEntity;

/**
 * Every member is static and the constructor is private, so all runtime state is the three
 * UUID-keyed maps below and must be dropped per entity or all at once.
 */
public final class DimensionalSlashArt {
    private static final ResourceLocation ART_ID = VelleVoSlashArtMod.id("dimensional_slash");
    private static final ResourceLocation EX_ART_ID = VelleVoSlashArtMod.id("dimensional_slash_ex");
    /**
     * Lifetime of 60 ticks handed to the black hole's configure call with the 5 grow ticks; the
     * 5-tick fade is started separately by discardBlackHole.
     */
    private static final int SUPER_BLACK_HOLE_LIFETIME_TICKS = 30 * 2;
    private static final int SUPER_BLACK_HOLE_GROW_TICKS = 5;
    private static final int SUPER_BLACK_HOLE_FADE_TICKS = 5;
    /**
     * Lifetime given to the damage-free judgement cut that spawnBurstSequenceVisual places at the
     * burst.
     */
    private static final int SUPER_BURST_SEQUENCE_VISUAL_TICKS = 12;
    /**
     * Size scale passed to every slashVisual call during the A5 clip.
     */
    private static final float SUPER_A5_SLASH_SIZE_SCALE = 3.0F;
    /**
     * Ray trace reach for blocks, and the distance used for the point straight ahead when
     * resolveTargetPosition hits nothing.
     */
    private static final double VANILLA_AIR_REACH = 5.0D;
    /**
     * Entity reach passed to the ray trace in resolveTargetPosition; it is longer than the block
     * reach.
     */
    private static final double VANILLA_ENTITY_REACH = 7.0D;
    /**
     * Length of the look ray in resolveFinalCurtainActivationPoint; the fallback drop is how far
     * below the ray end the point goes when no ground is found.
     */
    private static final double FINAL_CURTAIN_TARGET_DISTANCE = 7.0D;
    private static final double FINAL_CURTAIN_FALLBACK_DROP_DISTANCE = 5.0D;
    /**
     * Base f_22279_ value at or below which canInstantPullTarget refuses to move a target.
     */
    private static final double MIN_PULLABLE_BASE_MOVEMENT_SPEED = 0.000001D;
    /**
     * One entry per player inside a base art recast window; recordSuccessfulCast creates and
     * advances it, and it is removed when the grace expires, when the recast limit is hit, or by
     * clearRecastState.
     */
    private static final Map<UUID, RecastState> RECAST_STATES = new ConcurrentHashMap<>();
    /**
     * Holds a non-super EX cast between prepareExActivation and the spawn call, which removes it,
     * so each prepared cast spawns at most one rift.
     */
    private static final Map<UUID, PreparedCast> PREPARED_CASTS = new ConcurrentHashMap<>();
    /**
     * Holds the running super cinematic; only clearActivation removes entries, which also stops
     * the motion and fades the black hole.
     */
    private static final Map<UUID, SuperState> SUPER_STATES = new ConcurrentHashMap<>();

    /**
     * Drops every entry in all three maps without stopping motions or fading black holes;
     * per-entity cleanup with those effects goes through clearActivation.
     */
    public static void clearRuntimeState() {
        RECAST_STATES.clear();
        PREPARED_CASTS.clear();
        SUPER_STATES.clear();
    }

    private DimensionalSlashArt() {
    }

    /**
     * Base entry points return only a combo id from normalJudgementCutCombo; the cut itself is
     * spawned later through spawnNormalDimensionalSlash.
     */
    public static ResourceLocation activate(LivingEntity user) {
        return normalJudgementCutCombo(user, false);
    }

    public static ResourceLocation activateJust(LivingEntity user) {
        return normalJudgementCutCombo(user, true);
    }

    /**
     * The EX entries differ only in flags: activateEx passes critical and just as false, and
     * activateExJust passes both as true.
     */
    public static ResourceLocation activateEx(LivingEntity user) {
        return prepareExActivation(user, false, false);
    }

    public static ResourceLocation activateExJust(LivingEntity user) {
        return prepareExActivation(user, true, true);
    }

    public static boolean isDimensionalSlashArt(ResourceLocation slashArtId) {
        return ART_ID.equals(slashArtId) || EX_ART_ID.equals(slashArtId);
    }

    /**
     * True for a blade carrying either the base id or the EX id.
     */
    public static boolean isConfiguredDimensionalSlash(LivingEntity user) {
        return user != null && isDimensionalSlashBlade(user.m_21205_());
    }

    /**
     * Only EX casts are blocked: m_20096_ must be false and the level's m_45756_ check must pass
     * on the bounding box moved 0.05 down.
     */
    public static boolean shouldBlockAirborneCast(LivingEntity user, ResourceLocation slashArtId) {
        return EX_ART_ID.equals(slashArtId) && !user.m_20096_()
                && user.m_9236_().m_45756_(user, user.m_20191_().m_82386_(0.0D, -0.05D, 0.0D));
    }

    public static boolean isSuperActive(LivingEntity user) {
        return user != null && SUPER_STATES.containsKey(user.m_20148_());
    }

    /**
     * EX blades are checked before base blades; a blade that carries neither id yields null.
     */
    public static ConfigurableJudgementCutEntity spawnNormalDimensionalSlash(LivingEntity user, boolean critical) {
        if (isConfiguredDimensionalSlashEx(user)) {
            return spawnNormalDimensionalSlashEx(user, critical);
        }
        if (isConfiguredDimensionalSlashBase(user)) {
            return spawnSimpleDimensionalSlash(user, critical);
        }
        return null;
    }

    /**
     * Returns null on every path; when a non-super prepared cast is waiting, the only effect is
     * the rift spawned as a side effect.
     */
    private static ConfigurableJudgementCutEntity spawnNormalDimensionalSlashEx(LivingEntity user, boolean critical) {
        if (!isConfiguredDimensionalSlashEx(user) || user.m_9236_().m_5776_()) {
            return null;
        }

        // Removing the prepared cast here makes the rift one-shot; with no prior
        // prepareExActivation, prepared is null and nothing spawns.
        PreparedCast prepared = consumePreparedCast(user, critical);
        // Super casts were already handled by startSuperCast, so only non-super casts spawn a rift
        // here. Pull and explosion damage come from the EX tuning, not from the PreparedCast
        // fields.
        if (prepared != null && !prepared.superMode() && user.m_9236_() instanceof ServerLevel level) {
            AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
            double pullDamage = resolveScaledDamage(user, tuning.pullDamageMultiplier());
            double explosionDamage = resolveScaledDamage(user, tuning.explosionDamageMultiplier());
            FinalCurtainRiftEntity.spawn(level, user, prepared.targetPosition(), pullDamage, explosionDamage);
        }
        return null;
    }

    /**
     * Spawns the base art cut at the resolved target. It counts the recast, grants the rank
     * reward, tries to pay for super mode, scales damage by the recast bonus, and pulls targets in
     * super mode before the cut is added to the level.
     */
    private static ConfigurableJudgementCutEntity spawnSimpleDimensionalSlash(LivingEntity user, boolean critical) {
        if (!isConfiguredDimensionalSlashBase(user) || user.m_9236_().m_5776_()) {
            return null;
        }

        ItemStack blade = user.m_21205_();
        // A result of 0 means the recast window just closed: recordSuccessfulCast has already
        // applied the cooldown, and no cut is spawned.
        int castCount = recordSuccessfulCast(user, blade);
        if (castCount <= 0) {
            return null;
        }

        AddonConfig.DimensionalSlashTuning tuning = AddonConfig.dimensionalSlash();
        // The reward is added before the super check, so a recast can raise the rank enough to pay
        // for super mode on the same cast.
        addRecastRankReward(user, tuning, castCount);
        Vec3 targetPosition = resolveTargetPosition(user, blade);
        int color = readColor(blade);
        // Read before the consume call so the cut shows the rank the player had when casting, not
        // the rank after paying.
        double rankBeforeConsume = SlashArtRankHelper.getDisplayedRankLevel(user);
        // Super mode happens only if the rank units are actually consumed; otherwise the normal
        // range, damage and hit count apply.
        boolean superMode = SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                user,
                tuning.superRequiredRank(),
                tuning.superRankCost());
        double range = superMode
                ? tuning.superRange()
                : tuning.range();
        double baseDamageMultiplier = superMode
                ? tuning.superTotalDamage()
                : tuning.totalDamage();
        // Example: base multiplier 2.0 on the third cast, with 0.1 per recast and cap 0.5, gives
        // bonus 0.2 and multiplier 2.4, which resolveScaledDamage then multiplies by the f_22281_
        // value.
        double totalDamageMultiplier = baseDamageMultiplier * (1.0D + resolveRecastDamageBonus(tuning, castCount));
        double totalDamage = resolveScaledDamage(user, totalDamageMultiplier);
        int hitCount = superMode
                ? tuning.superHitCount()
                : tuning.hitCount();

        // Targets are moved before the cut entity exists, so they are already inside its area when
        // it starts hitting.
        if (superMode) {
            pullTargetsToVisualCenter(user, targetPosition, range, tuning.superPullRange());
        }
        ConfigurableJudgementCutEntity cut = new ConfigurableJudgementCutEntity(
                CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(),
                user.m_9236_());
        cut.m_6034_(targetPosition.f_82479_, targetPosition.f_82480_, targetPosition.f_82481_);
        cut.setShooter(user);
        cut.setColor(color);
        cut.setRank((float) rankBeforeConsume);
        cut.setIsCritical(critical);
        cut.setUpwardKnockback(superMode);
        cut.setNoClip(true);
        cut.configure(range, hitCount, totalDamage, true);
        cut.setChromaticEnabled(superMode);
        user.m_9236_().m_7967_(cut);
        playVanillaSpawnSound(user, cut.m_20182_());
        if (superMode) {
            playSuperSound(user.m_9236_(), targetPosition);
        }
        return cut;
    }

    /**
     * True only for base blades with a positive configured recast count, because
     * resolveMaxRecastCount returns 0 for EX blades.
     */
    public static boolean shouldDeferCooldown(Player player, ItemStack blade) {
        if (player == null || blade.m_41619_() || !isDimensionalSlashBlade(blade)) {
            return false;
        }
        return resolveMaxRecastCount(blade) > 0;
    }

    /**
     * Closes an expired recast window: the cooldown goes on the dimensional blade held now, or on
     * the stored one if none is held, and the state is removed.
     */
    public static void tickRecastWindow(Player player) {
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }

        RecastState state = RECAST_STATES.get(player.m_20148_());
        if (state == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        // Strictly greater, so a recast on graceUntilTick itself is still within the window.
        if (now > state.graceUntilTick()) {
            applyConfiguredCooldown(player, resolveCooldownBlade(player, state));
            RECAST_STATES.remove(player.m_20148_());
        }
    }

    public static void clearRecastState(LivingEntity entity) {
        if (entity != null) {
            RECAST_STATES.remove(entity.m_20148_());
            PREPARED_CASTS.remove(entity.m_20148_());
        }
    }

    /**
     * Skips empty stacks and non-positive cooldown values. Otherwise the blade's cooldown ends at
     * the current tick plus the EX or base cooldown, chosen by the blade's art id.
     */
    public static void applyConfiguredCooldown(Player player, ItemStack blade) {
        if (player == null || player.m_9236_().m_5776_() || blade.m_41619_()) {
            return;
        }

        int cooldownTicks = resolveCooldownTicks(blade);
        if (cooldownTicks <= 0) {
            return;
        }
        SlashArtCooldownHelper.setCooldown(blade, player.m_9236_().m_46467_() + cooldownTicks, cooldownTicks);
    }

    /**
     * Advances one super cast per call. It aborts on a changed level, a different blade stack
     * object, or a broken or sealed blade. It ends when A5 has played out, switches from windup to
     * A5 after the configured delay, and then spawns three slash visuals, the first of which sets
     * off the burst.
     */
    public static void tickActiveDimensionalSlash(LivingEntity user) {
        if (user == null || user.m_9236_().m_5776_()) {
            return;
        }

        SuperState cast = SUPER_STATES.get(user.m_20148_());
        if (cast == null) {
            return;
        }

        long now = user.m_9236_().m_46467_();
        ISlashBladeState bladeState = resolveBladeState(user);
        // The blade check compares stack references, so a different stack object ends the cast
        // even if it is an equal blade.
        if (bladeState == null
                || !user.m_6084_()
                || user.m_213877_()
                || user.m_9236_() != cast.level
                || user.m_21205_() != cast.blade
                || bladeState.isBroken()
                || bladeState.isSealed()) {
            clearActivation(user, true);
            return;
        }
        // The natural end: A5 has run its full tick length, so the state is cleared with false.
        if (cast.a5Started() && now - cast.a5StartedTick >= CinematicArtMotion.A5.ticks()) {
            clearActivation(user, false);
            return;
        }
        // If the expected clip (windup before A5, A5 after) is no longer playing, the cast is
        // treated as interrupted and cleared.
        if (!CinematicArtMotion.isPlaying(user, cast.a5Started() ? CinematicArtMotion.A5 : cast.windup)) {
            clearActivation(user, true);
            return;
        }

        // Runs every tick before the phase logic, so the lock also holds during the windup.
        applySuperLock(user, cast, bladeState);

        if (!cast.a5Started()) {
            // Example: with a transition of 10 ticks, A5 starts on the tick where 11 ticks have
            // passed since the start, and this call returns before any visuals.
            if (now - cast.startedTick() >= AddonConfig.dimensionalSlashEx().superA5TransitionTicks() + 1) {
                cast.markA5Started(now);
                CinematicArtMotion.play(user, CinematicArtMotion.A5);
            }
            return;
        }

        long age = now - cast.a5StartedTick;
        // Visuals fire at A5 ages 15, 17 and 19 with rolls 35, 40 and 30. The while loop catches
        // up, so a call at age 20 with none fired yet spawns all three at once.
        while (cast.visualCount < 3 && age >= 15 + cast.visualCount * 2) {
            float roll = cast.visualCount == 0 ? 35.0F : cast.visualCount == 1 ? 40.0F : 30.0F;
            CinematicArtMotion.slashVisual(user, roll, SUPER_A5_SLASH_SIZE_SCALE, false, true, cast.visualCount > 0);
            CinematicArtMotion.slashVisual(user, roll, SUPER_A5_SLASH_SIZE_SCALE, true, true, cast.visualCount > 0);
            cast.visualCount++;

            // Only the first visual reaches the burst, because triggerBlackHoleBurstPhase sets the
            // flag.
            if (!cast.burstTriggered()) {
                triggerBlackHoleBurstPhase(user, cast);
            }
        }
    }

    /**
     * Removes the super state, stops the clip and fades its black hole if one was running. It also
     * drops any prepared EX cast, but RECAST_STATES is left alone.
     */
    public static void clearActivation(LivingEntity user, boolean clearControlledEffects) {
        if (user == null) {
            return;
        }
        SuperState superState = SUPER_STATES.remove(user.m_20148_());
        if (superState != null) {
            CinematicArtMotion.stop(user);
            discardBlackHole(user, superState);
        }
        PREPARED_CASTS.remove(user.m_20148_());
    }

    /**
     * Returns the id that drives the EX activation. Non-EX blades fall back to the normal combo,
     * blocked airborne casts and failed preparation give NONE, super mode returns the windup clip
     * id, and a normal cast stores its PreparedCast and returns the normal combo.
     */
    private static ResourceLocation prepareExActivation(LivingEntity user, boolean critical, boolean just) {
        if (!isConfiguredDimensionalSlashEx(user)) {
            return normalJudgementCutCombo(user, just);
        }
        if (shouldBlockAirborneCast(user, EX_ART_ID)) {
            return ComboStateRegistry.NONE.getId();
        }
        if (!user.m_20096_()) {
            user.m_6853_(true);
        }
        // Computed before the m_5776_ check so both branches return the same combo, while
        // preparation and state changes happen only past that check.
        ResourceLocation normalCombo = normalJudgementCutCombo(user, just);
        if (user.m_9236_().m_5776_()) {
            return normalCombo;
        }

        PreparedCast prepared = prepareCast(user, critical);
        if (prepared == null) {
            return ComboStateRegistry.NONE.getId();
        }
        // Super mode skips PREPARED_CASTS: the black hole and cinematic replace the rift, so
        // spawnNormalDimensionalSlashEx finds nothing to consume.
        if (prepared.superMode()) {
            CinematicArtMotion.Clip windup = CinematicArtMotion.CURTAIN;
            startSuperCast(user, prepared, windup);
            return windup.id();
        }

        // A second activation before the spawn overwrites the earlier prepared cast rather than
        // queueing it.
        PREPARED_CASTS.put(user.m_20148_(), prepared);
        return normalCombo;
    }

    private static PreparedCast consumePreparedCast(LivingEntity user, boolean critical) {
        return PREPARED_CASTS.remove(user.m_20148_());
    }

    /**
     * Builds the cast snapshot. Super mode depends only on the current rank and consumes nothing
     * here; its damage, hits and range come from the super tuning. Non-super casts get zeros and a
     * ground point from resolveFinalCurtainActivationPoint.
     */
    private static PreparedCast prepareCast(LivingEntity user, boolean critical) {
        if (!isConfiguredDimensionalSlashEx(user) || user.m_9236_().m_5776_()) {
            return null;
        }

        ItemStack blade = user.m_21205_();
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        int color = readColor(blade);
        double rankBeforeDrop = SlashArtRankHelper.getDisplayedRankLevel(user);
        // The 0.000001 tolerance lets a rank stored as 4.9999999 meet a requirement of 5.
        boolean superMode = rankBeforeDrop + 0.000001D >= tuning.superRequiredRank();
        Vec3 targetPosition = superMode
                ? resolveTargetPosition(user, blade)
                : resolveFinalCurtainActivationPoint((ServerLevel) user.m_9236_(), user);
        double totalDamageMultiplier = superMode ? tuning.superTotalDamage() : 0.0D;
        int hitCount = superMode ? tuning.superHitCount() : 1;
        double range = superMode ? tuning.superRange() : 0.0D;

        return new PreparedCast(blade, 1, targetPosition, color, rankBeforeDrop, range, totalDamageMultiplier,
                hitCount, superMode, critical);
    }

    /**
     * Returns the 1-based cast number in the current window, or 0 when the window has just closed.
     * Non-players and a recast limit of 0 always count as a first cast and keep no state.
     */
    private static int recordSuccessfulCast(LivingEntity user, ItemStack blade) {
        if (!(user instanceof Player player)) {
            return 1;
        }

        AddonConfig.DimensionalSlashTuning tuning = AddonConfig.dimensionalSlash();
        int maxRecastCount = Math.max(0, tuning.maxRecastCount());
        if (maxRecastCount <= 0) {
            return 1;
        }

        UUID playerId = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        RecastState previous = RECAST_STATES.get(playerId);
        if (previous != null) {
            // Example with maxRecastCount 2: casts 1, 2 and 3 are counted, and a fourth within
            // grace finds castCount 3 ≥ 3, applies the cooldown, clears the state and returns 0.
            if (now > previous.graceUntilTick() || previous.castCount() >= 1 + maxRecastCount) {
                applyConfiguredCooldown(player, resolveCooldownBlade(player, previous));
                RECAST_STATES.remove(playerId);
                return 0;
            }

            // Each recast stores a new record with a shorter grace window and keeps the blade just
            // used.
            int nextCastCount = previous.castCount() + 1;
            RECAST_STATES.put(playerId, new RecastState(blade, nextCastCount,
                    now + resolveGraceTicks(tuning, nextCastCount)));
            return nextCastCount;
        }

        RECAST_STATES.put(playerId, new RecastState(blade, 1, now + resolveGraceTicks(tuning, 1)));
        return 1;
    }

    /**
     * No bonus on the first cast. Example: 0.1 per recast with cap 0.5 gives 0.3 on cast 4 and 0.5
     * from cast 6 on; negative config values are treated as 0.
     */
    private static double resolveRecastDamageBonus(AddonConfig.DimensionalSlashTuning tuning, int castCount) {
        int completedRecasts = Math.max(0, castCount - 1);
        if (completedRecasts <= 0) {
            return 0.0D;
        }

        double perCast = Math.max(0.0D, tuning.recastDamageBonusPerCast());
        double cap = Math.max(0.0D, tuning.recastDamageBonusCap());
        return Math.min(cap, perCast * completedRecasts);
    }

    private static void addRecastRankReward(LivingEntity user, AddonConfig.DimensionalSlashTuning tuning, int castCount) {
        double reward = resolveRecastRankReward(tuning, castCount);
        if (reward > 0.0D) {
            SlashArtRankHelper.addDisplayedRankUnits(user, reward);
        }
    }

    /**
     * The first recast (cast 2) gets base and each later one adds step. Example: base 1, step 0.5,
     * cap 2 gives 1 on cast 2, 2 on cast 4, and 2 (capped from 2.5) on cast 5.
     */
    private static double resolveRecastRankReward(AddonConfig.DimensionalSlashTuning tuning, int castCount) {
        int completedRecasts = Math.max(0, castCount - 1);
        if (completedRecasts <= 0) {
            return 0.0D;
        }

        double base = Math.max(0.0D, tuning.recastRankRewardBase());
        double step = Math.max(0.0D, tuning.recastRankRewardStep());
        double cap = Math.max(0.0D, tuning.recastRankRewardCap());
        return Math.min(cap, base + step * (completedRecasts - 1));
    }

    /**
     * The grace shrinks by decay for each completed recast but never drops below minimum. Example:
     * base 40, decay 5, minimum 10 gives 30 on cast 3 and 10 on cast 8, where 40−35=5 would be
     * lower.
     */
    private static int resolveGraceTicks(AddonConfig.DimensionalSlashTuning tuning, int castCount) {
        int completedRecasts = Math.max(0, castCount - 1);
        int baseGrace = Math.max(1, tuning.recastGraceTicks());
        int decay = Math.max(0, tuning.recastGraceDecayTicks());
        int minimum = Math.max(1, tuning.minimumRecastGraceTicks());
        return Math.max(minimum, baseGrace - completedRecasts * decay);
    }

    private static int resolveCooldownTicks(ItemStack blade) {
        int cooldownTicks = isDimensionalSlashExBlade(blade)
                ? AddonConfig.dimensionalSlashEx().cooldownTicks()
                : AddonConfig.dimensionalSlash().cooldownTicks();
        return cooldownTicks;
    }

    /**
     * EX blades never allow recasts; only base blades use the configured count.
     */
    private static int resolveMaxRecastCount(ItemStack blade) {
        if (isDimensionalSlashExBlade(blade)) {
            return 0;
        }
        if (isDimensionalSlashBaseBlade(blade)) {
            return AddonConfig.dimensionalSlash().maxRecastCount();
        }
        return 0;
    }

    private static ItemStack resolveCooldownBlade(Player player, RecastState state) {
        ItemStack current = resolveCurrentDimensionalSlashBlade(player);
        if (!current.m_41619_()) {
            return current;
        }
        return state.blade();
    }

    /**
     * Checks the m_21211_ stack first, then m_21205_, then m_21206_. Returns the empty stack when
     * none carries a dimensional slash id.
     */
    private static ItemStack resolveCurrentDimensionalSlashBlade(Player player) {
        ItemStack usingItem = player.m_21211_();
        if (isDimensionalSlashBlade(usingItem)) {
            return usingItem;
        }
        ItemStack mainHand = player.m_21205_();
        if (isDimensionalSlashBlade(mainHand)) {
            return mainHand;
        }
        ItemStack offHand = player.m_21206_();
        return isDimensionalSlashBlade(offHand) ? offHand : ItemStack.f_41583_;
    }

    /**
     * Starts super mode: it clears any earlier activation, spawns the black hole on the ground
     * under the target, records a SuperState with the user's current angles, and plays the windup.
     * Players also get the starfield sky for 30.
     */
    private static void startSuperCast(LivingEntity user, PreparedCast prepared, CinematicArtMotion.Clip windup) {
        // Run first so an earlier super cast's black hole fades and its state does not overlap the
        // new one.
        clearActivation(user, true);
        AddonConfig.DimensionalSlashExTuning tuning = AddonConfig.dimensionalSlashEx();
        Vec3 blackHoleCenter = resolveBlackHoleCenter(user, prepared.targetPosition(),
                tuning.superBlackHoleYOffset());
        UUID blackHoleId = spawnSuperBlackHole(user, prepared, blackHoleCenter, tuning);
        SuperState superState = new SuperState(user, blackHoleCenter, prepared.range(),
                prepared.totalDamageMultiplier(), prepared.hitCount(), blackHoleId, windup);
        SUPER_STATES.put(user.m_20148_(), superState);
        CinematicArtMotion.play(user, windup);
        if (user instanceof ServerPlayer serverPlayer) {
            VelleVoSkyApi.showTemporarySky(serverPlayer, "starfield", 30);
        }
    }

    /**
     * Returns the new black hole's UUID so discardBlackHole can find it again later. On the
     * m_5776_ side it returns null, and the later fade then does nothing.
     */
    private static UUID spawnSuperBlackHole(LivingEntity user, PreparedCast prepared, Vec3 center,
            AddonConfig.DimensionalSlashExTuning tuning) {
        if (user.m_9236_().m_5776_()) {
            return null;
        }
        BlackHoleRiftEntity blackHole = new BlackHoleRiftEntity(
                CSAEntityRegistry.BLACK_HOLE_RIFT.get(),
                user.m_9236_());
        blackHole.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        float visualSize = resolveSuperJudgementCutVisualSize(tuning.superRange());
        blackHole.configure(
                1,
                visualSize,
                SUPER_BLACK_HOLE_LIFETIME_TICKS,
                SUPER_BLACK_HOLE_GROW_TICKS,
                tuning.superBlackHolePullRange(),
                tuning.superBlackHolePullStrength(),
                user);
        user.m_9236_().m_7967_(blackHole);
        user.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                CSASoundRegistry.BLACK_HOLE_1.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        return blackHole.m_20148_();
    }

    /**
     * The visual size is 1.5 times the range, floored at 0.1. Example: range 6 gives 9, and range
     * 0 gives 0.1.
     */
    private static float resolveSuperJudgementCutVisualSize(double superRange) {
        return (float) Math.max(0.1D, superRange * 1.5D);
    }

    /**
     * Negative offsets are clamped to 0. Example: a target at y 70 over a floor at 64 with offset
     * 1.5 gives a center at y 65.5.
     */
    private static Vec3 resolveBlackHoleCenter(LivingEntity user, Vec3 targetPosition, double yOffset) {
        double groundY = resolveGroundY(user, targetPosition);
        return new Vec3(targetPosition.f_82479_, groundY + Math.max(0.0D, yOffset), targetPosition.f_82481_);
    }

    /**
     * Casts from 2 above the target to 12 below against block colliders, ignoring fluids. With no
     * hit it keeps the target's own y.
     */
    private static double resolveGroundY(LivingEntity user, Vec3 targetPosition) {
        Vec3 start = targetPosition.m_82520_(0.0D, 2.0D, 0.0D);
        Vec3 end = targetPosition.m_82520_(0.0D, -12.0D, 0.0D);
        HitResult hitResult = user.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                user));
        return hitResult.m_6662_() == HitResult.Type.BLOCK
                ? hitResult.m_82450_().f_82480_
                : targetPosition.f_82480_;
    }

    /**
     * Fires once per cast. It fades the black hole, plays impact effects and a damage-free cut,
     * damages targets around the stored center, sets the rank to the configured post-burst value,
     * then frees movement.
     */
    private static void triggerBlackHoleBurstPhase(LivingEntity user, SuperState superState) {
        if (superState.burstTriggered()) {
            return;
        }
        // The center is read from the state, not from the entity, so it stays valid after the
        // black hole starts fading.
        Vec3 center = superState.blackHoleCenter();
        discardBlackHole(user, superState);
        SlashArtScreenEffects.playSectorSlashDriveFinalBurstImpact(user);
        VelleVoScreenShake.playImpactShake(user, center);
        spawnBurstSequenceVisual(user, center, superState.range());
        user.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                CSASoundRegistry.BLACK_HOLE_2.get(), SoundSource.PLAYERS, 2.0F, 1.0F);

        List<LivingEntity> targets = findTargetsInRange(user, center, superState.range());
        dealBlackHoleBurstDamage(user, targets, superState, center, superState.range());
        SlashArtRankHelper.setDisplayedRankLevel(user, AddonConfig.dimensionalSlashEx().postBurstRank());
        // Set after the damage, but the guard at the top and the caller's check both stop a second
        // burst.
        superState.setBurstTriggered(true);
        CinematicArtMotion.unlockMovement(user);
    }

    /**
     * Splits the scaled total damage into hitCount equal hits per target. Example: f_22281_ of 10
     * with multiplier 3 and global scaling 1 is 30, so 5 hits deal 6 each.
     */
    private static void dealBlackHoleBurstDamage(
            LivingEntity user,
            List<LivingEntity> targets,
            SuperState superState,
            Vec3 center,
            double range) {
        if (targets.isEmpty() || superState.totalDamageMultiplier() <= 0.0D) {
            return;
        }

        int splitHits = Math.max(1, superState.hitCount());
        float perHitDamage = (float) (resolveScaledDamage(user, superState.totalDamageMultiplier()) / splitHits);
        if (perHitDamage <= 0.0F) {
            return;
        }
        DamageSource source = user.m_269291_().m_269104_(user, user);
        Set<Integer> damagedTargetIds = new HashSet<>();
        for (LivingEntity target : targets) {
            // The id set skips a living entity listed twice, and range is checked again against
            // the entity's box here.
            if (target == null || target == user || !target.m_6084_() || !damagedTargetIds.add(target.m_19879_())
                    || !passesSlashBladeTargetFilter(user, target) || !isInRange(target.m_20191_(), center, range)) {
                continue;
            }

            // Fire stacks are applied before the hits, and liveness is checked again because
            // applying them may kill the target.
            FireBladeHelper.tryApplyStacksFromSkillDamage(user, target);
            if (!target.m_6084_()) {
                continue;
            }
            KnockBacks.toss.action.accept(target);
            // Each target is tossed once, then hit splitHits times with the same source and
            // amount.
            for (int i = 0; i < splitHits; i++) {
                AttackManager.doAttackWith(source, perHitDamage, target, true, true);
            }
        }
    }

    /**
     * Looks the black hole up in the level stored when the cast started, not in the user's current
     * level.
     */
    private static void discardBlackHole(LivingEntity user, SuperState superState) {
        if (!(superState.level instanceof ServerLevel serverLevel) || superState.blackHoleId() == null) {
            return;
        }
        Entity entity = serverLevel.m_8791_(superState.blackHoleId());
        if (entity instanceof BlackHoleRiftEntity blackHole) {
            blackHole.startFadeOut(SUPER_BLACK_HOLE_FADE_TICKS);
        }
    }

    /**
     * Multiplies the user's f_22281_ value by the multiplier, then applies the global damage
     * multipliers.
     */
    private static double resolveScaledDamage(LivingEntity user, double totalDamageMultiplier) {
        return DamageScalingHelper.applyGlobalDamageMultipliers(user,
                user.m_21133_(Attributes.f_22281_) * totalDamageMultiplier);
    }

    /**
     * Spawns a cut with 0 damage and 1 hit, so it is only a visual. It is lowered by
     * superVisualYOffset(range), the same offset pullTargetsToVisualCenter adds upward.
     */
    private static void spawnBurstSequenceVisual(LivingEntity user, Vec3 visualCenter, double range) {
        if (user.m_9236_().m_5776_()) {
            return;
        }

        Vec3 entityPosition = visualCenter.m_82492_(0.0D, JudgementCutVisualHelper.superVisualYOffset(range), 0.0D);
        ConfigurableJudgementCutEntity visual = new ConfigurableJudgementCutEntity(
                CSAEntityRegistry.CONFIGURABLE_JUDGEMENT_CUT.get(),
                user.m_9236_());
        visual.m_6034_(entityPosition.f_82479_, entityPosition.f_82480_, entityPosition.f_82481_);
        visual.setShooter(user);
        visual.setColor(readColor(user.m_21205_()));
        visual.setRank((float) SlashArtRankHelper.getDisplayedRankLevel(user));
        visual.setIsCritical(false);
        visual.setNoClip(true);
        visual.configure(range, 1, 0.0D, true);
        visual.setLifetime(SUPER_BURST_SEQUENCE_VISUAL_TICKS);
        user.m_9236_().m_7967_(visual);
    }

    /**
     * Range is floored at 1. Parts resolve to their parent and are deduplicated by id. The list is
     * sorted nearest first by squared distance from the entity position to the center.
     */
    private static List<LivingEntity> findTargetsInRange(LivingEntity user, Vec3 center, double range) {
        double safeRange = Math.max(1.0D, range);
        AABB searchBox = new AABB(center, center).m_82400_(safeRange);
        Set<Integer> seen = new HashSet<>();
        return TargetSelector.getTargettableEntitiesWithinAABB(user.m_9236_(), user, searchBox, safeRange).stream()
                .map(DimensionalSlashArt::resolveLivingTarget)
                .filter(Objects::nonNull)
                .filter(candidate -> candidate != user && candidate.m_6084_())
                .filter(candidate -> seen.add(candidate.m_19879_()))
                .filter(candidate -> isInRange(candidate.m_20191_(), center, safeRange))
                .sorted(Comparator.comparingDouble(candidate -> candidate.m_20182_().m_82557_(center)))
                .toList();
    }

    /**
     * Clears the blade's on-click state every tick. While movement is locked, it also writes the
     * stored yaw and pitch back into each rotation field so the view cannot turn.
     */
    private static void applySuperLock(LivingEntity user, SuperState cast, ISlashBladeState state) {
        state.setOnClick(false);
        if (!CinematicArtMotion.isMovementLocked(user)) {
            return;
        }

        user.m_146922_(cast.lockedYRot);
        user.m_146926_(cast.lockedXRot);
        user.f_20885_ = cast.lockedYRot;
        user.f_20886_ = cast.lockedYRot;
        user.f_20883_ = cast.lockedYRot;
        user.f_20884_ = cast.lockedYRot;
        user.f_19859_ = cast.lockedYRot;
        user.f_19860_ = cast.lockedXRot;
    }

    /**
     * Null when the m_21205_ stack has no blade state capability; tickActiveDimensionalSlash then
     * ends the cast.
     */
    private static ISlashBladeState resolveBladeState(LivingEntity user) {
        return user.m_21205_()
                .getCapability(ItemSlashBlade.BLADESTATE)
                .resolve()
                .orElse(null);
    }

    /**
     * Matches either art id. An empty stack, a non-slash-blade item or a missing capability all
     * give false.
     */
    private static boolean isDimensionalSlashBlade(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41720_() instanceof ItemSlashBlade
                && stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> isDimensionalSlashArt(state.getSlashArtsKey()))
                .orElse(false);
    }

    private static boolean isConfiguredDimensionalSlashBase(LivingEntity user) {
        return user != null && isDimensionalSlashBaseBlade(user.m_21205_());
    }

    private static boolean isConfiguredDimensionalSlashEx(LivingEntity user) {
        return user != null && isDimensionalSlashExBlade(user.m_21205_());
    }

    private static boolean isDimensionalSlashBaseBlade(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41720_() instanceof ItemSlashBlade
                && stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> ART_ID.equals(state.getSlashArtsKey()))
                .orElse(false);
    }

    private static boolean isDimensionalSlashExBlade(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41720_() instanceof ItemSlashBlade
                && stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> EX_ART_ID.equals(state.getSlashArtsKey()))
                .orElse(false);
    }

    /**
     * A just activation always returns the just id. Otherwise m_20096_ chooses between the ground
     * and air judgement cut.
     */
    private static ResourceLocation normalJudgementCutCombo(LivingEntity user, boolean just) {
        if (just) {
            return ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId();
        }
        return user.m_20096_()
                ? ComboStateRegistry.JUDGEMENT_CUT.getId()
                : ComboStateRegistry.JUDGEMENT_CUT_SLASH_AIR.getId();
    }

    /**
     * Teleports eligible targets to the cut's visual center when super mode is paid for. A zero or
     * negative pull range does nothing.
     */
    private static void pullTargetsToVisualCenter(LivingEntity user, Vec3 targetPosition, double range,
            double pullRange) {
        double safePullRange = Math.max(0.0D, pullRange);
        if (safePullRange <= 0.0D) {
            return;
        }

        // Living entities and multipart pieces are collected; pieces resolve to their parent.
        Vec3 visualCenter = targetPosition.m_82520_(0.0D, JudgementCutVisualHelper.superVisualYOffset(range), 0.0D);
        // The box is centered on the raised visual point, not on the target position.
        AABB searchBox = new AABB(visualCenter, visualCenter).m_82400_(safePullRange);
        Set<Integer> seen = new HashSet<>();
        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0D);

        for (Entity candidate : user.m_9236_().m_6249_(
                user,
                searchBox,
                entity -> entity instanceof LivingEntity || entity instanceof PartEntity<?>)) {
            LivingEntity target = resolveLivingTarget(candidate);
            if (target == null
                    || target == user
                    || !target.m_6084_()
                    || seen.contains(target.m_19879_())
                    || !attackable.m_26885_(user, target)
                    || !isInRange(target.m_20191_(), visualCenter, safePullRange)) {
                continue;
            }
            // Targets refused here are not added to seen, but they are refused again if they come
            // up once more.
            if (!canInstantPullTarget(target)) {
                continue;
            }

            seen.add(target.m_19879_());
            // Puts the entity's vertical middle on the center. Example: center y 70 and height 1.8
            // give feet at 69.1. Velocity is zeroed so the target stays in place.
            double feetY = visualCenter.f_82480_ - target.m_20206_() * 0.5D;
            target.m_6021_(visualCenter.f_82479_, feetY, visualCenter.f_82481_);
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
        }
    }

    /**
     * Refuses targets whose m_6094_ is false or whose f_22278_ value is 1.0 or more. It also
     * refuses a present f_22279_ attribute with a base value at or below the threshold; a missing
     * f_22279_ attribute allows the pull.
     */
    private static boolean canInstantPullTarget(LivingEntity target) {
        if (!target.m_6094_() || target.m_21133_(Attributes.f_22278_) >= 1.0D) {
            return false;
        }
        AttributeInstance movementSpeed = target.m_21051_(Attributes.f_22279_);
        return movementSpeed == null || movementSpeed.m_22115_() > MIN_PULLABLE_BASE_MOVEMENT_SPEED;
    }

    /**
     * The blade's locked target takes priority. Next comes the ray hit, an entity's mid-height or
     * a block's hit point. With no hit, or a hit type that positionFromHit maps to null, the point
     * is 5 blocks straight ahead of the eye.
     */
    private static Vec3 resolveTargetPosition(LivingEntity user, ItemStack blade) {
        Level level = user.m_9236_();
        Vec3 eye = user.m_20299_(1.0F);
        Vec3 bladeTarget = blade.getCapability(ItemSlashBlade.BLADESTATE)
                .filter(state -> state.getTargetEntity(level) != null)
                .map(state -> state.getTargetEntity(level).m_20299_(1.0F))
                .orElse(null);
        if (bladeTarget != null) {
            return bladeTarget;
        }

        return RayTraceHelper.rayTrace(
                        level,
                        user,
                        eye,
                        user.m_20154_(),
                        VANILLA_AIR_REACH,
                        VANILLA_ENTITY_REACH,
                        entity -> canTarget(user, entity))
                .map(DimensionalSlashArt::positionFromHit)
                .orElseGet(() -> eye.m_82549_(user.m_20154_().m_82490_(VANILLA_AIR_REACH)));
    }

    /**
     * Finds ground for the EX rift. An upward hit on a qualifying top face is used directly;
     * otherwise it scans down from the block hit, or from the ray end on a miss. The last resort
     * is 5 below the ray end.
     */
    private static Vec3 resolveFinalCurtainActivationPoint(ServerLevel level, LivingEntity user) {
        Vec3 eye = user.m_20299_(1.0F);
        Vec3 rayEnd = eye.m_82549_(user.m_20154_().m_82490_(FINAL_CURTAIN_TARGET_DISTANCE));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                eye,
                rayEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                user));

        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 directGround = directGroundHit(level, hit);
            if (directGround != null) {
                return directGround;
            }

            Vec3 grounded = findGroundBelow(level, hit.m_82450_());
            if (grounded != null) {
                return grounded;
            }
        } else {
            Vec3 grounded = findGroundBelow(level, rayEnd);
            if (grounded != null) {
                return grounded;
            }
        }

        return rayEnd.m_82520_(0.0D, -FINAL_CURTAIN_FALLBACK_DROP_DISTANCE, 0.0D);
    }

    /**
     * Accepts only a hit on the UP face where the block passes m_60783_ for UP; the result sits
     * 0.01 above the hit.
     */
    private static Vec3 directGroundHit(ServerLevel level, BlockHitResult hit) {
        if (hit.m_82434_() != Direction.UP) {
            return null;
        }

        BlockPos blockPos = hit.m_82425_();
        BlockState state = level.m_8055_(blockPos);
        if (!state.m_60783_(level, blockPos, Direction.UP)) {
            return null;
        }

        return hit.m_82450_().m_82520_(0.0D, 0.01D, 0.0D);
    }

    /**
     * Scans the block column at the floored x and z downward from the probe. It skips empty
     * shapes, blocks failing m_60783_ for UP, and tops above the probe. Null if nothing qualifies
     * down to m_141937_.
     */
    private static Vec3 findGroundBelow(ServerLevel level, Vec3 probe) {
        int x = Mth.m_14107_(probe.f_82479_);
        int z = Mth.m_14107_(probe.f_82481_);
        // Clamps the start below m_151558_ so the scan never begins above the level's top.
        int maxY = Math.min(level.m_151558_() - 1, Mth.m_14107_(probe.f_82480_));
        int minY = level.m_141937_();

        for (int y = maxY; y >= minY; y--) {
            BlockPos surfacePos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(surfacePos);
            VoxelShape shape = state.m_60812_(level, surfacePos);
            if (shape.m_83281_()) {
                continue;
            }
            if (!state.m_60783_(level, surfacePos, Direction.UP)) {
                continue;
            }

            double surfaceY = y + shape.m_83297_(Direction.Axis.Y);
            // Example: a probe at y 64.5 inside a full block at 64 skips that block (top 65) and
            // returns 64.01 from the block at 63; a half-height shape at 64 (top 64.5) passes,
            // since 0.0001 allows a top equal to the probe.
            if (surfaceY > probe.f_82480_ + 0.0001D) {
                continue;
            }
            return new Vec3(probe.f_82479_, surfaceY + 0.01D, probe.f_82481_);
        }

        return null;
    }

    private static Vec3 positionFromHit(HitResult hitResult) {
        if (hitResult.m_6662_() == HitResult.Type.ENTITY && hitResult instanceof EntityHitResult entityHitResult) {
            Entity entity = entityHitResult.m_82443_();
            return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() / 2.0D, 0.0D);
        }
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            return hitResult.m_82450_();
        }
        return null;
    }

    /**
     * Filter for the ray trace: it excludes the user, entities failing m_6084_ or m_6087_, and
     * entities with m_5833_ set.
     */
    private static boolean canTarget(LivingEntity user, Entity entity) {
        return !entity.m_5833_() && entity.m_6084_() && entity.m_6087_() && entity != user;
    }

    /**
     * A multipart piece becomes its parent entity, so damage and pulls land on the owner.
     * Non-living results give null.
     */
    private static LivingEntity resolveLivingTarget(Entity entity) {
        Entity resolved = entity;
        if (entity instanceof PartEntity<?> partEntity) {
            resolved = partEntity.getParent();
        }
        return resolved instanceof LivingEntity living ? living : null;
    }

    private static boolean passesSlashBladeTargetFilter(LivingEntity user, LivingEntity target) {
        TargetingConditions attackable = TargetSelector.getAreaAttackPredicate(0.0D);
        return attackable.m_26885_(user, target);
    }

    /**
     * Tests the closest point of the box, not its center. Example: box x 2..3, y 0..2, z 0..1,
     * center (0,1,0.5), range 2 gives dx 2, dy 0, dz 0, and 4 ≤ 4 is in range.
     */
    private static boolean isInRange(AABB box, Vec3 center, double range) {
        double dx = distanceToInterval(center.f_82479_, box.f_82288_, box.f_82291_);
        double dy = distanceToInterval(center.f_82480_, box.f_82289_, box.f_82292_);
        double dz = distanceToInterval(center.f_82481_, box.f_82290_, box.f_82293_);
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    /**
     * Distance from a value to [min,max], and 0 inside it.
     */
    private static double distanceToInterval(double value, double min, double max) {
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return value - max;
        }
        return 0.0D;
    }

    /**
     * Used when the stack has no blade state capability.
     */
    private static int readColor(ItemStack blade) {
        return blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getColorCode)
                .orElse(0xFFF0);
    }

    /**
     * The pitch is 0.8 divided by a random value in [0.8,1.2), so it runs from 1.0 down to about
     * 0.67.
     */
    private static void playVanillaSpawnSound(LivingEntity user, Vec3 position) {
        user.m_9236_().m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5F,
                0.8F / (user.m_217043_().m_188501_() * 0.4F + 0.8F));
    }

    private static void playSuperSound(Level level, Vec3 position) {
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                CSASoundRegistry.DIMENSIONALSLASH_2.get(), SoundSource.PLAYERS, 1.3F, 1.0F);
    }

    /**
     * Snapshot taken by prepareCast. Only targetPosition and superMode are read for non-super
     * casts, while range, totalDamageMultiplier and hitCount feed the SuperState.
     */
    private record PreparedCast(
            ItemStack blade,
            int castCount,
            Vec3 targetPosition,
            int color,
            double rankBeforeDrop,
            double range,
            double totalDamageMultiplier,
            int hitCount,
            boolean superMode,
            boolean critical) {
    }

    /**
     * castCount counts the first cast as 1; graceUntilTick is the last tick on which a recast
     * still counts.
     */
    private record RecastState(ItemStack blade, int castCount, long graceUntilTick) {
    }

    /**
     * Mutable state of one super cast. Its fields are read each tick by
     * tickActiveDimensionalSlash; the flags make A5 start once and the burst fire once, and
     * visualCount goes from 0 to 3.
     */
    private static final class SuperState {
        private final Vec3 blackHoleCenter;
        private final Vec3 lockedPosition;
        private final double range;
        private final double totalDamageMultiplier;
        private final int hitCount;
        private final long startedTick;
        private final UUID blackHoleId;
        private final float lockedYRot;
        private final float lockedXRot;
        private final Level level;
        private final ItemStack blade;
        private final CinematicArtMotion.Clip windup;
        private boolean burstTriggered;
        private boolean a5Started;
        /**
         * Meaningful only once a5Started is true; before that it stays 0.
         */
        private long a5StartedTick;
        private int visualCount;

        /**
         * Captures the start tick, angles, level and blade stack reference from the user at
         * construction; the tick checks later compare against them.
         */
        private SuperState(LivingEntity user, Vec3 blackHoleCenter, double range, double totalDamageMultiplier,
                int hitCount, UUID blackHoleId, CinematicArtMotion.Clip windup) {
            this.blackHoleCenter = blackHoleCenter;
            this.range = range;
            this.totalDamageMultiplier = totalDamageMultiplier;
            this.hitCount = hitCount;
            this.startedTick = user.m_9236_().m_46467_();
            this.blackHoleId = blackHoleId;
            this.lockedPosition = user.m_20182_();
            this.lockedYRot = user.m_146908_();
            this.lockedXRot = user.m_146909_();
            this.level = user.m_9236_();
            this.blade = user.m_21205_();
            this.windup = windup;
        }

        private Vec3 blackHoleCenter() {
            return blackHoleCenter;
        }

        private double range() {
            return range;
        }

        private double totalDamageMultiplier() {
            return totalDamageMultiplier;
        }

        private int hitCount() {
            return hitCount;
        }

        private long startedTick() {
            return startedTick;
        }

        private UUID blackHoleId() {
            return blackHoleId;
        }

        private boolean burstTriggered() {
            return burstTriggered;
        }

        private void setBurstTriggered(boolean value) {
            burstTriggered = value;
        }

        private boolean a5Started() {
            return a5Started;
        }

        private void markA5Started(long now) {
            a5Started = true;
            a5StartedTick = now;
        }

    }
}
