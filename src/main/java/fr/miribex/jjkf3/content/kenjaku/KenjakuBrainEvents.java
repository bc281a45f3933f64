/*
 * Shrinks players in brain form and blocks their actions through Forge event handlers. At the end
 * of each tick, the brain flag is compared with the player's height, and a mismatch triggers a
 * dimension refresh. That refresh raises the size event, where the brain size and eye height are
 * applied, so the two handlers together keep size and state in step. The attack, interaction,
 * pickup and break-speed handlers all go through one refusal check.
 */
package fr.miribex.jjkf3.content.kenjaku;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps a player in brain form small and harmless: it cannot attack, use anything, pick anything up,
 * or break anything. Players only.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class KenjakuBrainEvents {

	private KenjakuBrainEvents() {
	}

	/**
	 * Refreshes the player's dimensions whenever the brain state and the current height disagree.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		var player = event.player;

		boolean brain = KenjakuBrain.isBrain(player);
		// Example: once a brain player is refreshed, the size handler makes its height equal the
		// brain height, so this test turns false and the refresh is not repeated. Leaving brain
		// form makes the test true again for one tick.
		if (brain != (player.m_20206_() == KenjakuBrain.size().f_20378_)) {
			player.m_6210_();
		}

		if (player instanceof ServerPlayer server) {
			// Only the server side runs the brain's own tick, while both sides refresh the size.
			KenjakuBrain.tick(server);
		}
	}

	/**
	 * Lowest priority runs after other listeners, so this size and eye height override theirs.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onSize(EntityEvent.Size event) {
		if (event.getEntity() instanceof Player player && KenjakuBrain.isBrain(player)) {
			event.setNewSize(KenjakuBrain.size(), false);
			event.setNewEyeHeight(KenjakuBrain.eyeHeight());
		}
	}

	@SubscribeEvent
	public static void onAttack(AttackEntityEvent event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onHitBlock(PlayerInteractEvent.LeftClickBlock event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onUseEntityAt(PlayerInteractEvent.EntityInteractSpecific event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onPickup(EntityItemPickupEvent event) {
		refuse(event, event.getEntity());
	}

	@SubscribeEvent
	public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		// Cancelling this keeps the brain from breaking blocks.
		refuse(event, event.getEntity());
	}

	private static void refuse(Event event, net.minecraft.world.entity.player.Player player) {
		// Forge throws when an event that is not cancelable is cancelled, hence the check.
		if (KenjakuBrain.isBrain(player) && event.isCancelable()) {
			event.setCanceled(true);
		}
	}

}
