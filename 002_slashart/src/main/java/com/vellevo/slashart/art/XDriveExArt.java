/*
 * Runs a multi-stage blade art: begin stores a Cast for the user in ACTIVE, and event handlers
 * plus the tickCombo hook move it through a looping flurry (combo_b1, then combo_b2 to combo_b6 in
 * a cycle) and three ending stages until it is cleared. Each handled combo tick spawns slash
 * effects tagged with the cast id and a precomputed damage, and hitSlash deals that damage only
 * while the same cast is still valid. onTimeout picks each next stage and spends rank units for
 * extra rounds, and onMotion drops the cast when the blade plays an unexpected motion. A custom
 * movement-limit attribute caps horizontal speed during the loop, with a negative value meaning no
 * cap. A zero-amount speed modifier marks combo input as locked.
 */
package com.vellevo.slashart.art;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.entity.SharedBladeVisual;
import com.vellevo.slashart.legacy.LegacyBladeEvents;
import com.vellevo.slashart.mechanic.SlashArtCooldownHelper;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAAttributeRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.inputstate.IInputState;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.InputCommand;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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

/**
 * All state is static and the constructor is private; the annotation registers the static handlers
 * on the Forge event bus.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class XDriveExArt {
    /**
     * begin and validCast only accept a blade whose slash art key equals this id.
     */
    public static final ResourceLocation ART_ID =
            new ResourceLocation("star_fantasy", "x_drive_ex");

    private static final ResourceLocation B1 = combo("combo_b1");
    private static final ResourceLocation END = combo("combo_b_end");
    private static final ResourceLocation END2 = combo("combo_b_end2");
    private static final ResourceLocation END3 = combo("combo_b_end3");
    private static final ResourceLocation NONE = combo("none");

    /**
     * Added as a 0.0 ADDITION modifier, so it leaves speed unchanged; only its presence matters to
     * isComboInputLocked.
     */
    private static final UUID CAST_MARKER = UUID.fromString("7bcb5667-0e4e-4a5a-99be-e7221f6eb152");
    private static final String CAST_TAG = "VelleVoXDriveExCast";
    /**
     * Holds the damage computed when the slash spawns; hitSlash applies this value instead of
     * recomputing it.
     */
    private static final String DAMAGE_TAG = "VelleVoXDriveExDamage";
    /**
     * Records whether the slash was spawned during the looping stage, which selects the
     * knockback-free hit path.
     */
    private static final String FLURRY_TAG = "VelleVoXDriveExFlurry";
    /**
     * Set only around a single flurry hit so onKnockBack can cancel knockback for exactly that
     * entity.
     */
    private static final ThreadLocal<Entity> NO_KNOCKBACK_TARGET = new ThreadLocal<>();
    /**
     * One cast per user UUID; begin clears any earlier cast before storing a new one.
     */
    private static final Map<UUID, Cast> ACTIVE = new HashMap<>();

    private XDriveExArt() {}

    public static void begin(LivingEntity user) {
        // Returns without starting a cast unless m_5776_ is false and m_20096_ is true for the
        // user.
        if (user.m_9236_().m_5776_() || !user.m_20096_()) return;
        ItemStack blade = user.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null || !ART_ID.equals(state.getSlashArtsKey())) return;

        // Clearing first resets the old cast's combo and pose, so a recast never leaves two casts
        // fighting over the blade.
        clear(user);
        Cast cast = new Cast(user, blade, AddonConfig.xDriveEx());
        ACTIVE.put(user.m_20148_(), cast);
        addMovementMarker(user, CAST_MARKER, "X Drive Ex Cast");
        restrictMovement(cast);
        refreshCooldown(cast);
        // Sets the blade to B1, which matches the new Cast's initial combo, so onPlayerTick does
        // not clear it on the next tick.
        state.updateComboSeq(user, B1);
    }

    public static boolean isActive(LivingEntity user) {
        return validCast(user) != null;
    }

    public static boolean isMovementLimited(LivingEntity user) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        // Reads the attribute, not ACTIVE, so it also works where ACTIVE is never filled.
        return limit != null && limit.m_22135_() >= 0;
    }

    public static boolean isComboInputLocked(LivingEntity user) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        // The marker is removed only by clear, so input stays locked as long as either the cast or
        // the marker remains.
        return isActive(user) || speed != null && speed.m_22111_(CAST_MARKER) != null;
    }

    /**
     * Example: limit 0.1 and movement (0.3, 0, 0.4) give length 0.5 and scale 0.2, so the result
     * is (0.06, 0, 0.08). A missing attribute or a negative limit returns the movement unchanged.
     * Vertical motion is never scaled.
     */
    public static Vec3 limitHorizontalMovement(LivingEntity user, Vec3 movement) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        if (limit == null) return movement;
        double maxSpeed = limit.m_22135_();
        if (maxSpeed < 0) return movement;
        double length = movement.m_165924_();
        if (length <= maxSpeed) return movement;
        double scale = maxSpeed / length;
        return new Vec3(movement.f_82479_ * scale, movement.f_82480_, movement.f_82481_ * scale);
    }

    /**
     * Returns true when this class handled the combo tick. It returns false if no valid cast is on
     * this combo, or if the cast is in END2 or END3.
     */
    public static boolean tickCombo(LivingEntity user, ComboState comboState) {
        Cast cast = validCast(user);
        if (cast == null || !cast.combo.equals(ComboState.getRegistryKey(comboState))) return false;
        if (!cast.looping && !END.equals(cast.combo)) return false;
        long now = user.m_9236_().m_46467_();
        // A second call in the same tick returns true without spawning anything, so slashes are
        // never duplicated.
        if (cast.lastTick == now) return true;
        cast.lastTick = now;
        // stageStarted is reset on every stage change, so elapsed counts from the start of the
        // current stage.
        long elapsed = now - cast.stageStarted;
        if (cast.looping) {
            restrictMovement(cast);
            if (B1.equals(cast.combo)) {
                // B1 spawns two slashes at elapsed 6 and seven flurry slashes at 7 to 13, for nine
                // in all. Each gets a ninth of the multiplier, so the full set sums to the
                // multiplier.
                if (elapsed == 6) {
                    spawnSlash(cast, -30, Vec3.f_82478_, false, false,
                            cast.tuning.slashDamageMultiplier() / 9.0);
                    spawnSlash(cast, 145, Vec3.f_82478_, true, false,
                            cast.tuning.slashDamageMultiplier() / 9.0);
                } else if (elapsed >= 7 && elapsed <= 13) {
                    // Even elapsed values (8, 10, 12) produce reversed flurry slashes.
                    spawnFlurrySlash(cast, elapsed % 2 == 0,
                            cast.tuning.slashDamageMultiplier() / 9.0);
                }
            } else if (elapsed >= 0 && elapsed <= 6) {
                // Later loop stages spawn seven slashes at elapsed 0 to 6, so each takes a
                // seventh. Odd elapsed values are reversed here.
                spawnFlurrySlash(cast, elapsed % 2 != 0,
                        cast.tuning.slashDamageMultiplier() / 7.0);
            }
        } else {
            if (elapsed == 9 || elapsed == 10) {
                // At 9 the slash has roll 0 and is critical; at 10 it has roll 5 and is muted.
                // Each deals half of finisherDamageMultiplier with a random sideways offset.
                spawnSlash(cast, elapsed == 9 ? 0 : 5, new Vec3(user.m_217043_().m_188501_() - 0.5f, 0.8, 0), elapsed == 10, elapsed == 9,
                        cast.tuning.finisherDamageMultiplier() / 2.0);
            }
            // Holds the rotation override from 9 to 13 and releases it at 14.
            if (elapsed >= 9 && elapsed <= 13) UserPoseOverrider.setRot(user, 72, true);
            if (elapsed == 14) UserPoseOverrider.resetRot(user);
        }
        return true;
    }

    private static void spawnFlurrySlash(Cast cast, boolean reverse, double multiplier) {
        // Starts from a base of 90 or -90, chosen by reverse, and adds a random spread of up to
        // 180 scaled by the random float.
        float roll = (reverse ? 90 : -90) + cast.user.m_217043_().m_188501_() * 180;
        spawnSlash(cast, roll, AttackManager.genRushOffset(cast.user), reverse, false, multiplier);
    }

    private static void spawnSlash(Cast cast, float roll, Vec3 offset, boolean mute,
                                   boolean critical, double multiplier) {
        // Passes 0.0 as the last argument; the slash's real damage is stored under DAMAGE_TAG and
        // dealt through hitSlash.
        EntitySlashEffect slash = AttackManager.doSlash(cast.user, roll, offset, mute, critical, 0.0);
        if (slash == null) return;
        SharedBladeVisual.enable(slash);
        // Each Cast has a random id, so slashes left over from an earlier cast fail the id check
        // in hitSlash.
        slash.getPersistentData().m_128362_(CAST_TAG, cast.id);
        slash.getPersistentData().m_128379_(FLURRY_TAG, cast.looping);
        // Example: an f_22281_ value of 12 and slashDamageMultiplier 4.5 divided by 9 give 12 ×
        // 0.5 = 6 before the global multipliers.
        double damage = cast.user.m_21133_(Attributes.f_22281_) * multiplier;
        slash.getPersistentData().m_128347_(DAMAGE_TAG,
                DamageScalingHelper.applyGlobalDamageMultipliers(cast.user, damage));
    }

    public static boolean isComboSlash(EntitySlashEffect slash) {
        return slash.getPersistentData().m_128403_(CAST_TAG);
    }

    public static boolean isFlurrySlash(EntitySlashEffect slash) {
        return isComboSlash(slash) && slash.getPersistentData().m_128471_(FLURRY_TAG);
    }

    /**
     * Returns the entities it attacked. It returns an empty list when the slash does not belong to
     * the owner's current valid cast or its stored damage is not positive.
     */
    public static List<Entity> hitSlash(EntitySlashEffect slash, LivingEntity owner,
                                        Consumer<LivingEntity> beforeHit, List<Entity> exclude) {
        Cast cast = validCast(owner);
        if (cast == null || !cast.id.equals(slash.getPersistentData().m_128342_(CAST_TAG))) {
            return List.of();
        }
        double damage = slash.getPersistentData().m_128459_(DAMAGE_TAG);
        if (damage <= 0.0) return List.of();
        // Targets are gathered around the owner, not the slash, and copied into a new list because
        // removeAll changes it.
        List<Entity> targets = new ArrayList<>(TargetSelector.getTargettableEntitiesWithinAABB(owner.m_9236_(), owner));
        if (exclude != null) targets.removeAll(exclude);
        for (Entity target : targets) {
            // Only non-flurry hits run beforeHit, and only on living targets.
            if (!isFlurrySlash(slash)) {
                if (target instanceof LivingEntity living) beforeHit.accept(living);
                AttackManager.doAttackWith(owner.m_269291_().m_269104_(slash, owner),
                        (float) damage, target, true, false);
                continue;
            }

            // Flurry hits keep the target's motion and suppress knockback
            Entity previousTarget = NO_KNOCKBACK_TARGET.get();
            Vec3 previousMotion = target.m_20184_();
            NO_KNOCKBACK_TARGET.set(target);
            try {
                AttackManager.doAttackWith(owner.m_269291_().m_269104_(slash, owner),
                        (float) damage, target, true, false);
            } finally {
                // Runs even if the attack throws. It restores the target's motion and puts back
                // any outer target, so nested hits keep their own suppression.
                target.m_20256_(previousMotion);
                if (previousTarget == null) NO_KNOCKBACK_TARGET.remove();
                else NO_KNOCKBACK_TARGET.set(previousTarget);
            }
        }
        return targets;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Compares identity, so only the exact entity being hit by the flurry loses its knockback.
        if (event.getEntity() == NO_KNOCKBACK_TARGET.get()) event.setCanceled(true);
    }

    /**
     * Runs at lowest priority, so it sees earlier cancellations and earlier changes to the combo.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTimeout(LegacyBladeEvents.NextOfTimeOutComboEvent event) {
        Cast cast = validCast(event.getUser());
        if (cast == null || event.isCanceled()
                || !cast.combo.equals(event.getSlashBladeState().getComboSeq())) return;
        ResourceLocation next;
        if (cast.looping) {
            // The first rounds up to minimumRounds are free. Example: with 3, the first two
            // timeouts continue (rounds 2, then 3), and the third needs right-click held plus a
            // successful rank payment.
            boolean keepSlashing = cast.rounds < cast.tuning.minimumRounds();
            if (!keepSlashing && isHoldingRightClick(cast.user)) {
                double cost = cast.tuning.extraRoundRankCost();
                keepSlashing = SlashArtRankHelper.tryConsumeDisplayedRankUnits(
                        cast.user, cost, cost);
            }
            if (keepSlashing) {
                cast.rounds++;
                // Cycles 2 to 6 and then back to 2, never returning to B1.
                cast.loopIndex = cast.loopIndex >= 6 ? 2 : cast.loopIndex + 1;
                next = combo("combo_b" + cast.loopIndex);
                // Restarts the cooldown so it counts from the latest extra round.
                refreshCooldown(cast);
            } else {
                cast.looping = false;
                // Movement is released once the loop ends, while the ending stages still play.
                unlockMovement(cast.user);
                next = END;
            }
        } else if (END.equals(cast.combo)) {
            next = END2;
        } else if (END2.equals(cast.combo)) {
            next = END3;
        } else {
            // After END3 the cast is removed and the combo is sent to none.
            clear(cast.user);
            event.setNextCombo(NONE);
            return;
        }
        cast.combo = next;
        cast.expectedMotion = next;
        cast.stageStarted = cast.user.m_9236_().m_46467_();
        // Resetting lastTick keeps tickCombo from skipping the first tick of the new stage.
        cast.lastTick = Long.MIN_VALUE;
        event.setNextCombo(next);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onNextCombo(LegacyBladeEvents.NextComboEvent event) {
        // At highest priority it pins the next combo to the current one, so normal attack input
        // cannot advance the blade mid-cast.
        if (isComboInputLocked(event.getUser())) {
            event.setNextCombo(event.getSlashBladeState().getComboSeq());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMotion(BladeMotionEvent event) {
        Cast cast = validCast(event.getEntity());
        if (cast == null) return;
        // Once the expected motion plays, expectedMotion becomes null, so any further motion event
        // before the next stage change clears the cast.
        if (event.isCanceled() || !event.getCombo().equals(cast.expectedMotion)) clear(event.getEntity());
        else cast.expectedMotion = null;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // When m_5776_ is true there is no cast lookup; the player's velocity is only clamped by
        // the attribute.
        if (event.player.m_9236_().m_5776_()) {
            event.player.m_20256_(limitHorizontalMovement(event.player, event.player.m_20184_()));
            return;
        }
        Cast cast = validCast(event.player);
        if (cast == null) return;
        ResourceLocation current = cast.blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getComboSeq()).orElse(NONE);
        // Clears the cast if the blade's combo has moved on without this class. Otherwise it
        // reapplies the movement cap every tick while looping.
        if (!cast.combo.equals(current)) clear(event.player);
        else if (cast.looping) restrictMovement(cast);
    }

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity user = event.getEntity();
        if (!isMovementLimited(user)) return;
        Vec3 velocity = limitHorizontalMovement(user, user.m_20184_());
        // Caps horizontal velocity and keeps vertical velocity at or below zero, so a jump adds no
        // lift while limited.
        user.m_20334_(velocity.f_82479_, Math.min(0.0, velocity.f_82480_), velocity.f_82481_);
    }

    /**
     * Death, logout, dimension change and login all drop any cast and movement restrictions for
     * the entity.
     */
    @SubscribeEvent public static void onDeath(LivingDeathEvent event) { clear(event.getEntity()); }
    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) { clear(event.getEntity()); }
    @SubscribeEvent public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        clear(event.getEntity());
    }
    @SubscribeEvent public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) { clear(event.getEntity()); }

    /**
     * Does nothing when m_5776_ is true. It always unlocks movement and removes the marker, even
     * without a cast. The combo is reset only if the blade still shows this cast's combo, so a
     * combo set elsewhere is not overwritten.
     */
    public static void clear(LivingEntity user) {
        if (user.m_9236_().m_5776_()) return;
        Cast cast = ACTIVE.remove(user.m_20148_());
        unlockMovement(user);
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(CAST_MARKER);
        if (cast != null) {
            cast.blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(capability -> {
                ISlashBladeState state = (ISlashBladeState) capability;
                if (cast.combo.equals(state.getComboSeq())) {
                    state.setComboSeq(NONE);
                    state.setLastActionTime(user.m_9236_().m_46467_());
                }
            });
            UserPoseOverrider.resetRot(user);
        }
    }

    public static void clearRuntimeState() {
        // Iterates over a copy because clear removes entries from ACTIVE.
        for (Cast cast : new ArrayList<>(ACTIVE.values())) clear(cast.user);
    }

    /**
     * Any mismatch clears the cast as a side effect: the user must pass m_6084_ and m_213877_,
     * stay in the same level, hold the same stack instance, and keep an unbroken, unsealed blade
     * with this art.
     */
    private static Cast validCast(LivingEntity user) {
        if (user == null || user.m_9236_().m_5776_()) return null;
        Cast cast = ACTIVE.get(user.m_20148_());
        if (cast == null) return null;
        ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (!user.m_6084_() || user.m_213877_() || user.m_9236_() != cast.level
                || user.m_21205_() != cast.blade || state == null || state.isBroken()
                || state.isSealed() || !ART_ID.equals(state.getSlashArtsKey())) {
            clear(user);
            return null;
        }
        return cast;
    }

    private static boolean isHoldingRightClick(LivingEntity user) {
        // Returns false when the user has no input-state capability.
        return user.getCapability(CapabilityInputState.INPUT_STATE)
                .map(capability -> capability.getCommands().contains(InputCommand.R_DOWN))
                .orElse(false);
    }

    private static void refreshCooldown(Cast cast) {
        int ticks = cast.tuning.cooldownTicks();
        // The cooldown ends at the current level time plus the configured ticks.
        SlashArtCooldownHelper.setCooldown(cast.blade,
                cast.user.m_9236_().m_46467_() + ticks, ticks);
    }

    private static void restrictMovement(Cast cast) {
        AttributeInstance limit = cast.user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        // Writes the limit only when it differs from the tuning value, then clamps the current
        // velocity at once.
        if (limit != null && limit.m_22115_() != cast.tuning.movementSpeedLimit()) {
            limit.m_22100_(cast.tuning.movementSpeedLimit());
        }
        cast.user.m_20256_(limitHorizontalMovement(cast.user, cast.user.m_20184_()));
    }

    private static void addMovementMarker(LivingEntity user, UUID id, String name) {
        AttributeInstance speed = user.m_21051_(Attributes.f_22279_);
        // Skips the add when a modifier with this id is already present, so repeated calls are
        // harmless.
        if (speed != null && speed.m_22111_(id) == null) {
            speed.m_22118_(new AttributeModifier(id, name, 0.0, AttributeModifier.Operation.ADDITION));
        }
    }

    private static void unlockMovement(LivingEntity user) {
        AttributeInstance limit = user.m_21051_(CSAAttributeRegistry.X_DRIVE_EX_MOVEMENT_LIMIT.get());
        // -1 is the negative value that the limit checks treat as no cap.
        if (limit != null && limit.m_22115_() != -1) limit.m_22100_(-1.0);
    }

    private static ResourceLocation combo(String path) {
        // Combo ids use the slashblade namespace, unlike ART_ID.
        return new ResourceLocation("slashblade", path);
    }

    /**
     * Mutable per-cast state. rounds starts at 1 because B1 counts as the first round, and
     * loopIndex 1 stands for B1.
     */
    private static final class Cast {
        final UUID id = UUID.randomUUID();
        final LivingEntity user;
        final Level level;
        final ItemStack blade;
        final AddonConfig.XDriveExTuning tuning;
        ResourceLocation combo = B1;
        ResourceLocation expectedMotion = B1;
        long stageStarted;
        long lastTick = Long.MIN_VALUE;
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
