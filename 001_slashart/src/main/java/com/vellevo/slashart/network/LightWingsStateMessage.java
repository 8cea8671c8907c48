/*
 * Sends one entity's light-wing flight state from the server to clients: the entity id, the owner
 * UUID and a Snapshot of the active flag, start time, dash value, held flag and color. On the
 * client it is handed to LightWingsClient on the main thread.
 */
package com.vellevo.slashart.network;

import com.vellevo.slashart.client.LightWingsClient;
import com.vellevo.slashart.mechanic.LightWingsFlight;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record LightWingsStateMessage(int entityId, UUID owner, LightWingsFlight.Snapshot state) {
    /**
     * Field order here must match decode exactly, and the color is written as a full 4-byte int.
     */
    public static void encode(LightWingsStateMessage m, FriendlyByteBuf b) {
        b.m_130130_(m.entityId);
        b.m_130077_(m.owner);
        b.writeBoolean(m.state.active());
        b.writeLong(m.state.started());
        b.writeLong(m.state.dash());
        b.writeBoolean(m.state.held());
        b.writeInt(m.state.color());
    }

    public static LightWingsStateMessage decode(FriendlyByteBuf b) {
        // Java evaluates constructor arguments left to right, so the reads happen in the same
        // order encode wrote the values.
        return new LightWingsStateMessage(b.m_130242_(), b.m_130259_(),
                new LightWingsFlight.Snapshot(b.readBoolean(), b.readLong(), b.readLong(), b.readBoolean(), b.readInt()));
    }

    public static void handle(LightWingsStateMessage m, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // Does nothing on a dedicated server; on a client the update runs on the main thread.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LightWingsClient.accept(m)));
        c.setPacketHandled(true);
    }
}
