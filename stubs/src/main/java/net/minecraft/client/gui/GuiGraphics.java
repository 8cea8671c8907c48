// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics): a pose stack; fills are counted, not drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** Stand-in record: number of fill() calls. */
    public int fillCount;

    public GuiGraphics() {}

    /** pose() */
    public PoseStack m_280168_() { return pose; }

    /** fill(x0, y0, x1, y1, argb) */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) { fillCount++; }
}
