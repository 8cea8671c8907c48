/*
 * Stores in the player's persistent data the game time until which their actions are locked, six
 * ticks by default. isActionLocked compares that time with the current one and removes the entry
 * once it has passed.
 */
package com.vellevo.slashart.mechanic;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps a player's actions locked until a stored game time is reached.
 */
public final class SlashArtActionLock {
    private static final int SWORD_ATTACK_LOCK_TICKS = 6;
    private static final String UNTIL = "star_fantasy.slash_art.action_lock_until";

    public static void startActionLock(ServerPlayer player) { startActionLock(player, SWORD_ATTACK_LOCK_TICKS); }

    public static void startActionLock(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128356_(UNTIL, player.m_284548_().m_46467_() + ticks);
    }

    public static boolean isActionLocked(ServerPlayer player) {
        long until = player.getPersistentData().m_128454_(UNTIL);
        // A missing entry reads as 0, so it is never in the future; a 6-tick lock started at time
        // 100 stores 106 and holds through time 105.
        if (until > player.m_284548_().m_46467_()) return true;
        clear(player);
        return false;
    }

    public static void clear(LivingEntity entity) { entity.getPersistentData().m_128473_(UNTIL); }

    private SlashArtActionLock() {}
}
