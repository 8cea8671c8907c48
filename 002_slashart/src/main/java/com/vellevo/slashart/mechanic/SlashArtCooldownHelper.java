/*
 * Keeps a slash-art cooldown on a blade stack as a nested tag holding the game time it ends and
 * its full length. Reads return a record from which the remaining ticks and a 0 to 1 ratio are
 * derived. Lookups clean up as they go: an expired or zero-length entry is removed on the next
 * read, and a tag left empty is dropped from the stack.
 */
package com.vellevo.slashart.mechanic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class SlashArtCooldownHelper {
    private static final String ROOT_TAG = "VelleVoSlashArtCooldown";
    private static final String READY_AT_TAG = "ReadyAt";
    private static final String DURATION_TAG = "Duration";

    private SlashArtCooldownHelper() {
    }

    public static boolean hasActiveCooldown(ItemStack blade, long gameTime) {
        return getCooldown(blade, gameTime) != null;
    }

    /**
     * Reading can modify the stack, because an expired or invalid entry is cleared here.
     */
    public static SlashArtCooldownState getCooldown(ItemStack blade, long gameTime) {
        if (blade.m_41619_()) {
            return null;
        }
        CompoundTag tag = blade.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT_TAG)) {
            return null;
        }
        CompoundTag cooldownTag = tag.m_128469_(ROOT_TAG);
        long readyAt = cooldownTag.m_128454_(READY_AT_TAG);
        int durationTicks = cooldownTag.m_128451_(DURATION_TAG);
        // An entry whose ready time is at or before now, or whose duration is zero or negative, is
        // treated as no cooldown and deleted.
        if (readyAt <= gameTime || durationTicks <= 0) {
            clearCooldown(blade);
            return null;
        }
        return new SlashArtCooldownState(readyAt, durationTicks);
    }

    public static int getRemainingTicks(ItemStack blade, long gameTime) {
        SlashArtCooldownState cooldownState = getCooldown(blade, gameTime);
        return cooldownState == null ? 0 : cooldownState.remainingTicks(gameTime);
    }

    public static float getRemainingRatio(ItemStack blade, long gameTime) {
        SlashArtCooldownState cooldownState = getCooldown(blade, gameTime);
        return cooldownState == null ? 0.0F : cooldownState.remainingRatio(gameTime);
    }

    public static void setCooldown(ItemStack blade, long readyAt, int durationTicks) {
        // A duration of zero or less acts as a clear rather than storing a cooldown that would
        // never count down.
        if (blade.m_41619_() || durationTicks <= 0) {
            clearCooldown(blade);
            return;
        }
        // Creates the nested tag if it is absent and overwrites both values, so a new cooldown
        // replaces any earlier one.
        CompoundTag cooldownTag = blade.m_41698_(ROOT_TAG);
        cooldownTag.m_128356_(READY_AT_TAG, readyAt);
        cooldownTag.m_128405_(DURATION_TAG, durationTicks);
    }

    public static void clearCooldown(ItemStack blade) {
        CompoundTag tag = blade.m_41783_();
        if (tag == null) {
            return;
        }
        tag.m_128473_(ROOT_TAG);
        // Drops the whole stack tag when the cooldown was its only content.
        if (tag.m_128456_()) {
            blade.m_41751_(null);
        }
    }

    public record SlashArtCooldownState(long readyAt, int durationTicks) {
        public int remainingTicks(long gameTime) {
            return (int) Math.max(0L, readyAt - gameTime);
        }

        public float remainingRatio(long gameTime) {
            if (durationTicks <= 0) {
                return 0.0F;
            }
            // With readyAt 200, a duration of 100 and time 150, the ratio is 50 / 100 = 0.5; a
            // readyAt set further off than the duration is capped at 1.
            return Math.min(1.0F, (float) remainingTicks(gameTime) / durationTicks);
        }
    }
}
