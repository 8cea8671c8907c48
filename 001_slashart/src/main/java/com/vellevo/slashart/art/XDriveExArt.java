/*
 * Runs a multi-stage blade art on the server. begin starts a Cast for a user whose held blade
 * carries ART_ID, and the event handlers below drive it through an opening combo, a repeating loop
 * of flurry combos and a three-stage finisher. tickCombo spawns SlashHitWindow slashes on fixed
 * elapsed ticks of each stage, onLevelTick polls those windows and deals their damage, and
 * onTimeout picks the next combo whenever a stage times out. State lives in the ACTIVE map and in
 * two attributes on the user: a movement-limit attribute whose base is non-negative while movement
 * is restricted, and a zero-valued CAST_MARKER modifier that locks combo input until the
 * finisher's second stage. validCast rechecks the cast on each use and calls clear, which undoes
 * both attributes and resets the blade's combo, once the user or blade no longer match.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.mechanic.SlashHitWindow;
import com.vellevo.slashart.registry.CSAAttributeRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.InputCommand;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class XDriveExArt {
    public static final ResourceLocation ART_ID = new ResourceLocation("star_fantasy", "x_drive_ex");

    /**
     * Combo ids in the slashblade namespace: B1 opens the cast, END through END3 are the finisher
     * stages in order, and NONE is written back when the cast ends.
     */
    private static final ResourceLocation B1 = combo("combo_b1");
    private static final ResourceLocation END = combo("combo_b_end");
    private static final ResourceLocation END2 = combo("combo_b_end2");
    private static final ResourceLocation END3 = combo("combo_b_end3");
    private static final ResourceLocation NONE = combo("none");
    /**
     * Id of a zero-valued modifier on the Attributes.f_22279_ instance; only its presence is read,
     * as the combo-input lock.
     */
    private static final UUID CAST_MARKER = UUID.fromString("7bcb5667-0e4e-4a5a-99be-e7221f6eb152");
    // Target currently hit by a flurry slash; its knockback is cancelled
    private static final ThreadLocal<Entity> NO_KNOCKBACK_TARGET = new ThreadLocal<>();
    /**
     * Live casts keyed by the user's m_20148_ value; one per user, since begin clears any earlier
     * entry before putting a new one.
     */
    private static final Map<UUID, Cast> ACTIVE = new HashMap<>();

    private XDriveExArt() {}

    /**
     * Starts a cast only where m_5776_ is false and m_20096_ holds, and only if the held stack's
     * slash art is ART_ID.
     */
    public static void begin(LivingEntity user) {
        if (user.m_9236_().m_5776_() || !user.m_20096_())
            return;
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null || !ART_ID.equals(state.getSlashArtsKey()))
            return;
        // Drops any earlier cast first so its movement limit, marker and combo are undone before
        // the new entry replaces it.
        clear(user);
        Cast cast = new Cast(user, blade, AddonConfig.xDriveEx());
        ACTIVE.put(user.m_20148_(), cast);
        // The combo switches to B1 last, after the cast is in ACTIVE, so onMotion and onPlayerTick
        // find a cast that matches the new combo.
        addMovementMarker(user, CAST_MARKER, "X Drive Ex Cast");
        restrictMovement(cast);
        refreshCooldown(cast);
        state.updateComboSeq(user, B1);
    }

    public static boolean isActive(LivingEntity user) {
        return validCast(user) != null;
    }

    /**
     * -1 is the unlocked value set by unlockMovement; any value of zero or more counts as a limit.
     */
    public static boolean isMovementLimited(LivingEntity user) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        return limit != null && limit.m_22135_() >= 0.0;
    }

    /**
     * Locked while the loop runs or the cast is in END, or while CAST_MARKER is present; the
     * marker check needs no cast, so it also applies where validCast returns null.
     */
    public static boolean isComboInputLocked(LivingEntity user) {
        Cast cast = validCast(user);
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        return cast != null && (cast.looping || END.equals(cast.combo))
                || speed != null && speed.m_22111_(CAST_MARKER) != null;
    }

    /**
     * Clamps only the first and third components so their m_165924_ length stays within the limit;
     * the second passes through. With a limit of 0.2 and a reported length of 0.5, scale is 0.4
     * and both clamped components shrink to 40%.
     */
    public static Vec3 limitHorizontalMovement(LivingEntity user, Vec3 movement) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        if (limit == null || limit.m_22135_() < 0.0)
            return movement;
        double maxSpeed = limit.m_22135_();
        double length = movement.m_165924_();
        if (length <= maxSpeed)
            return movement;
        double scale = maxSpeed / length;
        return new Vec3(movement.f_82479_ * scale, movement.f_82480_, movement.f_82481_ * scale);
    }

    /**
     * Returns true to claim the tick only while the cast is looping or in END and its combo
     * matches comboState; otherwise false.
     */
    public static boolean tickCombo(LivingEntity user, ComboState comboState) {
        Cast cast = validCast(user);
        if (cast == null || !cast.combo.equals(ComboState.getRegistryKey(comboState)))
            return false;
        if (!cast.looping && !END.equals(cast.combo))
            return false;
        long now = user.m_9236_().m_46467_();
        // A second call within the same m_46467_ tick still claims it but spawns nothing, so each
        // slash is spawned once.
        if (cast.lastTick == now)
            return true;
        cast.lastTick = now;
        // elapsed counts from stageStarted, which onTimeout resets at each stage change.
        long elapsed = now - cast.stageStarted;
        // Loop stages b2 to b6 spawn one flurry slash at each elapsed 0 to 6, seven at a seventh
        // each, summing to slashDamageMultiplier; the reverse flag alternates, on even elapsed in
        // B1 and on odd elapsed in the others.
        if (cast.looping) {
            restrictMovement(cast);
            // B1 spawns a pair at elapsed 6 and one flurry slash at each of 7 to 13, nine slashes
            // at a ninth of slashDamageMultiplier each, so the round also totals the full
            // multiplier.
            if (B1.equals(cast.combo)) {
                if (elapsed == 6) {
                    spawnSlash(cast, -30.0F, Vec3.f_82478_, false, false,
                            cast.tuning.slashDamageMultiplier() / 9.0);
                    spawnSlash(cast, 145.0F, Vec3.f_82478_, true, false,
                            cast.tuning.slashDamageMultiplier() / 9.0);
                } else if (elapsed >= 7 && elapsed <= 13)
                    spawnFlurrySlash(cast, elapsed % 2 == 0,
                            cast.tuning.slashDamageMultiplier() / 9.0);
            } else if (elapsed >= 0 && elapsed <= 6)
                spawnFlurrySlash(cast, elapsed % 2 != 0,
                        cast.tuning.slashDamageMultiplier() / 7.0);
        } else {
            // Two END slashes at elapsed 9 and 10, each half of finisherDamageMultiplier; the
            // first is critical, the second muted with roll 5, and both get a random first offset
            // component.
            if (elapsed == 9 || elapsed == 10)
                spawnSlash(cast, elapsed == 9 ? 0.0F : 5.0F,
                        new Vec3(user.m_217043_().m_188501_() - 0.5F, 0.8, 0.0), elapsed == 10,
                        elapsed == 9,
                        cast.tuning.finisherDamageMultiplier() / 2.0);
            // The pose rotation is held from elapsed 9 to 13 and released at 14, one tick after
            // the last slash.
            if (elapsed >= 9 && elapsed <= 13)
                UserPoseOverrider.setRot(user, 72.0F, true);
            if (elapsed == 14)
                UserPoseOverrider.resetRot(user);
        }
        return true;
    }

    /**
     * Roll starts at -90, or 90 when reversed, plus a random value times 180; the offset comes
     * from AttackManager.genRushOffset.
     */
    private static void spawnFlurrySlash(Cast cast, boolean reverse, double multiplier) {
        float roll = (reverse ? 90.0F : -90.0F) + cast.user.m_217043_().m_188501_() * 180.0F;
        spawnSlash(cast, roll, AttackManager.genRushOffset(cast.user), reverse, false,
                multiplier);
    }

    private static void spawnSlash(Cast cast, float roll, Vec3 offset, boolean mute,
            boolean critical,
            double multiplier) {
        // Only the first slash spawned in a looping round carries that round's RoundReward, so at
        // most one slash per round can grant rank; finisher slashes carry none.
        RoundReward reward = cast.looping && !cast.round.firstSlashAssigned ? cast.round : null;
        if (reward != null)
            reward.firstSlashAssigned = true;
        // Base damage is the user's Attributes.f_22281_ value times multiplier, then passed
        // through DamageScalingHelper before it goes into the window.
        double damage = cast.user.m_21133_(Attributes.f_22281_)
                * multiplier;
        SlashHitWindow window = SlashHitWindow.spawn(cast.user, roll, offset, mute, critical,
                DamageScalingHelper.applyGlobalDamageMultipliers(cast.user, damage), null);
        // A null window is not tracked, so that slash deals no damage through this class.
        if (window != null)
            cast.slashes.add(new PendingSlash(window, cast.looping, reward));
    }

    /**
     * True only while hitSlash is running a flurry attack on this target on the current thread.
     */
    public static boolean isFlurryHit(Entity target) {
        return NO_KNOCKBACK_TARGET.get() == target;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Applies pending slash damage at the end phase of each level tick where f_46443_ is
        // false, for casts whose level is that one.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_)
            return;
        // Iterates a copy because validCast may call clear, which removes from ACTIVE during the
        // loop.
        for (Cast cast : List.copyOf(ACTIVE.values())) {
            if (cast.level != event.level || validCast(cast.user) != cast)
                continue;
            // Finished windows are dropped before polling; the inner loop runs over a copy and
            // stops once the cast is no longer the user's valid cast.
            cast.slashes.removeIf(slash -> slash.window.finished());
            for (PendingSlash pending : List.copyOf(cast.slashes)) {
                if (validCast(cast.user) != cast)
                    break;
                // Each true result from poll runs one full damage pass for that window.
                if (pending.window.poll())
                    hitSlash(cast, pending);
            }
        }
    }

    /**
     * Damages each targetable entity around the owner that window.firstHit accepts; damage of zero
     * or less skips the pass.
     */
    private static void hitSlash(Cast cast, PendingSlash pending) {
        LivingEntity owner = cast.user;
        SlashHitWindow window = pending.window;
        if (window.damage <= 0.0)
            return;
        for (Entity target : TargetSelector.getTargettableEntitiesWithinAABB(owner.m_9236_(), owner)) {
            // If an earlier hit left the cast invalid, the pass ends without touching the
            // remaining targets.
            if (validCast(owner) != cast)
                return;
            if (!window.firstHit(target))
                continue;
            // Non-flurry slashes (the finisher's, spawned once the loop has ended) run beforeHit and
            // keep normal knockback. The opening pair is spawned while looping, so it counts as flurry.
            if (!pending.flurry) {
                if (target instanceof LivingEntity living)
                    window.beforeHit.accept(living);
                attack(cast, pending, target);
                continue;
            }
            // Saves the target's motion and the thread-local's previous value, marks the target so
            // onKnockBack cancels its knockback, then restores both in finally, so the hit leaves
            // the target's velocity as it was. Restoring the previous value instead of removing it
            // keeps an outer marked target marked.
            Entity previousTarget = NO_KNOCKBACK_TARGET.get();
            Vec3 previousMotion = target.m_20184_();
            NO_KNOCKBACK_TARGET.set(target);
            try {
                attack(cast, pending, target);
            } finally {
                target.m_20256_(previousMotion);
                if (previousTarget == null)
                    NO_KNOCKBACK_TARGET.remove();
                else
                    NO_KNOCKBACK_TARGET.set(previousTarget);
            }
        }
    }

    private static void attack(Cast cast, PendingSlash pending,
            Entity target) {
        LivingEntity owner = cast.user;
        // Players get the m_269075_ source, any other owner the m_269333_ source.
        DamageSource source = owner instanceof Player player
                ? owner.m_269291_().m_269075_(player)
                : owner.m_269291_().m_269333_(owner);
        AttackManager.doManagedAttack(victim -> {
            // The round's gain is added once, on the first successful hit on a living victim by
            // the slash holding the reward, and only when roundRankGain is positive; the granted
            // flag stops other targets of that slash from adding it again.
            boolean hit = victim.m_6469_(source, (float) pending.window.damage);
            RoundReward reward = pending.reward;
            if (hit && victim instanceof LivingEntity && reward != null
                    && !reward.granted
                    && cast.tuning.roundRankGain() > 0.0) {
                reward.granted = true;
                SlashArtRankHelper.addDisplayedRankUnits(owner,
                        cast.tuning.roundRankGain());
            }
        }, target, true, false);
    }

    /**
     * Highest priority; cancels knockback only for the entity hitSlash has marked on this thread.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockBack(LivingKnockBackEvent event) {
        Entity target = NO_KNOCKBACK_TARGET.get();
        if (event.getEntity() == target)
            event.setCanceled(true);
    }

    /**
     * Lowest priority, so it sees other handlers' results; it does nothing if the event is
     * canceled or the blade's combo is not this cast's stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTimeout(SlashBladeEvent.NextOfTimeOutComboEvent event) {
        Cast cast = validCast(event.getUser());
        if (cast == null || event.isCanceled()
                || !cast.combo.equals(event.getSlashBladeState().getComboSeq()))
            return;

        ResourceLocation next;
        if (cast.looping) {
            // rounds starts at 1 for B1, so with minimumRounds 3 the loop continues
            // unconditionally after rounds 1 and 2; after that only while right click is held.
            boolean keepSlashing = cast.rounds < cast.tuning.minimumRounds();
            if (!keepSlashing && isHoldingRightClick(cast.user)) {
                // A non-negative gain makes extra rounds free; a negative gain is a cost, and the
                // round continues only if -gain displayed rank units can be consumed.
                double gain = cast.tuning.roundRankGain();
                keepSlashing = gain >= 0.0 || SlashArtRankHelper
                        .tryConsumeDisplayedRankUnits(cast.user, -gain, -gain);
            }
            if (keepSlashing) {
                cast.rounds++;
                cast.round = new RoundReward();
                // loopIndex runs 2 to 6 and then wraps to 2, so B1 plays once: 1, 2, 3, 4, 5, 6,
                // 2, 3 and so on.
                cast.loopIndex = cast.loopIndex >= 6 ? 2 : cast.loopIndex + 1;
                next = combo("combo_b" + cast.loopIndex);
                refreshCooldown(cast);
            } else {
                // Leaving the loop frees movement at once, while combo input stays locked through
                // END.
                cast.looping = false;
                unlockMovement(cast.user);
                next = END;
            }
        } else if (END.equals(cast.combo)) {
            next = END2;
            // Input unlocks on entering END2; from this stage on tickCombo returns false.
            unlockComboInput(cast.user);
        } else if (END2.equals(cast.combo))
            next = END3;
        else {
            clear(cast.user);
            event.setNextCombo(NONE);
            return;
        }
        // expectedMotion arms onMotion for the new stage, and resetting lastTick lets the next
        // tickCombo call act even within the current tick.
        cast.combo = next;
        cast.expectedMotion = next;
        cast.stageStarted = cast.user.m_9236_().m_46467_();
        cast.lastTick = Long.MIN_VALUE;
        event.setNextCombo(next);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNextCombo(SlashBladeEvent.NextComboEvent event) {
        // While input is locked, the requested next combo is replaced with the current one, so
        // input cannot move the blade off the art's stage.
        if (isComboInputLocked(event.getUser()))
            event.setNextCombo(event.getSlashBladeState().getComboSeq());
    }

    /**
     * The first motion of each stage must be the one expected; it is then consumed, and any later
     * or canceled motion clears the cast, since equals against null is false.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMotion(BladeMotionEvent event) {
        Cast cast = validCast(event.getEntity());
        if (cast == null)
            return;
        if (event.isCanceled() || !event.getCombo().equals(cast.expectedMotion))
            clear(event.getEntity());
        else
            cast.expectedMotion = null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // validCast always returns null where m_5776_ is true, so on that side the velocity is
        // clamped straight from the limit attribute.
        if (event.player.m_9236_().m_5776_()) {
            event.player.m_20256_(limitHorizontalMovement(event.player,
                    event.player.m_20184_()));
            return;
        }
        Cast cast = validCast(event.player);
        if (cast == null)
            return;
        ResourceLocation current = cast.blade
                .getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getComboSeq).orElse(NONE);
        // If the blade's combo changed away from the cast's stage the cast is cleared; otherwise
        // the loop keeps reapplying the limit.
        if (!cast.combo.equals(current))
            clear(event.player);
        else if (cast.looping)
            restrictMovement(cast);
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity user = event.getEntity();
        // While movement is limited, a jump keeps only the clamped horizontal speed and its
        // vertical speed is capped at zero, so it gives no upward push.
        if (!isMovementLimited(user))
            return;
        Vec3 velocity = limitHorizontalMovement(user, user.m_20184_());
        user.m_20334_(velocity.f_82479_, Math.min(0.0, velocity.f_82480_), velocity.f_82481_);
    }

    @SubscribeEvent public static void onDeath(LivingDeathEvent event) {
        clear(event.getEntity());
    }
    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clear(event.getEntity());
    }
    @SubscribeEvent public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity());
    }
    @SubscribeEvent public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        clear(event.getEntity());
    }

    /**
     * Always resets the limit and removes the marker, even with no cast in ACTIVE; the blade's
     * combo returns to NONE only if it still shows the cast's stage.
     */
    public static void clear(LivingEntity user) {
        if (user.m_9236_().m_5776_())
            return;
        Cast cast = ACTIVE.remove(user.m_20148_());
        unlockMovement(user);
        unlockComboInput(user);
        if (cast != null) {
            cast.blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                if (cast.combo.equals(state.getComboSeq())) {
                    state.setComboSeq(NONE);
                    state.setLastActionTime(user.m_9236_().m_46467_());
                }
            });
            UserPoseOverrider.resetRot(user);
        }
    }

    /**
     * Clears every cast, iterating a copy because clear removes entries from ACTIVE.
     */
    public static void clearRuntimeState() {
        for (Cast cast : new ArrayList<>(ACTIVE.values()))
            clear(cast.user);
    }

    /**
     * Keeps the cast only while the user passes m_6084_ and fails m_213877_, is in the cast's
     * level, holds the same stack object, and that blade is neither broken nor sealed and still
     * carries ART_ID; any failure clears the cast.
     */
    private static Cast validCast(LivingEntity user) {
        if (user == null || user.m_9236_().m_5776_())
            return null;
        Cast cast = ACTIVE.get(user.m_20148_());
        if (cast == null)
            return null;
        ISlashBladeState state = HeldBladeState.resolve(user);
        if (!user.m_6084_() || user.m_213877_() || user.m_9236_() != cast.level
                || user.m_21205_() != cast.blade || state == null || state.isBroken()
                || state.isSealed() || !ART_ID.equals(state.getSlashArtsKey())) {
            clear(user);
            return null;
        }
        return cast;
    }

    /**
     * True when the user's input commands include R_DOWN; false when the capability is absent.
     */
    private static boolean isHoldingRightClick(LivingEntity user) {
        return user.getCapability(CapabilityInputState.INPUT_STATE)
                .map(inputState -> inputState.getCommands()
                        .contains(InputCommand.R_DOWN))
                .orElse(false);
    }

    /**
     * Sets the cooldown end to now plus cooldownTicks, e.g. now 1000 and 60 ticks gives 1060.
     */
    private static void refreshCooldown(Cast cast) {
        int ticks = cast.tuning.cooldownTicks();
        SlashArtCooldownHelper.setCooldown(cast.blade, cast.user.m_9236_().m_46467_() + ticks,
                ticks);
    }

    private static void restrictMovement(Cast cast) {
        AttributeInstance limit = cast.user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        // Writes the limit base only when it differs from movementSpeedLimit, then clamps the
        // current velocity immediately.
        if (limit != null && limit.m_22115_() != cast.tuning.movementSpeedLimit())
            limit.m_22100_(cast.tuning.movementSpeedLimit());
        cast.user.m_20256_(limitHorizontalMovement(cast.user,
                cast.user.m_20184_()));
    }

    private static void addMovementMarker(LivingEntity user, UUID id, String name) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        // Added once; the zero ADDITION value leaves the attribute's value unchanged.
        if (speed != null && speed.m_22111_(id) == null)
            speed.m_22118_(new AttributeModifier(id, name, 0.0,
                    AttributeModifier.Operation.ADDITION));
    }

    private static void unlockMovement(LivingEntity user) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        // Base -1 is the unlocked state read by isMovementLimited and limitHorizontalMovement.
        if (limit != null && limit.m_22115_() != -1.0)
            limit.m_22100_(-1.0);
    }

    private static void unlockComboInput(LivingEntity user) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null)
            speed.m_22120_(CAST_MARKER);
    }

    private static ResourceLocation combo(String path) {
        return new ResourceLocation("slashblade", path);
    }

    /**
     * flurry records whether the slash was spawned while looping; reward is the round's shared
     * RoundReward or null.
     */
    private record PendingSlash(SlashHitWindow window, boolean flurry,
                                RoundReward reward) {
    }

    /**
     * firstSlashAssigned marks that a slash already carries this reward, granted that its gain was
     * paid.
     */
    private static final class RoundReward {
        boolean firstSlashAssigned;
        boolean granted;
    }

    /**
     * combo is the current stage, expectedMotion the motion onMotion still awaits, rounds counts
     * loop rounds including B1, and loopIndex picks the next combo_b id.
     */
    private static final class Cast {
        final List<PendingSlash> slashes = new ArrayList<>();
        final LivingEntity user;
        final Level level;
        final ItemStack blade;
        final AddonConfig.XDriveExTuning tuning;
        ResourceLocation combo = B1;
        ResourceLocation expectedMotion = B1;
        long stageStarted;
        /**
         * Long.MIN_VALUE never equals a real tick, so the first tickCombo call of a stage runs.
         */
        long lastTick = Long.MIN_VALUE;
        RoundReward round = new RoundReward();
        int rounds = 1;
        int loopIndex = 1;
        boolean looping = true;

        Cast(LivingEntity user, ItemStack blade, AddonConfig.XDriveExTuning tuning) {
            this.user = user;
            this.level = user.m_9236_();
            this.blade = blade;
            this.tuning = tuning;
            this.stageStarted = user.m_9236_().m_46467_();
        }
    }
}
