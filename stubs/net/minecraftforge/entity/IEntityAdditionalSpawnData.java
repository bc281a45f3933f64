// Stand-in for Forge: net.minecraftforge.entity.IEntityAdditionalSpawnData, with only the members the mod calls.
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);

    void readSpawnData(FriendlyByteBuf additionalData);
}
