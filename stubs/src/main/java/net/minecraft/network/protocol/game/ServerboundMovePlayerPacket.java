// Stand-in for Minecraft's ServerboundMovePlayerPacket (net.minecraft.network.protocol.game.ServerboundMovePlayerPacket).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Unlike Minecraft's packet, this one cannot be written to or read from a buffer, and PosRot is
 * its only subclass.
 */
public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    protected final double x, y, z;
    protected final float yRot, xRot;
    protected final boolean onGround, hasPos, hasRot;

    protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround,
            boolean hasPos, boolean hasRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
        this.hasPos = hasPos;
        this.hasRot = hasRot;
    }

    public double m_134129_(double fallback) { return hasPos ? x : fallback; }
    public double m_134140_(double fallback) { return hasPos ? y : fallback; }
    public double m_134146_(double fallback) { return hasPos ? z : fallback; }
    /** getYRot(fallback) */
    public float m_134131_(float fallback) { return hasRot ? yRot : fallback; }
    /** getXRot(fallback) */
    public float m_134142_(float fallback) { return hasRot ? xRot : fallback; }

    @Override
    public void m_5797_(ServerGamePacketListener handler) {
        handler.m_7185_(this);
    }

    public static class PosRot extends ServerboundMovePlayerPacket {
        public PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround) {
            super(x, y, z, yRot, xRot, onGround, true, true);
        }
    }
}
