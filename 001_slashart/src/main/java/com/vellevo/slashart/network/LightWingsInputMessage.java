/*
 * Carries a single action code from a client to the server, where it drives light-wing flight for
 * the sending player.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.mechanic.LightWingsFlight;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record LightWingsInputMessage(int action) {
    /**
     * Action codes fit in one byte. encode keeps the low 8 bits and decode reads them unsigned, so
     * any value from 0 to 255 can arrive, but only 0 to 3 trigger an action.
     */
    public static final int TOGGLE = 0;
    public static final int PRESS = 1;
    public static final int RELEASE = 2;
    public static final int STOP = 3;

    public static void encode(LightWingsInputMessage m, FriendlyByteBuf b) {
        b.writeByte(m.action);
    }

    public static LightWingsInputMessage decode(FriendlyByteBuf b) {
        return new LightWingsInputMessage(b.readUnsignedByte());
    }

    public static void handle(LightWingsInputMessage m, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // Runs on the server thread, where LightWingsFlight is updated. A null sender drops the
        // request.
        c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            if (p == null) {
                return;
            }
            switch (m.action) {
                case TOGGLE -> LightWingsFlight.toggle(p);
                case PRESS -> LightWingsFlight.use(p, true);
                case RELEASE -> LightWingsFlight.use(p, false);
                case STOP -> LightWingsFlight.stop(p);
                // Unknown codes are ignored.
                default -> {
                }
            }
        });
        c.setPacketHandled(true);
    }
}
