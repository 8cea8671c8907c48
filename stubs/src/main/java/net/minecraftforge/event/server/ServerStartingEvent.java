// Stand-in for Forge's ServerStartingEvent (net.minecraftforge.event.server.ServerStartingEvent).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
