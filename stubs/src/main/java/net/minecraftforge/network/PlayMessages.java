// Stand-in for Forge's PlayMessages (net.minecraftforge.network.PlayMessages): the entity spawn message.
package net.minecraftforge.network;

import java.util.UUID;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public class PlayMessages {
    public static class SpawnEntity {
        private final Entity entity;
        private final int entityId;
        private final UUID uuid;
        private final double posX;
        private final double posY;
        private final double posZ;
        private final FriendlyByteBuf buf;

        /** Captures the entity's id, position and, for IEntityAdditionalSpawnData, its writeSpawnData bytes. */
        public SpawnEntity(Entity e) {
            this.entity = e;
            this.entityId = e.m_19879_();
            this.uuid = e.m_20148_();
            this.posX = e.m_20185_();
            this.posY = e.m_20186_();
            this.posZ = e.m_20189_();
            this.buf = new FriendlyByteBuf(Unpooled.buffer());
            if (e instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(buf);
        }

        /** Stand-in: the server-side entity this message was built from. */
        public Entity getEntity() {
            return entity;
        }

        /** Stand-in hook: feeds the spawn data into a client-side copy, as the real client does. */
        public void applyTo(IEntityAdditionalSpawnData clientEntity) {
            clientEntity.readSpawnData(buf);
        }
    }
}
