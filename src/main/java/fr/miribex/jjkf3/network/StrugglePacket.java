package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.sukuna.Takeover;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C→S — the player struggles against Sukuna's possession. No data — the server decides what the struggle does.
 */
public record StrugglePacket() {

	/** The game time of the last accepted struggle, to refuse a second one on the same tick. */
	private static final String LAST = "jjkf3:last_struggle";

	static StrugglePacket decode(FriendlyByteBuf buffer) {
		return new StrugglePacket();
	}

	void encode(FriendlyByteBuf buffer) {}

	void handle(Supplier<NetworkEvent.Context> context) {
		ServerPlayer player = context.get().getSender();
		// Only a possessed player can struggle.
		if (player == null || !Takeover.isPossessed(player))
			return;

		// At most one struggle per tick, whatever the client sends.
		long now = player.m_284548_().m_46467_();
		// An absent key reads as 0, so a struggle at game time 0 would be refused once.
		if (player.getPersistentData().m_128454_(LAST) == now)
			return;
		// Stored in persistent data, so the mark is kept with the player rather than in memory.
		player.getPersistentData().m_128356_(LAST, now);
		Takeover.struggle(player);
	}
}
