package fr.miribex.jjkf3.item;

import fr.miribex.jjkf3.content.inumaki.Throat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A drink that soothes a cursed-speech user's throat by the configured syrup amount. */
final class ThroatSyrupItem extends Item {

	/**
	 * Package-private, so only this package can create it.
	 */
	ThroatSyrupItem() {
		super(new Item.Properties().m_41487_(16));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Only the server changes the throat; the client just reports success so the hand
		// animation plays.
		if (player instanceof ServerPlayer serverPlayer) {
			// Only the server player soothes, uses up the item and hears the sound. Nothing here
			// runs on the client.
			Throat.soothe(serverPlayer);
			stack.m_41774_(1);
			serverPlayer.m_6330_(SoundEvents.f_11911_, SoundSource.PLAYERS, 0.7F, 1.0F);
		}

		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}
}
