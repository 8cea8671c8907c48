/*
 * Tracks fire-blade marks, which are entities that collect stacks on a target for one owner and
 * one effect source tag. Two static indexes are kept in step: owner, then source tag, then target,
 * maps to one mark UUID; and target maps to the set of its mark UUIDs. A new stack either goes to
 * the indexed live mark or spawns and registers a new one. Marks call registerMark and
 * unregisterMark to keep both indexes current. Target death and owner removal walk the indexes to
 * detonate or discard marks. A separate per-tick counter caps explosion hits per target.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.FireBladeMarkEntity;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public final class FireBladeHelper {
    /**
     * At most one mark UUID is held per owner, source tag and target. Empty inner maps are pruned,
     * so a present owner key has at least one entry.
     */
    private static final Map<UUID, Map<String, Map<UUID, UUID>>> MARKS_BY_OWNER = new HashMap<>();
    /**
     * Reverse index used to find every mark on a target, whatever its owner or source.
     */
    private static final Map<UUID, Set<UUID>> MARKS_BY_TARGET = new HashMap<>();
    private static final Map<UUID, Integer> EXPLOSION_DAMAGE_HITS_BY_TARGET = new HashMap<>();
    /**
     * Game time the hit counts belong to. When the time differs, the counts are from an earlier
     * tick and are dropped.
     */
    private static long explosionDamageHitTick = Long.MIN_VALUE;

    private FireBladeHelper() {
    }

    /**
     * Both effects are tried independently with their own tuning. A blade holding both can place
     * two separate marks on one target, because each uses its own effect id path as source tag.
     */
    public static void tryApplyStacksFromSkillDamage(LivingEntity attacker, LivingEntity target) {
        if (!(attacker instanceof Player player) || target == null || !target.m_6084_()) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        ISlashBladeState state = HeldBladeState.resolve(player);
        if (state == null) {
            return;
        }

        tryApplyConfiguredStack(player, target, state, CSASpecialEffectRegistry.FIRE_BLADE, SpecialEffectConfig.fireBlade());
        tryApplyConfiguredStack(player, target, state, CSASpecialEffectRegistry.FIRE_BLADE_EX, SpecialEffectConfig.fireBladeEx());
    }

    public static boolean tryApplyConfiguredStack(Player player,
                                                  LivingEntity target,
                                                  ISlashBladeState state,
                                                  RegistryObject<SpecialEffect> effect,
                                                  SpecialEffectConfig.FireBladeTuning tuning) {
        ResourceLocation effectId = effect.getId();
        // The identity check rejects a state object that is no longer the one resolved for the
        // player's held blade.
        if (player == null
                || target == null
                || state == null
                || HeldBladeState.resolve(player) != state
                || effectId == null
                || !state.hasSpecialEffect(effectId)
                || tuning.triggerChance() <= 0.0D) {
            return false;
        }
        if (effect.get().getRequestLevel() > player.f_36078_) {
            return false;
        }
        // A chance of 1 or more skips the roll. Otherwise a roll in [0, 1) must be below it: at
        // chance 0.25, a roll of 0.3 fails.
        if (tuning.triggerChance() < 1.0D
                && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return false;
        }

        return applyStack(player, target, tuning, effectId.m_135815_(), state.getColorCode());
    }

    public static boolean applyStack(Player player,
                                     LivingEntity target,
                                     SpecialEffectConfig.FireBladeTuning tuning,
                                     String sourceTag,
                                     int bubbleColor) {
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel serverLevel) || target == null || !target.m_6084_()) {
            return false;
        }

        String normalizedSourceTag = FireBladeMarkEntity.normalizeSourceTag(sourceTag);
        // An indexed live mark for this owner, target and source absorbs the stack, and its result
        // is returned. Stale index entries are removed during the lookup.
        FireBladeMarkEntity existing = resolveIndexedMark(serverLevel, player.m_20148_(), target.m_20148_(), normalizedSourceTag);
        if (existing != null) {
            return existing.tryAddStack(player, target, tuning, normalizedSourceTag, bubbleColor, serverLevel.m_46467_());
        }

        FireBladeMarkEntity mark = new FireBladeMarkEntity(CSAEntityRegistry.FIRE_BLADE_MARK.get(), serverLevel);
        mark.configure(player, target, tuning, normalizedSourceTag, bubbleColor, serverLevel.m_46467_());
        serverLevel.m_7967_(mark);
        // Indexing comes after the mark is added to the level. A mark with a null owner or target
        // UUID is not indexed.
        registerMark(mark);
        return true;
    }

    /**
     * Returns whether one more explosion hit may count on the target this tick. A null target, a
     * non-positive cap or a non-server level always allows it without counting. With a cap of 2,
     * the first two calls in a tick return true, the third returns false, and the next tick starts
     * over.
     */
    public static boolean tryCountExplosionDamageHit(LivingEntity target, int maxHitsPerTargetPerTick) {
        if (target == null || maxHitsPerTargetPerTick <= 0) {
            return true;
        }
        if (!(target.m_9236_() instanceof ServerLevel serverLevel)) {
            return true;
        }

        // Hit counts are kept only for the current game tick.
        long gameTime = serverLevel.m_46467_();
        if (gameTime != explosionDamageHitTick) {
            EXPLOSION_DAMAGE_HITS_BY_TARGET.clear();
            explosionDamageHitTick = gameTime;
        }

        UUID targetUuid = target.m_20148_();
        int currentHits = EXPLOSION_DAMAGE_HITS_BY_TARGET.getOrDefault(targetUuid, 0);
        if (currentHits >= maxHitsPerTargetPerTick) {
            return false;
        }

        EXPLOSION_DAMAGE_HITS_BY_TARGET.put(targetUuid, currentHits + 1);
        return true;
    }

    public static void registerMark(FireBladeMarkEntity mark) {
        UUID ownerUuid = mark.getIndexedOwnerUuid();
        UUID targetUuid = mark.getTrackedTargetUuid();
        if (ownerUuid == null || targetUuid == null) {
            return;
        }

        // put replaces any earlier mark UUID for the same owner, source and target, while the
        // target set only grows here.
        MARKS_BY_OWNER.computeIfAbsent(ownerUuid, ignored -> new HashMap<>())
                .computeIfAbsent(mark.getSourceTag(), ignored -> new HashMap<>())
                .put(targetUuid, mark.m_20148_());
        MARKS_BY_TARGET.computeIfAbsent(targetUuid, ignored -> new HashSet<>()).add(mark.m_20148_());
        mark.markIndexRegistered();
    }

    public static void unregisterMark(FireBladeMarkEntity mark) {
        UUID ownerUuid = mark.getIndexedOwnerUuid();
        UUID targetUuid = mark.getTrackedTargetUuid();

        if (ownerUuid != null) {
            Map<String, Map<UUID, UUID>> bySource = MARKS_BY_OWNER.get(ownerUuid);
            Map<UUID, UUID> byTarget = bySource == null ? null : bySource.get(mark.getSourceTag());
            if (byTarget != null) {
                // The two-argument remove leaves the slot alone if it now points to a different
                // mark, so a newer mark for the same slot stays indexed.
                byTarget.remove(targetUuid, mark.m_20148_());
                if (byTarget.isEmpty()) {
                    bySource.remove(mark.getSourceTag());
                }
                // Placed inside the byTarget check because bySource is only known non-null there.
                if (bySource.isEmpty()) {
                    MARKS_BY_OWNER.remove(ownerUuid);
                }
            }
        }

        if (targetUuid != null) {
            Set<UUID> markIds = MARKS_BY_TARGET.get(targetUuid);
            if (markIds != null) {
                markIds.remove(mark.m_20148_());
                if (markIds.isEmpty()) {
                    MARKS_BY_TARGET.remove(targetUuid);
                }
            }
        }
        mark.markIndexUnregistered();
    }

    /**
     * Only marks found in the target's own level are visited.
     */
    public static void detonateMarksForTarget(LivingEntity target) {
        if (target == null) {
            return;
        }
        if (!(target.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Set<UUID> markIds = MARKS_BY_TARGET.get(target.m_20148_());
        if (markIds == null || markIds.isEmpty()) {
            return;
        }

        // The loop runs over a copy so the set can change, here or in a detonating mark, without
        // breaking the iteration.
        for (UUID markId : new ArrayList<>(markIds)) {
            Entity entity = serverLevel.m_8791_(markId);
            if (entity instanceof FireBladeMarkEntity mark && mark.matchesTarget(target)) {
                mark.detonateBecauseTargetDied();
            } else {
                // UUIDs that resolve to no mark, or to a mark on another target, are dropped from
                // the set.
                markIds.remove(markId);
            }
        }

        if (markIds.isEmpty()) {
            MARKS_BY_TARGET.remove(target.m_20148_());
        }
    }

    /**
     * Discards each indexed mark in the owner's level that still matches the owner. The owner's
     * whole index entry is then removed, whether or not each mark was found.
     */
    public static void discardMarksForOwner(LivingEntity owner) {
        if (owner == null) {
            return;
        }
        if (!(owner.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Map<String, Map<UUID, UUID>> bySource = MARKS_BY_OWNER.get(owner.m_20148_());
        if (bySource == null || bySource.isEmpty()) {
            return;
        }

        for (Map<UUID, UUID> byTarget : new ArrayList<>(bySource.values())) {
            for (UUID markId : new ArrayList<>(byTarget.values())) {
                Entity entity = serverLevel.m_8791_(markId);
                if (entity instanceof FireBladeMarkEntity mark && mark.matchesOwner(owner)) {
                    mark.m_146870_();
                }
            }
        }

        // Entries in MARKS_BY_TARGET are not touched here.
        MARKS_BY_OWNER.remove(owner.m_20148_());
    }

    /**
     * Returns the mark only if the entity exists in this level, passes its m_6084_ check and still
     * matches all three keys. Any other indexed entry is treated as stale.
     */
    private static FireBladeMarkEntity resolveIndexedMark(ServerLevel serverLevel,
                                                          UUID ownerUuid,
                                                          UUID targetUuid,
                                                          String sourceTag) {
        Map<String, Map<UUID, UUID>> bySource = MARKS_BY_OWNER.get(ownerUuid);
        Map<UUID, UUID> byTarget = bySource == null ? null : bySource.get(sourceTag);
        if (byTarget == null) {
            return null;
        }

        UUID markId = byTarget.get(targetUuid);
        if (markId == null) {
            return null;
        }

        Entity entity = serverLevel.m_8791_(markId);
        // On a mismatch, the index removal below is by key, unlike unregisterMark.
        if (entity instanceof FireBladeMarkEntity mark
                && mark.m_6084_()
                && mark.matchesOwnerTargetAndSource(ownerUuid, targetUuid, sourceTag)) {
            return mark;
        }

        // Stale index entry: the mark is gone or no longer matches.
        removeIndexedMark(ownerUuid, sourceTag, targetUuid, markId);
        return null;
    }

    private static void removeIndexedMark(UUID ownerUuid, String sourceTag, UUID targetUuid, UUID markId) {
        Map<String, Map<UUID, UUID>> bySource = MARKS_BY_OWNER.get(ownerUuid);
        Map<UUID, UUID> byTarget = bySource == null ? null : bySource.get(sourceTag);
        if (byTarget != null) {
            byTarget.remove(targetUuid);
            if (byTarget.isEmpty()) {
                bySource.remove(sourceTag);
            }
            if (bySource.isEmpty()) {
                MARKS_BY_OWNER.remove(ownerUuid);
            }
        }

        Set<UUID> markIds = MARKS_BY_TARGET.get(targetUuid);
        if (markIds != null) {
            markIds.remove(markId);
            if (markIds.isEmpty()) {
                MARKS_BY_TARGET.remove(targetUuid);
            }
        }
    }

    /**
     * Prunes only null mark UUIDs and the containers they leave empty. It does not look any entity
     * up.
     */
    public static void clearRemovedMarks() {
        MARKS_BY_OWNER.entrySet().removeIf(ownerEntry -> {
            Map<String, Map<UUID, UUID>> bySource = ownerEntry.getValue();
            bySource.entrySet().removeIf(sourceEntry -> {
                Map<UUID, UUID> byTarget = sourceEntry.getValue();
                byTarget.entrySet().removeIf(entry -> entry.getValue() == null);
                return byTarget.isEmpty();
            });
            return bySource.isEmpty();
        });
        MARKS_BY_TARGET.entrySet().removeIf(entry -> {
            Set<UUID> markIds = entry.getValue();
            markIds.removeIf(markId -> markId == null);
            return markIds.isEmpty();
        });
    }

    /**
     * explosionDamageHitTick is kept, but with the counts cleared the next check starts from zero
     * anyway.
     */
    public static void clearRuntimeState() {
        MARKS_BY_OWNER.clear();
        MARKS_BY_TARGET.clear();
        EXPLOSION_DAMAGE_HITS_BY_TARGET.clear();
    }
}
