// Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture): the packed overlay constants.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY = pack(0, 10) */
    public static final int f_118083_ = m_118093_(0, 10);

    /** pack(u, v) */
    public static int m_118093_(int u, int v) { return u | v << 16; }
}
