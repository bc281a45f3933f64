package fr.miribex.jjkf3.content.inumaki;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** FORGE-bus wiring for the Inumaki throat: target recording, tearing, regeneration, and sync. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class ThroatEvents {

	/** Ticks between checks whether the throat display must be synced. */
	private static final int WATCH_INTERVAL = 20;

	private ThroatEvents() {
	}

	/**
	 * Records each target of an Inumaki's cursed damage. HIGHEST and receiving cancelled events,
	 * so every attempted hit is seen; it only records and leaves the damage alone.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
	public static void onTargetHurt(LivingAttackEvent event) {
		// Only cursed damage from an Inumaki player with the feature on is recorded.
		if (event.getSource().m_276093_(Throat.CURSE)
				&& event.getSource().m_7639_() instanceof ServerPlayer player
				&& Jjkf3Features.INUMAKI_THROAT.isEnabled(player.m_9236_())
				&& Throat.isInumaki(player)) {
			Throat.onTargetHit(player, event.getEntity());
		}
	}

	/**
	 * Replaces the amount of a sourceless cursed hit on a player with the pending tear damage, if
	 * any. LOWEST, so it runs after the other damage handlers.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onTornThroat(LivingDamageEvent event) {
		// The tear is dealt as sourceless cursed damage; any sourceless cursed hit takes the
		// pending tear amount, if one is stored.
		if (event.getEntity() instanceof ServerPlayer player && event.getSource().m_276093_(Throat.CURSE)
				&& event.getSource().m_7639_() == null) {
			Throat.tornDamage(player).ifPresent(event::setAmount);
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END
				&& event.player instanceof ServerPlayer player) {
			// The display check runs once every 20 ticks instead of every tick.
			if (player.f_19797_ % WATCH_INTERVAL == 0) {
				Throat.watch(player);
			}
			// Regeneration runs only for Inumaki and is not gated by the feature.
			if (Throat.isInumaki(player)) {
				Throat.tick(player);
			}
		}
	}

	@SubscribeEvent
	public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Login, dimension change and respawn always resend, because the client state may be
			// lost.
			Throat.sync(player);
		}
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			Throat.sync(player);
		}
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			Throat.sync(player);
		}
	}
}
