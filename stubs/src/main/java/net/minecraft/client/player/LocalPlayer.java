// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): the player of this client, with its input.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public class LocalPlayer extends AbstractClientPlayer {
    /** input */
    public Input f_108618_ = new Input();

    /** The server's handler for this player: client and server share the stand-in's one process. */
    public ServerGamePacketListener connection;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_108640_();
    }

    /** aiStep: the input's jump leaves the ground, then the player moves as this side controls it. */
    @Override
    public void m_8107_() {
        if (f_108618_.f_108572_ && m_20096_()) m_6135_();
        super.m_8107_();
    }

    /** sendPosition: reports where the player is to the server. */
    private void m_108640_() {
        if (connection != null) {
            new ServerboundMovePlayerPacket.PosRot(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_(), m_20096_()).m_5797_(connection);
        }
    }

    @Override
    public boolean m_7578_() { return true; }
}
