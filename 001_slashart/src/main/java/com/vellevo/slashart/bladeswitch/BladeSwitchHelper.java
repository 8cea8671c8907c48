/*
 * Swaps the main-hand SlashBlade for its paired form on the server and carries the old blade's
 * data over to the new one. trySwitch checks the held item first. It then checks a per-player
 * cooldown keyed by UUID, the pair table in BladeSwitchPairs and the level's blade definition
 * registry, and builds a fresh blade from the target definition. preserveRuntimeState copies the
 * remaining NBT, the enchantments and the blade-state values onto that new stack before it
 * replaces the held one. The cooldown map is static and shared by all players; entries leave it
 * through clearRuntimeState, clearCooldown or an expired check in trySwitch.
 */
package com.vellevo.slashart.bladeswitch;

import com.vellevo.slashart.VelleVoSlashArtMod;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class BladeSwitchHelper {
    /**
     * Length of the cooldown in game ticks, counted from the tick of a successful switch.
     */
    private static final int SWITCH_COOLDOWN_TICKS = 20;
    /**
     * Maps a player's UUID to the game tick from which the next switch is allowed; only a
     * successful switch adds an entry.
     */
    private static final Map<UUID, Long> SWITCH_COOLDOWNS = new HashMap<>();

    public static void clearRuntimeState() {
        SWITCH_COOLDOWNS.clear();
    }

    private BladeSwitchHelper() {
    }

    /**
     * Does nothing when the main hand holds no SlashBlade, the cooldown is running, the blade has
     * no pair, or the target definition is missing or yields an empty stack; none of these early
     * exits starts a new cooldown.
     */
    public static void trySwitch(ServerPlayer player) {
        ItemStack currentBlade = player.m_21205_();
        Item item = currentBlade.m_41720_();
        if (!(item instanceof ItemSlashBlade bladeItem)) {
            return;
        }

        long gameTime = player.m_284548_().m_46467_();
        UUID playerId = player.m_20148_();
        long readyAt = SWITCH_COOLDOWNS.getOrDefault(playerId, 0L);
        // Example: a switch at tick 100 stores 120, so a request at tick 119 is ignored and one at
        // tick 120 goes through.
        if (readyAt > gameTime) {
            return;
        }
        // An expired entry is dropped here so it does not linger if the rest of the switch bails
        // out.
        SWITCH_COOLDOWNS.remove(playerId);

        ResourceLocation currentBladeId = bladeItem.getBladeId(currentBlade);
        ResourceLocation targetBladeId = BladeSwitchPairs.resolveTargetBlade(currentBladeId).orElse(null);
        if (targetBladeId == null) {
            return;
        }

        Registry<SlashBladeDefinition> bladeRegistry = SlashBlade.getSlashBladeDefinitionRegistry(player.m_9236_());
        SlashBladeDefinition targetDefinition = bladeRegistry.m_7745_(targetBladeId);
        if (targetDefinition == null) {
            VelleVoSlashArtMod.LOGGER.warn("未找到切刀目标定义：{}", targetBladeId);
            return;
        }

        ItemStack switchedBlade = targetDefinition.getBlade();
        if (switchedBlade.m_41619_()) {
            return;
        }

        // State is copied before the stack goes into the hand. After that the inventory is marked
        // changed and the player's inventory menu broadcasts, so the client sees the new blade.
        preserveRuntimeState(currentBlade, switchedBlade);
        player.m_21008_(InteractionHand.MAIN_HAND, switchedBlade);
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        // Uses the gameTime read above, so the cooldown starts at the tick the request was
        // handled.
        SWITCH_COOLDOWNS.put(playerId, gameTime + SWITCH_COOLDOWN_TICKS);
    }

    public static void clearCooldown(UUID playerId) {
        SWITCH_COOLDOWNS.remove(playerId);
    }

    /**
     * Order matters here. Plain NBT is copied first, then the enchantments are replaced, and the
     * serialized blade state is written last so it overrides any bladeState the target already
     * had. If either stack lacks the blade-state capability, only the NBT and enchantments are
     * carried over and the stack count is left as built.
     */
    private static void preserveRuntimeState(ItemStack sourceBlade, ItemStack targetBlade) {
        copyNonBladeTags(sourceBlade, targetBlade);
        copyEnchantments(sourceBlade, targetBlade);

        Optional<ISlashBladeState> sourceStateOptional = sourceBlade.getCapability(ItemSlashBlade.BLADESTATE).resolve();
        Optional<ISlashBladeState> targetStateOptional = targetBlade.getCapability(ItemSlashBlade.BLADESTATE).resolve();
        if (sourceStateOptional.isEmpty() || targetStateOptional.isEmpty()) {
            return;
        }

        ISlashBladeState sourceState = sourceStateOptional.get();
        ISlashBladeState targetState = targetStateOptional.get();
        targetState.setProudSoulCount(sourceState.getProudSoulCount());
        targetState.setKillCount(sourceState.getKillCount());
        targetState.setRefine(sourceState.getRefine());
        targetState.setBroken(sourceState.isBroken());
        targetState.setSealed(sourceState.isSealed());
        targetState.setAttackAmplifier(sourceState.getAttackAmplifier());

        // Carry the damage over as a fraction of max durability
        int sourceMaxDamage = Math.max(1, sourceState.getMaxDamage());
        // Both maxima are floored at 1 so the division never divides by zero. Example: 30 damage
        // of a 60 maximum is 0.5, which on a target maximum of 40 rounds to 20; the clamp keeps
        // the result between 0 and the target maximum.
        int targetMaxDamage = Math.max(1, targetState.getMaxDamage());
        int convertedDamage = Mth.m_14045_(Math.round((sourceState.getDamage() / (float) sourceMaxDamage) * targetMaxDamage), 0, targetMaxDamage);
        targetState.setDamage(convertedDamage);

        // Writes the updated state into the target's tag under bladeState, filling the key that
        // copyNonBladeTags skipped.
        targetBlade.m_41784_().m_128365_("bladeState", targetState.serializeNBT());
        // The new stack takes the old stack's count.
        targetBlade.m_41764_(sourceBlade.m_41613_());
    }

    /**
     * Copy every NBT key from the current blade except the blade state and the
     * enchantment lists, which are handled separately.
     */
    private static void copyNonBladeTags(ItemStack sourceBlade, ItemStack targetBlade) {
        // A blade with no tag at all has nothing extra to copy.
        CompoundTag sourceTag = sourceBlade.m_41783_();
        if (sourceTag == null) {
            return;
        }
        CompoundTag targetTag = targetBlade.m_41784_();
        for (String key : sourceTag.m_128431_()) {
            // These keys are skipped because copyEnchantments and preserveRuntimeState write them.
            if ("bladeState".equals(key) || "Enchantments".equals(key) || "StoredEnchantments".equals(key)) {
                continue;
            }
            Tag tag = sourceTag.m_128423_(key);
            if (tag != null) {
                // Each tag is copied before it is stored, so the two stacks do not share tag
                // objects.
                targetTag.m_128365_(key, tag.m_6426_());
            }
        }
    }

    /**
     * Replace the target blade's enchantments with those of the current blade.
     */
    private static void copyEnchantments(ItemStack sourceBlade, ItemStack targetBlade) {
        // The target's own enchantment lists are removed before the source's map is written, so
        // the result carries only the source blade's enchantments.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(sourceBlade);
        targetBlade.m_41749_("Enchantments");
        targetBlade.m_41749_("StoredEnchantments");
        EnchantmentHelper.m_44865_(enchantments, targetBlade);
    }
}
