// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): the player of this client, with its input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    /** input */
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean m_7578_() { return true; }
}
