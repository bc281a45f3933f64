package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.PlayerAnimations;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C - broadcast when a player's animation changes, so everyone sees the same one.
 */
public record PlayerAnimationPacket(int playerId, Optional<ResourceLocation> animation) {

	/**
	 * Mirrors encode: a var-int player id, then a presence flag followed by the animation id only
	 * when one is set.
	 */
	static PlayerAnimationPacket decode(FriendlyByteBuf buffer) {
		return new PlayerAnimationPacket(buffer.m_130242_(), buffer.m_236860_(FriendlyByteBuf::m_130281_));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.playerId);
		// An empty animation writes only the absent flag, which clears the player's animation on
		// the client.
		buffer.m_236835_(this.animation, FriendlyByteBuf::m_130085_);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PlayerAnimations.apply(this));
	}
}
