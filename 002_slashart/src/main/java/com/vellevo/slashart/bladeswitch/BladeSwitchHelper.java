/*
 * Server-side blade switching. trySwitch checks that the player holds a SlashBlade item and
 * enforces a per-player cooldown. It maps the current blade id to a configured target through
 * BladeSwitchConfig, builds the target blade from its registry definition and puts it in the main
 * hand. Before the swap, preserveRuntimeState carries custom tags, enchantments, blade-state
 * counters and proportional damage over to the new stack. Cooldowns live in one static map keyed
 * by player UUID, which clearRuntimeState and clearCooldown empty.
 */
package com.vellevo.slashart.bladeswitch;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.BladeSwitchConfig;
import com.vellevo.slashart.legacy.LegacyBladeCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Key-bound blade switching service.
 */
public final class BladeSwitchHelper {
    /**
     * Cooldown length in game ticks; at 20 ticks per second this is one second.
     */
    private static final int SWITCH_COOLDOWN_TICKS = 20;
    /**
     * Maps a player UUID to the game time at which that player may switch again; an expired entry
     * is removed on that player's next attempt or through clearCooldown.
     */
    private static final Map<UUID, Long> SWITCH_COOLDOWNS = new HashMap<>();

    /**
     * Drops every pending cooldown, so every player can switch again immediately.
     */
    public static void clearRuntimeState() {
        SWITCH_COOLDOWNS.clear();
    }

    private BladeSwitchHelper() {
    }

    public static void trySwitch(ServerPlayer player) {
        ItemStack currentBlade = player.m_21205_();
        if (!(currentBlade.m_41720_() instanceof ItemSlashBlade)) {
            return;
        }

        // Example: a switch at game time 1000 stores 1020, so attempts from 1000 to 1019 return
        // early and one at 1020 goes through, because readyAt > gameTime is then false.
        long gameTime = player.m_284548_().m_46467_();
        UUID playerId = player.m_20148_();
        long readyAt = SWITCH_COOLDOWNS.getOrDefault(playerId, 0L);
        if (readyAt > gameTime) {
            return;
        }
        // The stale entry is removed before the checks below, so an attempt that fails later
        // leaves no cooldown behind.
        SWITCH_COOLDOWNS.remove(playerId);

        ResourceLocation currentBladeId = LegacyBladeCompat.getBladeId(currentBlade);
        // A blade with no configured target gives an empty Optional and ends the attempt without
        // touching the held stack.
        ResourceLocation targetBladeId = BladeSwitchConfig.resolveTargetBlade(currentBladeId).orElse(null);
        if (targetBladeId == null) {
            return;
        }

        Registry<SlashBladeDefinition> bladeRegistry = SlashBlade.getSlashBladeDefinitionRegistry(player.m_9236_());
        SlashBladeDefinition targetDefinition = bladeRegistry.m_7745_(targetBladeId);
        // A target id missing from this level's definition registry only logs a warning; none of
        // the early returns sets a cooldown.
        if (targetDefinition == null) {
            VelleVoSlashArtMod.LOGGER.warn("未找到切刀目标定义：{}", targetBladeId);
            return;
        }

        ItemStack switchedBlade = targetDefinition.getBlade();
        // An empty stack from the definition also aborts, so the held blade is never swapped for
        // nothing.
        if (switchedBlade.m_41619_()) {
            return;
        }

        // State is copied onto the new stack before it replaces the old one in the main hand.
        preserveRuntimeState(currentBlade, switchedBlade);
        player.m_21008_(InteractionHand.MAIN_HAND, switchedBlade);
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        // The cooldown starts only after a successful swap.
        SWITCH_COOLDOWNS.put(playerId, gameTime + SWITCH_COOLDOWN_TICKS);
    }

    public static void clearCooldown(UUID playerId) {
        SWITCH_COOLDOWNS.remove(playerId);
    }

    /**
     * Order matters. Tags are copied first and enchantments second. The blade-state fields are
     * then set on the target's capability and written back under bladeState. The tag copy skips
     * that key, so the target keeps its own serialized state, updated with the source's values.
     */
    private static void preserveRuntimeState(ItemStack sourceBlade, ItemStack targetBlade) {
        copyNonBladeTags(sourceBlade, targetBlade);
        copyEnchantments(sourceBlade, targetBlade);

        ISlashBladeState sourceState = sourceBlade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        ISlashBladeState targetState = targetBlade.getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null);
        // If either stack lacks the blade-state capability, only tags and enchantments carry over.
        if (sourceState == null || targetState == null) {
            return;
        }

        targetState.setProudSoulCount(sourceState.getProudSoulCount());
        targetState.setKillCount(sourceState.getKillCount());
        targetState.setRefine(sourceState.getRefine());
        targetState.setBroken(sourceState.isBroken());
        targetState.setSealed(sourceState.isSealed());
        targetState.setAttackAmplifier(sourceState.getAttackAmplifier());

        // Damage is rescaled as a fraction of max damage, and Math.max(1, …) avoids division by
        // zero. Example: 30 of 100 on the source becomes round(0.3 × 250) = 75 on a target whose
        // max is 250, then clamped to 0..targetMaxDamage.
        int sourceMaxDamage = Math.max(1, sourceState.getMaxDamage());
        int targetMaxDamage = Math.max(1, targetState.getMaxDamage());
        int convertedDamage = Mth.m_14045_(Math.round((float) sourceState.getDamage() / sourceMaxDamage * targetMaxDamage), 0, targetMaxDamage);
        targetState.setDamage(convertedDamage);
        targetBlade.m_41784_().m_128365_("bladeState", targetState.serializeNBT());
        targetBlade.m_41764_(sourceBlade.m_41613_());
    }

    /**
     * Copies each top-level tag except bladeState and the two enchantment lists, which the other
     * steps handle. A source with no tag leaves the target untouched.
     */
    private static void copyNonBladeTags(ItemStack sourceBlade, ItemStack targetBlade) {
        CompoundTag sourceTag = sourceBlade.m_41783_();
        if (sourceTag == null) {
            return;
        }

        CompoundTag targetTag = targetBlade.m_41784_();
        for (String key : sourceTag.m_128431_()) {
            if ("bladeState".equals(key) || "Enchantments".equals(key) || "StoredEnchantments".equals(key)) {
                continue;
            }
            Tag tag = sourceTag.m_128423_(key);
            if (tag != null) {
                targetTag.m_128365_(key, tag.m_6426_());
            }
        }
    }

    /**
     * Both enchantment keys are cleared on the target before the source's enchantment map is
     * written, so the target's own enchantments do not survive alongside the source's.
     */
    private static void copyEnchantments(ItemStack sourceBlade, ItemStack targetBlade) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(sourceBlade);
        targetBlade.m_41749_("Enchantments");
        targetBlade.m_41749_("StoredEnchantments");
        EnchantmentHelper.m_44865_(enchantments, targetBlade);
    }
}
