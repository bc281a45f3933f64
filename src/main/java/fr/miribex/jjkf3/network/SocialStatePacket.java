package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.social.ClientSocial;
import fr.miribex.jjkf3.social.Sides;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C - the state of the social screen: whether it is open, the chosen side, its lock and cooldown, whether teams are enabled,
 * and the player's team, its members, and the player's invitations.
 */
public record SocialStatePacket(boolean open, Optional<Sides.Side> side, Sides.Lock lock, int sideCooldownSeconds, boolean teamsEnabled,
		Optional<String> team, boolean leader, List<Member> members, List<String> invitations) {

	/** A fresh state: screen closed, no team, nothing pending. */
	public static SocialStatePacket empty() {
		// Clients start from this state before any update arrives; all fields are non-null, with
		// empty optionals and lists.
		return new SocialStatePacket(false, Optional.empty(), Sides.Lock.NONE, 0, false, Optional.empty(), false, List.of(), List.of());
	}

	/** One member of the player's team. */
	public record Member(UUID id, String name, boolean online, boolean leader) {}

	/**
	 * Every read matches a write in encode, in the same order; side and lock travel as enum
	 * ordinals.
	 */
	static SocialStatePacket decode(FriendlyByteBuf buffer) {
		return new SocialStatePacket(buffer.readBoolean(), buffer.m_236860_(read -> read.m_130066_(Sides.Side.class)),
			buffer.m_130066_(Sides.Lock.class), buffer.m_130242_(), buffer.readBoolean(), buffer.m_236860_(read -> read.m_130277_()),
			buffer.readBoolean(),
			buffer.m_236845_(read -> new Member(read.m_130259_(), read.m_130277_(), read.readBoolean(), read.readBoolean())),
			buffer.m_236845_(read -> read.m_130277_()));
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.writeBoolean(this.open);
		buffer.m_236835_(this.side, FriendlyByteBuf::m_130068_);
		buffer.m_130068_(this.lock);
		buffer.m_130130_(this.sideCooldownSeconds);
		buffer.writeBoolean(this.teamsEnabled);
		// The team name is written only when present, after its presence flag.
		buffer.m_236835_(this.team, (write, value) -> write.m_130070_(value));
		buffer.writeBoolean(this.leader);
		// Each member writes its UUID, name, online flag and leader flag, in that order.
		buffer.m_236828_(this.members, (write, member) -> {
			write.m_130077_(member.id());
			write.m_130070_(member.name());
			write.writeBoolean(member.online());
			write.writeBoolean(member.leader());
		});
		// Invitations follow the members as a counted list of strings.
		buffer.m_236828_(this.invitations, (write, value) -> write.m_130070_(value));
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSocial.accept(this));
	}
}
