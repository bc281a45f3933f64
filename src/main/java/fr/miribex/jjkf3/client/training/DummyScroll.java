package fr.miribex.jjkf3.client.training;

import fr.miribex.jjkf3.content.training.DomainDummy;
import fr.miribex.jjkf3.network.DummyCyclePacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sneak-scroll while looking at a {@link DomainDummy} to cycle its domain.
 * <p>
 * The client only aims and sends a {@link DummyCyclePacket}; the server performs the change.
 * <p>
 * The scroll event is cancelled so the hotbar does not scroll at the same time.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DummyScroll {
	private DummyScroll() {
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onScroll(InputEvent.MouseScrollingEvent event) {
		// Runs only while in a world with no screen open, so typing or scrolling inside a GUI is
		// never taken.
		var mc = Minecraft.m_91087_();

		if (mc.f_91074_ == null || mc.f_91080_ != null) return;

		// Sneak-scroll only: bare scroll moves the hotbar.
		if (!mc.f_91074_.m_6144_() || event.getScrollDelta() == 0) return;

		// Only a dummy under the crosshair counts; a block hit or an empty hit leaves the scroll
		// to the hotbar.
		if (!(mc.f_91077_ instanceof EntityHitResult hit) || !(hit.m_82443_() instanceof DomainDummy dummy))
			return;

		// Only the direction is sent, one step per scroll event, whatever the wheel's delta.
		Jjkf3Network.CHANNEL.sendToServer(new DummyCyclePacket(dummy.m_19879_(),
				event.getScrollDelta() > 0 ? -1 : 1));
		// Cancelled only after the packet is sent, so any scroll that reaches this line never also
		// moves the hotbar.
		event.setCanceled(true);
	}
}
