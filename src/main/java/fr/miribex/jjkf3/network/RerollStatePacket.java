package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.client.reroll.ClientRerolls;
import fr.miribex.jjkf3.reroll.Draw;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — the state of the reroll screen: whether it is open, the rolls left, whether the next draw is free, the unlocked and saved
 * slots, the current draw if any, and the equip cooldown.
 */
public record RerollStatePacket(boolean open, int rerolls, boolean freeDraw, int unlockedSlots, List<Optional<Draw>> slots, Optional<Draw> current, int equipCooldownSeconds) {

	/**
	 * Reads in the exact order encode writes; the slot count bounds the loop, so zero gives an
	 * empty list.
	 */
	static RerollStatePacket decode(FriendlyByteBuf buffer) {
		boolean open = buffer.readBoolean();
		int rerolls = buffer.m_130242_();
		boolean freeDraw = buffer.readBoolean();
		int unlockedSlots = buffer.m_130242_();
		int slotCount = buffer.m_130242_();
		List<Optional<Draw>> slots = new ArrayList<>();
		for (int i = 0; i < slotCount; i++)
			slots.add(buffer.m_236860_(Draw::read));
		// Argument order matters: current is read after the slots, and the cooldown last.
		return new RerollStatePacket(open, rerolls, freeDraw, unlockedSlots, slots, buffer.m_236860_(Draw::read), buffer.m_130242_());
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.writeBoolean(this.open);
		buffer.m_130130_(this.rerolls);
		buffer.writeBoolean(this.freeDraw);
		buffer.m_130130_(this.unlockedSlots);
		// The count precedes the slots so decode knows how many optional draws to read.
		buffer.m_130130_(this.slots.size());
		// Each slot writes a presence flag, then the draw only when one is saved.
		this.slots.forEach(slot -> buffer.m_236835_(slot, (out, draw) -> draw.write(out)));
		buffer.m_236835_(this.current, (out, draw) -> draw.write(out));
		buffer.m_130130_(this.equipCooldownSeconds);
	}

	void handle(Supplier<NetworkEvent.Context> context) {
		// Never loads client classes on a dedicated server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientRerolls.accept(this));
	}
}
