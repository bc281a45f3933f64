package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.TakeoverView;
import fr.miribex.jjkf3.sukuna.Takeover;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the state of Sukuna's takeover of a body: Sukuna's entity, how far the struggle has gone, the seconds left, and the
 * {@link Takeover.Mode}. {@link #over()} closes it on the client.
 */
public record TakeoverPacket(int sukunaId, float struggle, int secondsLeft, Takeover.Mode mode) {

	/** Seconds left when the takeover has no time limit. */
	public static final int UNTIMED = -1;

	/** No active takeover (the packet that closes it). */
	public static TakeoverPacket over() {
		// The zeroed struggle, seconds and mode are placeholders; only the NONE id marks it as
		// closing.
		return new TakeoverPacket(NONE, 0.0F, 0, Takeover.Mode.STRUGGLE);
	}

	private static final int NONE = -1;

	/** Whether a takeover is active, as opposed to the closing packet. */
	public boolean active() {
		// Any real entity id counts as active, so NONE must never be a valid Sukuna id.
		return this.sukunaId != NONE;
	}

	static TakeoverPacket decode(FriendlyByteBuf buffer) {
		// Read in encode's order; secondsLeft may be UNTIMED, -1, which the var-int carries.
		return new TakeoverPacket(buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_(), buffer.m_130066_(Takeover.Mode.class));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.sukunaId);
		buffer.writeFloat(this.struggle);
		buffer.m_130130_(this.secondsLeft);
		buffer.m_130068_(this.mode);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TakeoverView.accept(this));
	}
}
