/*
 * Keeps a static in-memory index of explosion sword entities, keyed by owner UUID, then source
 * tag, then target UUID, with each target holding a list of sword UUIDs. spawnExplosionSword reads
 * this index to enforce a per-target cap. It spawns and registers new swords, and any swords over
 * the cap become refresh-only swords aimed at existing ones. The trigger and discard methods get
 * live swords through collectIndexedSwords, which resolves UUIDs against the ServerLevel and
 * prunes stale entries as it reads. They then act on each target's group of swords. The public
 * registerSword and unregisterSword keep the index in step with individual swords, and the
 * quick-sheath predicates match combo and slash art ids.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.config.SpecialEffectConfig;
import com.vellevo.slashart.entity.ExplosionSwordEntity;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASlashArtRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static members, and its private constructor blocks instances.
 */
public final class ExplosionSwordHelper {

    /**
     * Default source tag for the Player overloads. Swords with different tags are indexed apart,
     * so each tag's swords are counted, triggered and discarded separately.
     */
    public static final String SPECIAL_EFFECT_SOURCE = "explosion_sword";
    public static final String SECTOR_SLASH_DRIVE_FINAL_SOURCE = "sector_slash_drive_final";

    /**
     * These five combo ids are among those that make shouldTriggerOnQuickSheath return true.
     */
    private static final ResourceLocation COMBO_C_END = new ResourceLocation("slashblade", "combo_c_end");
    private static final ResourceLocation COMBO_A3_END3 = new ResourceLocation("slashblade", "combo_a3_end3");
    private static final ResourceLocation COMBO_A4_END = new ResourceLocation("slashblade", "combo_a4_end");
    private static final ResourceLocation COMBO_A4_EX_END2 = new ResourceLocation("slashblade", "combo_a4_ex_end2");
    private static final ResourceLocation COMBO_A5EX_END = new ResourceLocation("slashblade", "combo_a5ex_end");
    /**
     * The inner per-target maps are LinkedHashMaps, so target groups come out in the order they
     * were first registered. Sword lists keep insertion order. Only UUIDs are stored, so an entry
     * can outlive its entity until collectIndexedSwords prunes it. This is a plain HashMap with no
     * synchronization.
     */
    private static final Map<UUID, Map<String, Map<UUID, List<UUID>>>> SWORD_INDEX = new HashMap<>();

    /**
     * Drops every entry at once. Swords still in the world are then invisible to the trigger,
     * discard and refresh lookups, because those lookups go only through this index.
     */
    public static void clearRuntimeState() {
        SWORD_INDEX.clear();
    }

    private ExplosionSwordHelper() {
    }

    /**
     * Takes every number from the tuning record and tags the swords with SPECIAL_EFFECT_SOURCE at
     * visual scale 1.0.
     */
    public static void spawnExplosionSword(Player player, LivingEntity target,
            SpecialEffectConfig.ExplosionSwordTuning tuning) {
        spawnExplosionSword(player, target,
                tuning.stickDurationTicks(),
                tuning.swordCount(),
                tuning.impactDamage(),
                tuning.explosionDamage(),
            tuning.maxAttachedSwordsPerTarget(),
            tuning.explosionSplitHits(),
                SPECIAL_EFFECT_SOURCE);
    }

    /**
     * Defaults to cap 0, which means no per-target cap, 3 explosion split hits and visual scale
     * 1.0.
     */
    public static void spawnExplosionSword(LivingEntity owner, LivingEntity target, int stickDurationTicks,
            int swordCount, double impactDamage, double explosionDamage, String sourceTag) {
        spawnExplosionSword(owner, target, stickDurationTicks, swordCount, impactDamage, explosionDamage, 0, 3, sourceTag, 1.0D);
    }

    /**
     * Same defaults as above (cap 0, 3 split hits), but with a caller-chosen visual scale.
     */
    public static void spawnExplosionSword(LivingEntity owner, LivingEntity target, int stickDurationTicks,
            int swordCount, double impactDamage, double explosionDamage, String sourceTag, double visualScale) {
        spawnExplosionSword(owner, target, stickDurationTicks, swordCount, impactDamage, explosionDamage, 0, 3, sourceTag, visualScale);
    }

        /**
         * Uses visual scale 1.0.
         */
        public static void spawnExplosionSword(LivingEntity owner, LivingEntity target, int stickDurationTicks,
            int swordCount, double impactDamage, double explosionDamage, int maxAttachedSwordsPerTarget,
            int explosionSplitHits, String sourceTag) {
        spawnExplosionSword(owner, target, stickDurationTicks, swordCount, impactDamage, explosionDamage,
            maxAttachedSwordsPerTarget, explosionSplitHits, sourceTag, 1.0D);
        }

        public static void spawnExplosionSword(LivingEntity owner, LivingEntity target, int stickDurationTicks,
            int swordCount, double impactDamage, double explosionDamage, int maxAttachedSwordsPerTarget,
            int explosionSplitHits, String sourceTag, double visualScale) {
        // Does nothing unless owner.m_9236_() is a ServerLevel.
        if (!(owner.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Clamps the request to 1..16, which matches the 16 ring slots below. For example, 0
        // becomes 1 and 40 becomes 16.
        int safeSwordCount = Math.max(1, Math.min(swordCount, 16));
        List<ExplosionSwordEntity> existingSwords = collectIndexedSwordsForTarget(serverLevel, owner, target.m_20148_(), sourceTag);
        // A cap of zero or less means no limit. Example: cap 5, 4 live swords on this target and a
        // request for 3 give availableSlots 1, so 1 sword spawns and 2 refresh.
        int swordCap = maxAttachedSwordsPerTarget > 0 ? maxAttachedSwordsPerTarget : Integer.MAX_VALUE;
        int availableSlots = Math.max(0, swordCap - existingSwords.size());
        int swordsToSpawn = Math.min(safeSwordCount, availableSlots);
        int swordsToRefresh = safeSwordCount - swordsToSpawn;

        if (swordsToSpawn <= 0 && swordsToRefresh <= 0) {
            return;
        }

        // Falls back to 0xFFFFFF when the stack has no blade state capability.
        int bladeColor = resolveBladeColor(owner.m_21205_());
        List<Integer> ringSlots = new java.util.ArrayList<>();
        for (int index = 0; index < 16; index++) {
            ringSlots.add(index);
        }

        // A Fisher–Yates shuffle using owner.m_217043_(). Spawned and refresh swords together
        // never exceed 16, so every sword from one call gets a distinct ring slot.
        for (int index = ringSlots.size() - 1; index > 0; index--) {
            int swapIndex = owner.m_217043_().m_188503_(index + 1);
            java.util.Collections.swap(ringSlots, index, swapIndex);
        }

        // The sort works on a copy, ascending by remaining attachment ticks. It is taken before
        // spawning, so swords created in this call are never refresh targets.
        List<ExplosionSwordEntity> refreshTargets = new java.util.ArrayList<>(existingSwords);
        refreshTargets.sort((left, right) -> Integer.compare(left.getRemainingAttachmentTicks(), right.getRemainingAttachmentTicks()));

        // Each new sword is registered right after m_7967_, so the next call counts it against the
        // cap.
        for (int index = 0; index < swordsToSpawn; index++) {
            ExplosionSwordEntity sword = new ExplosionSwordEntity(CSAEntityRegistry.EXPLOSION_SWORD.get(), serverLevel);
            sword.configure(owner, target, stickDurationTicks, impactDamage, explosionDamage,
                explosionSplitHits, bladeColor, ringSlots.get(index), 16, sourceTag, (float) visualScale);
            serverLevel.m_7967_(sword);
            registerSword(sword);
        }

        // Once the cap is reached, the extra swords only refresh existing ones, shortest remaining time first.
        for (int index = 0; index < swordsToRefresh && !refreshTargets.isEmpty(); index++) {
            // The modulo wraps around the sorted list. Three refreshes over two existing swords
            // hit the swords at indices 0, 1, 0.
            ExplosionSwordEntity targetSword = refreshTargets.get(index % refreshTargets.size());
            ExplosionSwordEntity sword = new ExplosionSwordEntity(CSAEntityRegistry.EXPLOSION_SWORD.get(), serverLevel);
            // Refresh-only swords are not registered, so they never count toward the cap or join a
            // detonation group. Each one carries the UUID of the sword it targets.
            sword.configureRefreshOnly(owner, target, stickDurationTicks, impactDamage, explosionDamage,
                explosionSplitHits, bladeColor, ringSlots.get((swordsToSpawn + index) % ringSlots.size()),
                16, sourceTag,
                (float) visualScale,
                targetSword.m_20148_());
            serverLevel.m_7967_(sword);
        }
    }

    /**
     * Returns silently, without marking the sword registered, when either UUID is missing. Nested
     * containers are created on demand. The contains check keeps a repeated call from adding the
     * same sword twice.
     */
    public static void registerSword(ExplosionSwordEntity sword) {
        UUID ownerUuid = sword.getIndexedOwnerUuid();
        UUID targetUuid = sword.getTrackedTargetUuid();
        if (ownerUuid == null || targetUuid == null) {
            return;
        }

        Map<String, Map<UUID, List<UUID>>> bySource = SWORD_INDEX.computeIfAbsent(ownerUuid, ignored -> new HashMap<>());
        Map<UUID, List<UUID>> byTarget = bySource.computeIfAbsent(sword.getSourceTag(), ignored -> new LinkedHashMap<>());
        List<UUID> swordIds = byTarget.computeIfAbsent(targetUuid, ignored -> new ArrayList<>());
        if (!swordIds.contains(sword.m_20148_())) {
            swordIds.add(sword.m_20148_());
        }
        sword.markIndexRegistered();
    }

    /**
     * Removes the sword's UUID and then prunes empty levels from the bottom up, so no empty target
     * list, tag map or owner map is left behind. Every path marks the sword unregistered, even
     * when it was never found.
     */
    public static void unregisterSword(ExplosionSwordEntity sword) {
        UUID ownerUuid = sword.getIndexedOwnerUuid();
        UUID targetUuid = sword.getTrackedTargetUuid();
        if (ownerUuid == null || targetUuid == null) {
            sword.markIndexUnregistered();
            return;
        }

        Map<String, Map<UUID, List<UUID>>> bySource = SWORD_INDEX.get(ownerUuid);
        if (bySource == null) {
            sword.markIndexUnregistered();
            return;
        }
        Map<UUID, List<UUID>> byTarget = bySource.get(sword.getSourceTag());
        if (byTarget == null) {
            sword.markIndexUnregistered();
            return;
        }
        List<UUID> swordIds = byTarget.get(targetUuid);
        if (swordIds != null) {
            swordIds.remove(sword.m_20148_());
            if (swordIds.isEmpty()) {
                byTarget.remove(targetUuid);
            }
        }
        if (byTarget.isEmpty()) {
            bySource.remove(sword.getSourceTag());
        }
        if (bySource.isEmpty()) {
            SWORD_INDEX.remove(ownerUuid);
        }
        sword.markIndexUnregistered();
    }

    /**
     * The detonation range comes from which explosion effects the held blade carries.
     */
    public static void triggerOwnedExplosions(Player player) {
        triggerOwnedExplosions(player, SPECIAL_EFFECT_SOURCE, 1, resolveSpecialEffectDetonationRange(player));
    }

    /**
     * A range of 0 removes the distance limit, because isTargetWithinDetonationRange accepts any
     * range of zero or less.
     */
    public static void triggerOwnedExplosions(LivingEntity owner, String sourceTag, int effectCopies) {
        triggerOwnedExplosions(owner, sourceTag, effectCopies, 0.0D);
    }

    /**
     * For each target group, the first sword produces the effect and grouped damage for the whole
     * group, and then every sword in the group gets m_146870_. Groups whose target is null, fails
     * m_6084_ or is out of range stay indexed and untouched.
     */
    public static void triggerOwnedExplosions(LivingEntity owner, String sourceTag, int effectCopies, double detonationRange) {
        if (!(owner.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Map<UUID, List<ExplosionSwordEntity>> swordsByTarget = collectIndexedSwords(serverLevel, owner, sourceTag);

        for (List<ExplosionSwordEntity> swords : swordsByTarget.values()) {
            if (swords.isEmpty()) {
                continue;
            }

            // The first sword is the earliest-registered one that survived collectIndexedSwords's
            // checks, because the lists keep insertion order.
            ExplosionSwordEntity primary = swords.get(0);
            LivingEntity target = primary.getTrackedTarget();
            if (!isTargetWithinDetonationRange(owner, target, detonationRange)) {
                continue;
            }
            primary.playExplosionEffect(swords.size());
            primary.dealGroupedExplosionDamage(swords.size());
            for (ExplosionSwordEntity sword : swords) {
                sword.m_146870_();
            }
        }
    }

    /**
     * Skips the range check and the group-size scaling. Only the first sword deals damage, scaled
     * by attackScale, before the whole group gets m_146870_.
     */
    public static void triggerOwnedExplosionsFixedDamage(LivingEntity owner, String sourceTag, double attackScale) {
        if (!(owner.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Map<UUID, List<ExplosionSwordEntity>> swordsByTarget = collectIndexedSwords(serverLevel, owner, sourceTag);

        for (List<ExplosionSwordEntity> swords : swordsByTarget.values()) {
            if (swords.isEmpty()) {
                continue;
            }

            ExplosionSwordEntity primary = swords.get(0);
            primary.dealFixedExplosionDamage(attackScale);
            for (ExplosionSwordEntity sword : swords) {
                sword.m_146870_();
            }
        }
    }

    /**
     * Applies m_146870_ to every live indexed sword of this owner and tag, on all targets, with no
     * range or damage step.
     */
    public static void discardOwnedSwords(LivingEntity owner, String sourceTag) {
        if (!(owner.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        for (List<ExplosionSwordEntity> list : collectIndexedSwords(serverLevel, owner, sourceTag).values()) {
            for (ExplosionSwordEntity sword : list) {
                sword.m_146870_();
            }
        }
    }

    /**
     * Matches the five slashblade combo ids above plus the two sector slash drive end combos from
     * CSAComboRegistry.
     */
    public static boolean shouldTriggerOnQuickSheath(ResourceLocation comboId) {
        return COMBO_C_END.equals(comboId)
                || COMBO_A3_END3.equals(comboId)
                || COMBO_A4_END.equals(comboId)
                || COMBO_A4_EX_END2.equals(comboId)
            || COMBO_A5EX_END.equals(comboId)
            || CSAComboRegistry.SECTOR_SLASH_DRIVE_VERTICAL_END.getId().equals(comboId)
            || CSAComboRegistry.SECTOR_SLASH_DRIVE_HORIZONTAL_END.getId().equals(comboId);
    }

    /**
     * Also matches the plain drive end states, but only when the slash art is one of the three
     * sector slash drive variants. Any other slash art with those states returns false.
     */
    public static boolean shouldTriggerOnQuickSheath(ResourceLocation comboId, ResourceLocation slashArtId) {
        if (shouldTriggerOnQuickSheath(comboId)) {
            return true;
        }

        boolean driveSheath = ComboStateRegistry.DRIVE_HORIZONTAL_END.getId().equals(comboId)
                || ComboStateRegistry.DRIVE_VERTICALL_END.getId().equals(comboId);
        return driveSheath && (CSASlashArtRegistry.SECTOR_SLASH_DRIVE.getId().equals(slashArtId)
                || CSASlashArtRegistry.SECTOR_SLASH_DRIVE_EX.getId().equals(slashArtId)
            || CSASlashArtRegistry.SECTOR_SLASH_DRIVE_FINAL.getId().equals(slashArtId));
    }

    /**
     * Uses the preferred UUID when it resolves to a sword that passes m_6084_, whose m_19749_
     * equals the owner, and that has the same tag and target. Otherwise it returns the indexed
     * sword with the fewest remaining attachment ticks, or null when the target has none.
     */
    public static ExplosionSwordEntity resolveRefreshTarget(ServerLevel serverLevel, LivingEntity owner,
            UUID targetUuid, String sourceTag, UUID preferredSwordUuid) {
        if (preferredSwordUuid != null) {
            Entity preferred = serverLevel.m_8791_(preferredSwordUuid);
            if (preferred instanceof ExplosionSwordEntity sword
                    && sword.m_6084_()
                    && owner.equals(sword.m_19749_())
                    && sourceTag.equals(sword.getSourceTag())
                    && targetUuid.equals(sword.getTrackedTargetUuid())) {
                return sword;
            }
        }

        List<ExplosionSwordEntity> swords = collectIndexedSwordsForTarget(serverLevel, owner, targetUuid, sourceTag);
        if (swords.isEmpty()) {
            return null;
        }
        swords.sort((left, right) -> Integer.compare(left.getRemainingAttachmentTicks(), right.getRemainingAttachmentTicks()));
        return swords.get(0);
    }

    /**
     * White is the fallback color when the stack lacks the capability.
     */
    private static int resolveBladeColor(ItemStack blade) {
        return blade.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getColorCode())
            .orElse(0xFFFFFF);
    }

    /**
     * Returns a fresh copy so callers can sort it freely. The result is empty when nothing is
     * indexed for that target.
     */
    private static List<ExplosionSwordEntity> collectIndexedSwordsForTarget(ServerLevel serverLevel, LivingEntity owner,
            UUID targetUuid, String sourceTag) {
        Map<UUID, List<ExplosionSwordEntity>> swordsByTarget = collectIndexedSwords(serverLevel, owner, sourceTag);
        return new ArrayList<>(swordsByTarget.getOrDefault(targetUuid, Collections.emptyList()));
    }

    /**
     * Reading also mutates SWORD_INDEX. An entry is removed when it does not resolve to an
     * ExplosionSwordEntity, fails m_6084_, has a different m_19749_, tag or target, or has lost
     * its tracked target. Emptied levels are then pruned. The result keeps the index's target
     * order.
     */
    private static Map<UUID, List<ExplosionSwordEntity>> collectIndexedSwords(ServerLevel serverLevel, LivingEntity owner, String sourceTag) {
        LinkedHashMap<UUID, List<ExplosionSwordEntity>> result = new LinkedHashMap<>();
        Map<String, Map<UUID, List<UUID>>> bySource = SWORD_INDEX.get(owner.m_20148_());
        if (bySource == null) {
            return result;
        }

        Map<UUID, List<UUID>> byTarget = bySource.get(sourceTag);
        if (byTarget == null) {
            return result;
        }
        Iterator<Map.Entry<UUID, List<UUID>>> targetIterator = byTarget.entrySet().iterator();
        while (targetIterator.hasNext()) {
            Map.Entry<UUID, List<UUID>> targetEntry = targetIterator.next();
            UUID targetUuid = targetEntry.getKey();
            List<UUID> swordIds = targetEntry.getValue();
            List<ExplosionSwordEntity> swords = new ArrayList<>();
            Iterator<UUID> swordIterator = swordIds.iterator();
            while (swordIterator.hasNext()) {
                UUID swordUuid = swordIterator.next();
                Entity entity = serverLevel.m_8791_(swordUuid);
                if (!(entity instanceof ExplosionSwordEntity sword)
                        || !sword.m_6084_()
                        || !owner.equals(sword.m_19749_())
                        || !sword.hasSourceTag(sourceTag)
                        || !targetUuid.equals(sword.getTrackedTargetUuid())) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being walked.
                    swordIterator.remove();
                    continue;
                }

                LivingEntity target = sword.getTrackedTarget();
                if (target == null) {
                    // The entry is dropped here through the iterator rather than through
                    // unregisterSword, which would edit the same list mid-iteration. The sword is
                    // marked unregistered first, and then m_146870_ is called.
                    sword.markIndexUnregistered();
                    swordIterator.remove();
                    sword.m_146870_();
                    continue;
                }

                swords.add(sword);
            }
            // A target whose every sword was removed is pruned, so later lookups skip it.
            if (swordIds.isEmpty()) {
                targetIterator.remove();
                continue;
            }
            if (swords.isEmpty()) {
                continue;
            }

            result.put(targetUuid, swords);
        }

        // This pruning runs even when nothing was returned, which keeps empty tag and owner maps
        // from piling up.
        if (byTarget.isEmpty()) {
            bySource.remove(sourceTag);
        }
        if (bySource.isEmpty()) {
            SWORD_INDEX.remove(owner.m_20148_());
        }
        return result;
    }

    /**
     * Takes the larger configured range among the explosion effects on the held blade. Example:
     * normal range 8 and EX range 12 with both present give 12. With neither effect, or no
     * capability, the result is 0, which means no limit.
     */
    private static double resolveSpecialEffectDetonationRange(Player player) {
        return player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> {
                    boolean hasEx = state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD_EX.getId());
                    boolean hasNormal = state.hasSpecialEffect(CSASpecialEffectRegistry.EXPLOSION_SWORD.getId());
                    double range = 0.0D;
                    if (hasNormal) {
                        range = Math.max(range, SpecialEffectConfig.explosionSword().detonationRange());
                    }
                    if (hasEx) {
                        range = Math.max(range, SpecialEffectConfig.explosionSwordEx().detonationRange());
                    }
                    return range;
                })
                .orElse(0.0D);
    }

    /**
     * A null target or a failing m_6084_ rejects the group before range matters. Otherwise the
     * range is squared before the comparison, so a range of 6 allows owner.m_20280_(target) up to
     * 36.
     */
    private static boolean isTargetWithinDetonationRange(LivingEntity owner, LivingEntity target, double detonationRange) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (detonationRange <= 0.0D) {
            return true;
        }
        double allowedDistanceSqr = detonationRange * detonationRange;
        return owner.m_20280_(target) <= allowedDistanceSqr;
    }
}
