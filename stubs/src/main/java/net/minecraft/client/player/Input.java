// Stand-in for Minecraft's Input (net.minecraft.client.player.Input): the movement input of the local player.
package net.minecraft.client.player;

public class Input {
    /** jumping */
    public boolean f_108572_;
}
