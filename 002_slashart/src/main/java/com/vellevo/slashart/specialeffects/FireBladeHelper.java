/*
 * Tracks fire-blade mark entities that a player's skill damage places on targets. It keeps them in
 * two static indexes, one by owner and one by target, so a later hit can find the existing mark
 * and a death or owner event can reach every related mark. tryApplyStacksFromSkillDamage reads the
 * held blade's state and tries both configured effects. Each effect that passes the effect, level
 * and chance gates reaches applyStack, which either hands the stack to the indexed mark's
 * tryAddStack or spawns and registers a new mark. Stale index entries are pruned when lookups
 * fail, and a separate per-tick counter limits explosion damage hits on each target.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.FireBladeMarkEntity;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public final class FireBladeHelper {
    /**
     * Owner UUID, then normalized source tag, then target UUID, maps to the mark entity's UUID.
     * Each owner, source and target combination therefore points to at most one mark, and empty
     * inner maps are pruned on removal.
     */
    private static final Map<UUID, Map<String, Map<UUID, UUID>>> MARKS_BY_OWNER = new HashMap<>();
    /**
     * Reverse index from a target UUID to the UUIDs of all registered marks on it, across owners
     * and sources, read when that target dies.
     */
    private static final Map<UUID, Set<UUID>> MARKS_BY_TARGET = new HashMap<>();
    /**
     * Hit counts per target UUID, valid only for the game tick held in explosionDamageHitTick.
     */
    private static final Map<UUID, Integer> EXPLOSION_DAMAGE_HITS_BY_TARGET = new HashMap<>();
    /**
     * Starting at Long.MIN_VALUE makes the first counted hit reset the map and adopt the current
     * game time.
     */
    private static long explosionDamageHitTick = Long.MIN_VALUE;

    /**
     * Only the index maps are emptied; mark entities already added to a level are not removed,
     * they just become unreachable through the indexes.
     */
    public static void clearRuntimeState() {
        MARKS_BY_OWNER.clear();
        MARKS_BY_TARGET.clear();
        EXPLOSION_DAMAGE_HITS_BY_TARGET.clear();
    }

    private FireBladeHelper() {
    }

    public static void tryApplyStacksFromSkillDamage(LivingEntity attacker, LivingEntity target) {
        // Gives up for a non-player attacker, a null target, a target failing m_6084_, or when
        // m_5776_ holds for the player's level. It also gives up below when the item from m_21205_
        // has no blade state.
        if (!(attacker instanceof Player player) || target == null || !target.m_6084_() || player.m_9236_().m_5776_()) {
            return;
        }

        ItemStack blade = player.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        if (state == null) {
            return;
        }

        // Both effects are tried independently, so a blade carrying both can add a stack from each
        // in one hit, each tagged from its own effect id.
        tryApplyConfiguredStack(
            player,
            target,
            state,
            CSASpecialEffectRegistry.FIRE_BLADE,
            SpecialEffectConfig.fireBlade()
        );
        tryApplyConfiguredStack(
            player,
            target,
            state,
            CSASpecialEffectRegistry.FIRE_BLADE_EX,
            SpecialEffectConfig.fireBladeEx()
        );
    }

    public static boolean tryApplyConfiguredStack(
        Player player,
        LivingEntity target,
        ISlashBladeState state,
        RegistryObject<SpecialEffect> effect,
        SpecialEffectConfig.FireBladeTuning tuning
    ) {
        ResourceLocation effectId = effect.getId();
        // A chance of zero or less disables the effect before any random draw is taken.
        if (player == null
            || target == null
            || state == null
            || effectId == null
            || !state.hasSpecialEffect(effectId)
            || tuning.triggerChance() <= 0D) {
            return false;
        }
        // Example: a request level of 5 against an f_36078_ of 4 rejects the stack.
        if (effect.get().getRequestLevel() > player.f_36078_) {
            return false;
        }
        // A chance of 1 or more skips the roll. For a chance of 0.25, a draw of 0.1 from m_188500_
        // continues and a draw of 0.6 returns false.
        if (tuning.triggerChance() < 1D && player.m_217043_().m_188500_() >= tuning.triggerChance()) {
            return false;
        }
        return applyStack(player, target, tuning, effectId.m_135815_(), state.getColorCode());
    }

    public static boolean applyStack(
        Player player,
        LivingEntity target,
        SpecialEffectConfig.FireBladeTuning tuning,
        String sourceTag,
        int bubbleColor
    ) {
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel serverLevel) || target == null || !target.m_6084_()) {
            return false;
        }

        // The tag is normalized before both the lookup and the new mark's configuration, so
        // differently written tags share one index key.
        String normalizedSourceTag = FireBladeMarkEntity.normalizeSourceTag(sourceTag);
        FireBladeMarkEntity existing = resolveIndexedMark(
            serverLevel,
            player.m_20148_(),
            target.m_20148_(),
            normalizedSourceTag
        );
        if (existing != null) {
            // An existing mark decides the result itself, and no new entity is spawned.
            return existing.tryAddStack(player, target, tuning, normalizedSourceTag, bubbleColor, serverLevel.m_46467_());
        }

        FireBladeMarkEntity mark = new FireBladeMarkEntity(CSAEntityRegistry.FIRE_BLADE_MARK.get(), serverLevel);
        // configure must run before registerMark, because registration reads the owner and target
        // UUIDs from the mark and silently skips when either is null.
        mark.configure(player, target, tuning, normalizedSourceTag, bubbleColor, serverLevel.m_46467_());
        serverLevel.m_7967_(mark);
        registerMark(mark);
        return true;
    }

    public static boolean tryCountExplosionDamageHit(LivingEntity target, int maxHitsPerTargetPerTick) {
        // True means the hit may deal damage. A null target, a non-positive cap or a non-server
        // level never limit hits.
        if (target == null || maxHitsPerTargetPerTick <= 0) {
            return true;
        }
        if (!(target.m_9236_() instanceof ServerLevel serverLevel)) {
            return true;
        }

        long gameTime = serverLevel.m_46467_();
        // Example with a cap of 2: in tick 500 three hits on one target return true, true, false.
        // The first hit in tick 501 clears the map and returns true.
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

        // A second mark for the same owner, source and target replaces the UUID stored in the
        // owner index.
        MARKS_BY_OWNER
            .computeIfAbsent(ownerUuid, ignored -> new HashMap<>())
            .computeIfAbsent(mark.getSourceTag(), ignored -> new HashMap<>())
            .put(targetUuid, mark.m_20148_());
        MARKS_BY_TARGET.computeIfAbsent(targetUuid, ignored -> new HashSet<>()).add(mark.m_20148_());
        // The mark is told it is indexed only when both UUIDs existed.
        mark.markIndexRegistered();
    }

    public static void unregisterMark(FireBladeMarkEntity mark) {
        UUID ownerUuid = mark.getIndexedOwnerUuid();
        UUID targetUuid = mark.getTrackedTargetUuid();
        if (ownerUuid != null) {
            Map<String, Map<UUID, UUID>> bySource = MARKS_BY_OWNER.get(ownerUuid);
            Map<UUID, UUID> byTarget = bySource == null ? null : bySource.get(mark.getSourceTag());
            if (byTarget != null) {
                // The two-argument remove deletes the entry only while it still points at this
                // mark, so a newer mark under the same key survives.
                byTarget.remove(targetUuid, mark.m_20148_());
                if (byTarget.isEmpty()) {
                    bySource.remove(mark.getSourceTag());
                }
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
     * Detonates each registered mark still bound to the dying target and drops index entries whose
     * entity is gone or now tracks someone else.
     */
    public static void detonateMarksForTarget(LivingEntity target) {
        if (target == null || !(target.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Set<UUID> markIds = MARKS_BY_TARGET.get(target.m_20148_());
        if (markIds == null || markIds.isEmpty()) {
            return;
        }

        // Iterates a copy because markIds is edited inside the loop.
        for (UUID markId : new ArrayList<>(markIds)) {
            Entity entity = serverLevel.m_8791_(markId);
            if (entity instanceof FireBladeMarkEntity mark && mark.matchesTarget(target)) {
                mark.detonateBecauseTargetDied();
            } else {
                markIds.remove(markId);
            }
        }

        // Rechecks emptiness after the loop, since the set may have been emptied during it.
        if (markIds.isEmpty()) {
            MARKS_BY_TARGET.remove(target.m_20148_());
        }
    }

    /**
     * Calls m_146870_ on every resolvable mark that still matches the owner, then drops the
     * owner's whole entry. Both map levels are copied first so the loops never walk a map being
     * changed.
     */
    public static void discardMarksForOwner(LivingEntity owner) {
        if (owner == null || !(owner.m_9236_() instanceof ServerLevel serverLevel)) {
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
        MARKS_BY_OWNER.remove(owner.m_20148_());
    }

    /**
     * Returns a mark only when its UUID resolves to a FireBladeMarkEntity that passes m_6084_ and
     * still matches owner, target and source. Otherwise the stale entry is removed from both
     * indexes and null sends applyStack down the spawn path.
     */
    private static FireBladeMarkEntity resolveIndexedMark(
        ServerLevel serverLevel,
        UUID ownerUuid,
        UUID targetUuid,
        String sourceTag
    ) {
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
        if (entity instanceof FireBladeMarkEntity mark
            && mark.m_6084_()
            && mark.matchesOwnerTargetAndSource(ownerUuid, targetUuid, sourceTag)) {
            return mark;
        }
        removeIndexedMark(ownerUuid, sourceTag, targetUuid, markId);
        return null;
    }

    /**
     * Unlike unregisterMark, this removes the owner-index entry by key whatever UUID it holds,
     * then prunes empty maps and the target set.
     */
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
     * Drops null mark UUIDs and prunes empty maps and sets from the bottom up, editing the indexes
     * in place through removeIf on their entry views.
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
}
