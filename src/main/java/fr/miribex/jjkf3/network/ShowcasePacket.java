package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.storage.ShowcaseClient;
import fr.miribex.jjkf3.storage.Showcase;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — drives a showcase's weapon strip: the showcase and event, the weapons, the selected index, the moving item, and the
 * actor behind the update.
 */
public record ShowcasePacket(int anchorId, Showcase showcase, Showcase.Event event, List<ItemStack> weapons, int selected, ItemStack moving, int actorId) {

	/**
	 * The argument order follows encode: anchor, showcase, event, weapon list, selected index,
	 * moving stack, actor.
	 */
	static ShowcasePacket decode(FriendlyByteBuf buffer) {
		return new ShowcasePacket(buffer.m_130242_(), buffer.m_130066_(Showcase.class), buffer.m_130066_(Showcase.Event.class),
			buffer.m_236845_(FriendlyByteBuf::m_130267_), buffer.m_130242_(), buffer.m_130267_(), buffer.m_130242_());
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.anchorId);
		buffer.m_130068_(this.showcase);
		buffer.m_130068_(this.event);
		// A var-int count, then each stack; an empty list writes only the zero count.
		buffer.m_236828_(this.weapons, FriendlyByteBuf::m_130055_);
		buffer.m_130130_(this.selected);
		buffer.m_130055_(this.moving);
		buffer.m_130130_(this.actorId);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ShowcaseClient.accept(this));
	}
}
