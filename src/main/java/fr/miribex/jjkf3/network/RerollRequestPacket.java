package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.reroll.Draw;
import fr.miribex.jjkf3.reroll.RerollScreenService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — an action from the reroll screen, with the slot and side it applies to. Handled on the server by
 * {@link RerollScreenService}.
 */
public record RerollRequestPacket(Action action, int slot, Draw.Side side) {

	public enum Action {
		OPEN,
		DRAW,
		SAVE,
		EQUIP,
		REVEALED
	}

	/**
	 * Action and side travel as enum ordinals, so both sides must share these enum orders.
	 */
	static RerollRequestPacket decode(FriendlyByteBuf buffer) {
		return new RerollRequestPacket(buffer.m_130066_(Action.class), buffer.m_130242_(), buffer.m_130066_(Draw.Side.class));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130068_(this.action);
		buffer.m_130130_(this.slot);
		buffer.m_130068_(this.side);
	}

	/**
	 * The slot is passed through unchecked here; range checks belong to the service.
	 */
	void handle(Supplier<NetworkEvent.Context> context) {
		ServerPlayer player = context.get().getSender();
		if (player != null)
			RerollScreenService.handle(player, this);
	}
}
