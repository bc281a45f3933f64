/*
 * Sends the cinematic camera packets over the mod's network channel to a single viewing player.
 * The packets either start a camera move around a focus entity or stop it.
 */
package fr.miribex.jjkf3.content;

import fr.miribex.jjkf3.network.CinematicPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

/** Server action wrapping the cinematic camera packets. */
public final class Cinematic {
	private Cinematic() {}

	/**
	 * A null other entity is sent as id -1. The focus is dereferenced directly, so it must not be
	 * null.
	 */
	public static void play(ServerPlayer viewer, Entity focus, Entity other, int ticks, float radius, float height, float sweep) {
		Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
				new CinematicPacket(focus.m_19879_(), other == null ? -1 : other.m_19879_(), ticks, radius, height, sweep));
	}

	public static void stop(ServerPlayer viewer) {
		Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), CinematicPacket.stop());
	}
}
