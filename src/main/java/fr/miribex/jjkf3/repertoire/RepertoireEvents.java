package fr.miribex.jjkf3.repertoire;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.content.knuckle.Hakoware;
import fr.miribex.jjkf3.content.ogami.Seance;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the player's repertoire in step with their innate technique and
 * returns a borrowed technique when the thing it came from stops being
 * available.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class RepertoireEvents {

	private static final int CHECK_INTERVAL = 20;

	private RepertoireEvents() {
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs once per tick, at its end, and only on the server.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
			return;
		}

		BorrowedTechnique.tick(player);

		// When the innate technique changes, everything kept for the old one is forgotten.
		if (player.f_19797_ % CHECK_INTERVAL == 0) {
			JjcPlayer.of(player).filter(jjc -> Repertoire.follow(player, jjc.innateTechnique()))
					.ifPresent(jjc -> {
						forgetEverything(player);
						Hakoware.clear(player);
					});
		}
	}

	/**
	 * Ends any seance, gives back a borrowed technique, and forgets the
	 * repertoire and the Kenjaku bodies, telling the player if there was
	 * anything to forget.
	 */
	private static void forgetEverything(ServerPlayer player) {
		Seance.end(player);

		// Given back before the repertoire is cleared so the restore runs while the entry still
		// exists.
		if (BorrowedTechnique.isBorrowing(player)) {
			BorrowedTechnique.giveBack(player);
		}

		// Checked before clearing, otherwise the message would never show.
		boolean hadAny = !Repertoire.entries(player).isEmpty()
				|| KenjakuBodies.body(player).isPresent();

		Repertoire.clear(player);
		KenjakuBodies.forget(player);

		if (hadAny) {
			player.m_5661_(Component.m_237115_("message.jjkf3.repertoire.forgotten_all"), true);
		}
	}

	/**
	 * Runs last so a death cancelled by another handler keeps the borrow.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		// A stolen wheel borrow is set aside here and taken back up on respawn.
		if (BorrowedTechnique.isBorrowing(player)) {
			BorrowedTechnique.suspend(player);
		}
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		// Dying without keepInventory forgets everything; leaving the End does not.
		if (event.getEntity() instanceof ServerPlayer player
				&& !event.isEndConquered()
				&& !player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
			// This runs before resume, so a set-aside technique whose repertoire entry was just
			// cleared is not borrowed again.
			forgetEverything(player);
		}

		if (event.getEntity() instanceof ServerPlayer player) {
			BorrowedTechnique.resume(player);
		}
	}

	@SubscribeEvent
	public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			BorrowedTechnique.resume(player);
		}
	}

	@SubscribeEvent
	public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// A stolen wheel borrow set aside at logout is taken up again at login.
		if (event.getEntity() instanceof ServerPlayer player && BorrowedTechnique.isBorrowing(player)) {
			BorrowedTechnique.suspend(player);
		}
	}
}
