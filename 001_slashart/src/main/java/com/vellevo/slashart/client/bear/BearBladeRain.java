/*
 * Keeps a list of the local player's live BearBladeEntity casts in the current client level. The
 * list is rebuilt at the start of every client tick and every render frame, so activeFor answers
 * from it without scanning entities. The tracked level makes queries for any other level return
 * false, and logout clears all state.
 */
package com.vellevo.slashart.client.bear;

import com.vellevo.slashart.entity.bear.BearBladeEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class BearBladeRain {
    private static ClientLevel trackedLevel;
    private static final List<BearBladeEntity> CASTS = new ArrayList<>();

    /**
     * The list is cleared before any early return, so no stale casts survive when there is no
     * level or player.
     */
    private static void refresh() {
        Minecraft mc = Minecraft.m_91087_();
        trackedLevel = mc.f_91073_;
        CASTS.clear();
        if (trackedLevel == null || mc.f_91074_ == null)
            return;
        for (Entity e : trackedLevel.m_104735_())
            if (e instanceof BearBladeEntity blade && !blade.m_213877_() && blade.belongsTo(mc.f_91074_.m_20148_()))
                CASTS.add(blade);
    }

    public static boolean activeFor(Level level, float partial) {
        // Queries for any level other than the one last refreshed return false.
        if (level != trackedLevel || !level.f_46443_)
            return false;
        for (BearBladeEntity e : CASTS)
            if (!e.m_213877_() && e.startTick() >= 0 && e.seconds(partial) < BearBladeEntity.BURST_SECONDS)
                return true;
        return false;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase == TickEvent.Phase.START)
            refresh();
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent e) {
        if (e.phase == TickEvent.Phase.START)
            refresh();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Once a new level loads, the next tick or frame refresh fills the list again.
        CASTS.clear();
        trackedLevel = null;
    }
}
