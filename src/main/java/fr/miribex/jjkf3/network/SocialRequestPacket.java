package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.social.SocialScreenService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S - an action from the social screen: open it, switch side, and manage the team. One packet, handled on the server.
 */
public record SocialRequestPacket(Action action, String argument) {

	public enum Action {
		OPEN,
		SIDE,
		CREATE,
		INVITE,
		JOIN,
		LEAVE,
		KICK
	}

	/** Longest argument accepted. */
	private static final int MAX_ARGUMENT = 64;

	/**
	 * A longer argument fails to decode rather than being cut short.
	 */
	static SocialRequestPacket decode(FriendlyByteBuf buffer) {
		return new SocialRequestPacket(buffer.m_130066_(Action.class), buffer.m_130136_(MAX_ARGUMENT));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130068_(this.action);
		buffer.m_130072_(this.argument, MAX_ARGUMENT);
	}

	/**
	 * The argument is interpreted per action by the service; it may be empty for actions that take
	 * none.
	 */
	void handle(Supplier<NetworkEvent.Context> context) {
		ServerPlayer player = context.get().getSender();
		if (player != null)
			SocialScreenService.handle(player, this);
	}
}
