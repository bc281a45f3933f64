package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.content.mechamaru.PuppetRequests;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C→S — a management action from the control menu (Mechamaru): take control, rename, destroy, or change the order. One packet,
 * checked again on the server.
 */
public record PuppetRequestPacket(Action action, UUID puppet, String name, PuppetOrder order) {

	public enum Action {

		/** Take control of the puppet. */
		CONTROL,
		/** Rename the puppet. */
		RENAME,
		/** Destroy the puppet. */
		DESTROY,
		/** Change the puppet's order. */
		ORDER
	}

	/**
	 * A name longer than 64 characters fails to decode, matching the limit encode writes with.
	 */
	static PuppetRequestPacket decode(FriendlyByteBuf buffer) {
		return new PuppetRequestPacket(buffer.m_130066_(Action.class), buffer.m_130259_(), buffer.m_130136_(64),
			buffer.m_130066_(PuppetOrder.class));
	}

	/**
	 * Every field is written for every action, so name and order must be non-null even when the
	 * action ignores them.
	 */
	void encode(FriendlyByteBuf buffer) {
		buffer.m_130068_(this.action);
		buffer.m_130077_(this.puppet);
		buffer.m_130072_(this.name, 64);
		buffer.m_130068_(this.order);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		ServerPlayer owner = context.get().getSender();
		if (owner == null)
			return;
		// The server validates the request itself; nothing in the packet is taken as proof of
		// ownership.
		PuppetRequests.handle(owner, this);
		// The menu refreshes itself after the action, except when taking control.
		if (this.action != Action.CONTROL)
			Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> owner), PuppetListPacket.of(owner));
	}
}
