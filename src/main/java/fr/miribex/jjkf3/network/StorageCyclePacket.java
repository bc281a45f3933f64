package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.megumi.ShadowStorage;
import fr.miribex.jjkf3.content.okkotsu.RikaStorage;
import fr.miribex.jjkf3.storage.StorageKind;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the player cycled through a storage (the shadow one, or Rika's) in a direction. Rika's range is checked again on the server.
 */
public record StorageCyclePacket(StorageKind kind, int direction, int rikaId) {

	/** Farthest Rika may be from the player for a cycle to be accepted. */
	private static final double RIKA_REACH = 8.0;

	/**
	 * The direction arrives as one signed byte, so it is always -1, 0 or 1 when sent by encode.
	 */
	static StorageCyclePacket decode(FriendlyByteBuf buffer) {
		return new StorageCyclePacket(buffer.m_130066_(StorageKind.class), buffer.readByte(), buffer.m_130242_());
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130068_(this.kind);
		// Only the sign is kept: a direction of 3 is sent as 1, so larger steps are never
		// transmitted.
		buffer.writeByte(Integer.signum(this.direction));
		buffer.m_130130_(this.rikaId);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		ServerPlayer player = context.get().getSender();
		if (player == null)
			return;
		if (this.kind == StorageKind.SHADOW) {
			// The shadow storage is the player's own: no target to check.
			ShadowStorage.cycle(player, this.direction);
			return;
		}
		// Rika must exist and be within reach, against a forged id.
		Entity rika = player.m_9236_().m_6815_(this.rikaId);
		// A missing or unloaded entity, or one farther than RIKA_REACH blocks, cancels the cycle
		// without a reply.
		if (rika != null && rika.m_20270_(player) <= RIKA_REACH)
			RikaStorage.cycle(player, rika, this.direction);
	}
}
