// Stand-in for Forge's IEntityAdditionalSpawnData (net.minecraftforge.entity.IEntityAdditionalSpawnData).
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);

    void readSpawnData(FriendlyByteBuf additionalData);
}
