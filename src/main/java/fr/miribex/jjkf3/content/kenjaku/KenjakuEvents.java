package fr.miribex.jjkf3.content.kenjaku;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The world-side rules of Brain Transplant and the NPC's body-hunts.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class KenjakuEvents {

	/**
	 * How often the held-body check runs, in ticks.
	 */
	private static final int CHECK_INTERVAL = 20;

	private KenjakuEvents() {
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
			return;
		}
		BrainTransplant.tick(player);

		// A player who can no longer hold bodies loses the one they hold.
		if (player.f_19797_ % CHECK_INTERVAL == 0 && !KenjakuBodies.canHoldBodies(player)
				&& KenjakuBodies.body(player).isPresent()) {
			KenjakuBodies.forget(player);
		}
	}

	/**
	 * Damage interrupts a player's transplant (see {@link BrainTransplant#onHurt(ServerPlayer)}) or a
	 * Kenjaku NPC's channel.
	 */
	@SubscribeEvent
	public static void onHurt(LivingHurtEvent event) {
		// Zero-damage hits do not count, so they never break a channel or transplant.
		if (event.getEntity() instanceof ServerPlayer player && event.getAmount() > 0f) {
			BrainTransplant.onHurt(player);
		} else if (event.getEntity() instanceof Mob mob && event.getAmount() > 0f
				&& KenjakuNpc.isKenjaku(mob)) {
			KenjakuNpc.onHurt(mob);
		}
	}

	/**
	 * Drives Kenjaku NPCs on the server side.
	 */
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		// Client copies are skipped so pursuits and transplants run once, on the server.
		if (event.getEntity() instanceof Mob mob && !mob.m_9236_().m_5776_()
				&& KenjakuNpc.isKenjaku(mob)) {
			KenjakuNpc.tick(mob);
		}
	}

	@SubscribeEvent
	public static void onLeave(EntityLeaveLevelEvent event) {
		// Without this the static pursuit map would keep entries for unloaded or removed NPCs.
		if (!event.getLevel().m_5776_()) {
			KenjakuNpc.forget(event.getEntity());
		}
	}

	/**
	 * On the server, the displayed name is that of the held body, when it has one.
	 */
	@SubscribeEvent
	public static void onNameFormat(PlayerEvent.NameFormat event) {
		if (!event.getEntity().m_9236_().m_5776_()) {
			KenjakuBodies.body(event.getEntity())
					.filter(body -> !body.name().isEmpty())
					.ifPresent(body -> event.setDisplayname(Component.m_237113_(body.name())));
		}
	}

	/**
	 * The tab list shows the held body's name, when it has one, on both sides.
	 */
	@SubscribeEvent
	public static void onTabListName(PlayerEvent.TabListNameFormat event) {
		KenjakuBodies.body(event.getEntity())
				.filter(body -> !body.name().isEmpty())
				.ifPresent(body -> event.setDisplayName(Component.m_237113_(body.name())));
	}

	/**
	 * A dying player abandons any transplant in progress.
	 */
	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			BrainTransplant.abandon(player);
		}
	}

	/**
	 * Logging out abandons the transplant so none stays half-done for an absent player.
	 */
	@SubscribeEvent
	public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		BrainTransplant.abandon(event.getEntity());
	}

}
