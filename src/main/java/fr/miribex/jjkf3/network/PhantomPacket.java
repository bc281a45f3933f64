package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.phantom.Phantoms;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C - updates an entity's phantom state on the client, and whether it is seen.
 */
public record PhantomPacket(int entityId, boolean phantom, boolean seen) {

	/**
	 * Fields are read in the order encode writes them: a var-int id, then the phantom flag, then
	 * the seen flag.
	 */
	static PhantomPacket decode(FriendlyByteBuf buffer) {
		return new PhantomPacket(buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean());
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.entityId);
		buffer.writeBoolean(this.phantom);
		buffer.writeBoolean(this.seen);
	}

	/** Handled on the client by {@link Phantoms}. */
	void handle(Supplier<NetworkEvent.Context> context) {
		// Runs on the thread the packet arrives on, with no dist guard.
		Phantoms.acceptOnClient(this.entityId, this.phantom, this.seen);
	}
}
