/*
 * Each server-side use adds one reroll to the player's reroll profile and consumes the key, while
 * the client side changes nothing.
 */
package fr.miribex.jjkf3.item;

import fr.miribex.jjkf3.reroll.RerollProfile;
import fr.miribex.jjkf3.reroll.Rerolls;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

final class RerollKeyItem extends Item {

	RerollKeyItem() {
		super(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_());
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Only the server edits the profile. The client falls through to the same success result
		// so the use still registers in hand.
		if (player instanceof ServerPlayer serverPlayer) {
			// When rerolls are turned off, the key is kept and the use fails with the refusal
			// message.
			if (!Rerolls.isEnabled(serverPlayer)) {
				serverPlayer.m_5661_(Rerolls.Refusal.DISABLED.message(), true);
				return InteractionResultHolder.m_19100_(stack);
			}

			RerollProfile profile = RerollProfile.of(serverPlayer);
			// No upper bound is applied: a count of 2 becomes 3, and that 3 is what the message
			// shows.
			profile.setRerolls(profile.rerolls() + 1);

			stack.m_41774_(1);
			serverPlayer.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7F, 1.4F);
			serverPlayer.m_5661_(
				Component.m_237110_("message.jjkf3.reroll.key_used", profile.rerolls()), true);
		}

		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}
}
