package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.megumi.ShadowDives;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — broadcast when an entity's shadow-dive phase changes, so every client shows it sinking into and rising out of the shadow.
 */
public record ShadowDivePacket(int entityId, Phase phase, int ticks) {

	public enum Phase {
		/** No dive in progress. */
		NONE,
		/** The descent into the shadow. */
		DIVE,
		/** The rise back to the surface. */
		RISE
	}

	/**
	 * The phase travels as an ordinal, so reordering Phase breaks older clients.
	 */
	static ShadowDivePacket decode(FriendlyByteBuf buffer) {
		return new ShadowDivePacket(buffer.m_130242_(), buffer.m_130066_(Phase.class), buffer.m_130242_());
	}

	/**
	 * The tick count is sent alongside the phase so the client can place the animation within it.
	 */
	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.entityId);
		buffer.m_130068_(this.phase);
		buffer.m_130130_(this.ticks);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ShadowDives.accept(this));
	}
}
