// Stand-in for Forge's NetworkHooks (net.minecraftforge.network.NetworkHooks), written from this add-on's callers.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** A plain packet carrying the Forge spawn message (with the entity's additional spawn data). */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnPacket(new PlayMessages.SpawnEntity(entity));
    }

    public static final class SpawnPacket implements Packet<ClientGamePacketListener> {
        private final PlayMessages.SpawnEntity message;

        SpawnPacket(PlayMessages.SpawnEntity message) {
            this.message = message;
        }

        public PlayMessages.SpawnEntity getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "SpawnPacket[" + message.getEntity() + "]";
        }
    }
}
