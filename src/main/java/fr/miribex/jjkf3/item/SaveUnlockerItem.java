/*
 * Unlocks one more save slot in the player's reroll profile per server-side use, up to three, and
 * consumes the item only when a slot is actually added.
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

final class SaveUnlockerItem extends Item {

	SaveUnlockerItem() {
		super(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_());
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);

		// Only the server edits the profile, and the client falls through to the success result.
		if (player instanceof ServerPlayer serverPlayer) {
			if (!Rerolls.isEnabled(serverPlayer)) {
				serverPlayer.m_5661_(Rerolls.Refusal.DISABLED.message(), true);
				return InteractionResultHolder.m_19100_(stack);
			}

			RerollProfile profile = RerollProfile.of(serverPlayer);
			// Three is the ceiling. At 3 or more, the item stays in hand and the use fails with a
			// message, so a spare unlocker is not spent.
			if (profile.unlockedSlots() >= 3) {
				serverPlayer.m_5661_(Component.m_237115_("message.jjkf3.reroll.all_slots"), true);
				return InteractionResultHolder.m_19100_(stack);
			}

			// From 2 unlocked slots this yields 3, consumes one item and reports 3. The next use
			// then stops at the check above.
			profile.setUnlockedSlots(profile.unlockedSlots() + 1);
			stack.m_41774_(1);
			serverPlayer.m_6330_(SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7F, 1.0F);
			serverPlayer.m_5661_(
				Component.m_237110_("message.jjkf3.reroll.slot_unlocked", profile.unlockedSlots()), true);
		}

		// Reached on the client and after a successful server use, where it reports success for
		// the side it runs on.
		return InteractionResultHolder.m_19092_(stack, level.m_5776_());
	}
}
