// Stand-in for the VelleVo library's WorldScreenEffectEvent (com.vellevo.library.vfx.client), written from this add-on's subscribers.
package com.vellevo.library.vfx.client;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus once per frame, after the world is drawn, for screen effects. */
public class WorldScreenEffectEvent extends Event {
    private final float partialTick;

    public WorldScreenEffectEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    public float partialTick() {
        return partialTick;
    }
}
