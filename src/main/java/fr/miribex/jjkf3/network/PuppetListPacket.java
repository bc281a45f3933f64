package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.mechamaru.PuppetScreens;
import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.content.mechamaru.Puppets;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the owner's puppets for the control menu (Mechamaru): name, order, health and place; refreshed after management actions.
 */
public record PuppetListPacket(List<Entry> puppets) {

	/** A puppet for the menu: its id, name, current order, health, and where it is — distance from the owner when in their dimension, world otherwise. */
	public record Entry(UUID id, String name, PuppetOrder order, float health, String place) {}

	/** The owner's live puppets, as the menu lists them. */
	public static PuppetListPacket of(ServerPlayer owner) {
		// One entry per owned puppet, in the order Puppets.owned returns them; with no puppets the
		// list is empty.
		return new PuppetListPacket(Puppets.owned(owner.f_8924_, owner.m_20148_()).stream()
			.map(puppet -> new Entry(puppet.id(), puppet.name(), puppet.order(), puppet.health(), place(owner, puppet)))
			.toList());
	}

	/** Distance when the puppet shares the owner's dimension, world otherwise — a figure means nothing across dimensions. */
	private static String place(ServerPlayer owner, Puppets.Puppet puppet) {
		// Compares the puppet's dimension key with the owner's current level.
		if (!puppet.dimension().equals(owner.m_9236_().m_46472_()))
			return puppet.dimension().m_135782_().m_135815_();
		// The square root of the squared block distance, rounded: 3, 4 blocks apart gives 25, so
		// "5 m".
		return Math.round(Math.sqrt(owner.m_20183_().m_123331_(puppet.pos()))) + " m";
	}

	static PuppetListPacket decode(FriendlyByteBuf buffer) {
		// Fields are read in the order encode writes them; the order travels as an enum ordinal.
		return new PuppetListPacket(buffer.m_236845_(read -> new Entry(read.m_130259_(), read.m_130277_(), read.m_130066_(PuppetOrder.class),
			read.readFloat(), read.m_130277_())));
	}

	void encode(FriendlyByteBuf buffer) {
		// A var-int count first, then each entry's id, name, order, health and place.
		buffer.m_236828_(this.puppets, (write, puppet) -> {
			write.m_130077_(puppet.id());
			write.m_130070_(puppet.name());
			write.m_130068_(puppet.order());
			write.writeFloat(puppet.health());
			write.m_130070_(puppet.place());
		});
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PuppetScreens.show(this.puppets));
	}
}
