package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.ClientPoses;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — broadcast when a player's override {@link Pose} changes (start, update, or clear), so everyone sees the same body.
 */
public record PlayerPosePacket(int playerId, Optional<Pose> pose) {

	/**
	 * The pose is read back by enum ordinal, so the client and server must share the same Pose
	 * order.
	 */
	static PlayerPosePacket decode(FriendlyByteBuf buffer) {
		return new PlayerPosePacket(buffer.m_130242_(), buffer.m_236860_(b -> b.m_130066_(Pose.class)));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.playerId);
		// An empty pose sends only the absent flag, which is how an override is cleared.
		buffer.m_236835_(this.pose, FriendlyByteBuf::m_130068_);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPoses.apply(this));
	}
}
