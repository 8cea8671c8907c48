// Stand-in for Forge's MinecraftForge (net.minecraftforge.common.MinecraftForge), written from this add-on's callers.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The one global game-event (FORGE) bus. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");

    private MinecraftForge() {
    }
}
