/*
 * Pushes the configured custom blade switch pairs to clients whenever Forge syncs datapack data,
 * so client lookups use the server's list.
 */
package com.vellevo.slashart.bladeswitch;

import com.vellevo.slashart.config.BladeSwitchConfig;
import com.vellevo.slashart.network.BladeSwitchPairsMessage;
import com.vellevo.slashart.network.CSANetwork;

import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid="vellevo_slashblade")
public final class BladeSwitchSync {
    private BladeSwitchSync() {}

    @SubscribeEvent public static void onSync(OnDatapackSyncEvent e) {
        // A null player means the sync covers every connected player, so the snapshot goes to all
        // of them; otherwise only that one player receives it.
        if (e.getPlayer() == null) sendToAll(); else CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(e::getPlayer), snapshot());
    }
    public static BladeSwitchPairsMessage snapshot() { return new BladeSwitchPairsMessage(BladeSwitchConfig.customPairs()); }
    public static void sendToAll() { CSANetwork.INSTANCE.send(PacketDistributor.ALL.noArg(), snapshot()); }
}
