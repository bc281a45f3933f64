package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.effect.SharedEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C — tells the client whether an entity has an effect, identified by {@code effect}.
 */
public record SharedEffectPacket(int entityId, ResourceLocation effect, boolean present) {

	/**
	 * Fields are read in encode's order: var-int entity id, resource id, then the presence flag.
	 */
	static SharedEffectPacket decode(FriendlyByteBuf buffer) {
		return new SharedEffectPacket(buffer.m_130242_(), buffer.m_130281_(), buffer.readBoolean());
	}

	void encode(FriendlyByteBuf buffer) {
		buffer.m_130130_(this.entityId);
		buffer.m_130085_(this.effect);
		buffer.writeBoolean(this.present);
	}

	/** Handled on the client by {@link SharedEffects}. */
	void handle(Supplier<NetworkEvent.Context> context) {
		// Runs on the thread the packet arrives on, with no dist guard.
		SharedEffects.acceptOnClient(this.entityId, this.effect, this.present);
	}
}
