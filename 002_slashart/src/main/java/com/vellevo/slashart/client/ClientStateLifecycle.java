/*
 * Resets the client's dimensional-slash shake state whenever it could go stale: on logging in or
 * out, on player clone, on some level unloads and on every client resource reload. Every path goes
 * through clear(), so state added later only needs resetting there.
 */
package com.vellevo.slashart.client;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class ClientStateLifecycle {
    private ClientStateLifecycle() {
    }

    public static void clear() {
        DimensionalSlashScreenShakeHandler.clear();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        clear();
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only unloads of levels that pass this check trigger a reset; all others are ignored.
        if (event.getLevel().m_5776_()) {
            clear();
        }
    }

    @Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ReloadEvents {
        @SubscribeEvent
        public static void onReloadListeners(RegisterClientReloadListenersEvent event) {
            // The listener ignores the resource manager and just calls clear on each reload. It
            // sits in a nested class because reload listeners are registered on the mod bus, not
            // the game bus the outer class uses.
            event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> clear());
        }
    }
}
