package fr.miribex.jjkf3.content;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PlayerAnimationPacket;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/** Server-side driver of the cast animations, sent to the player and everyone tracking them. */
public final class Animations {
	private Animations() {}

	/**
	 * Plays the named animation, resolved in the jjkf3 namespace, on the player for their own
	 * client and every client tracking them.
	 */
	public static void play(ServerPlayer player, String animation) {
		Jjkf3Network.sendToTrackingAndSelf(player,
				new PlayerAnimationPacket(player.m_19879_(), Optional.of(Jjkf3.id(animation))));
	}

	/**
	 * Sends an empty animation for the player's entity id, which is how the packet signals a stop.
	 */
	public static void stop(ServerPlayer player) {
		Jjkf3Network.sendToTrackingAndSelf(player, new PlayerAnimationPacket(player.m_19879_(), Optional.empty()));
	}
}
