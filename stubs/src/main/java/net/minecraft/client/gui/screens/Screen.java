// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen): a plain open-screen marker.
package net.minecraft.client.gui.screens;

public class Screen {
    public Screen() {}
}
