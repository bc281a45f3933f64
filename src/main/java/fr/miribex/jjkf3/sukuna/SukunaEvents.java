package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Glue between the takeover engine and live game events: starts a takeover, ends one (body
 * death, logout), drives the pact, separation and inner world, and shields possessed bodies.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class SukunaEvents {

	/** One game second, in ticks. */
	private static final int TICKS_PER_SECOND = 20;

	private SukunaEvents() {}

	/** Denies the Sukuna effect to a vessel that loses control and starts a takeover instead,
	 * unless the host is already possessed or separated, or Sukuna is still resting. */
	@SubscribeEvent
	public static void onEffectApplicable(MobEffectEvent.Applicable event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// Only the Sukuna effect is intercepted, and only when the feature is on in the player's
		// level and the vessel loses control.
		if (event.getEffectInstance().m_19544_() != JujutsucraftModMobEffects.SUKUNA_EFFECT.get()
				|| !Jjkf3Features.REALISTIC_SUKUNA.isEnabled(player.m_9236_()) || !Vessels.losesControl(player))
			return;
		// The effect is denied before the possessed/separated check, so such a host never receives
		// it either.
		event.setResult(Event.Result.DENY);
		if (Takeover.isPossessed(player) || Separation.isSeparated(player))
			return;
		// A bound vessel always gets a bound takeover.
		if (Vessels.isBound(player)) {
			Takeover.start(player, 0, Takeover.Mode.BOUND);
			return;
		}
		// Skill code 21/19 forces a struggle takeover even while Sukuna is resting.
		boolean calledForBruteForce = JjcEntity.of(player).skill() == JjcSkill.encode(Vessels.ITADORI, Takeover.SUKUNA_CALL);
		long restingFor = Takeover.restingTicks(player);
		if (calledForBruteForce || restingFor == 0) {
			// Host keeps control for the effect's remaining duration, capped at the configured
			// maximum; e.g. a 1200-tick effect with a 600-tick cap gives 600.
			int hostTicks = Math.min(event.getEffectInstance().m_19557_(),
					Jjkf3Config.sukuna().maxTakeoverTicks());
			// A negative duration (infinite effect) falls back to the configured maximum.
			Takeover.start(player, hostTicks < 0 ? Jjkf3Config.sukuna().maxTakeoverTicks() : hostTicks,
					Takeover.Mode.STRUGGLE);
		} else {
			// Sukuna is still resting: tell the host how many seconds remain, rounded up.
			player.m_5661_(Component.m_237110_(
					"message.jjkf3.sukuna.resting", (restingFor + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND), true);
		}
	}

	/** Drives takeover, pact and separation on every server player's {@code END} tick. */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase runs, so each subsystem ticks once per player tick; order is
		// takeover, then pact, then separation.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
			return;
		Takeover.tick(player);
		Pact.tick(player);
		Separation.tick(player);
	}

	/**
	 * Lets the pact decide whether a vessel's death is canceled.
	 */
	@SubscribeEvent(priority = EventPriority.LOW)
	public static void onVesselDeath(LivingDeathEvent event) {
		// Runs after the HIGHEST handler and before the LOWEST one, so a pact that cancels the
		// death keeps the takeover alive.
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// A death while visiting the inner world is handled separately from a regular one.
		if (InnerWorld.isVisiting(player)) {
			// A death inside the inner world is never passed to the regular death handler.
			if (Pact.onDeathInside(player))
				event.setCanceled(true);
			return;
		}
		if (Pact.onDeath(player, event.getSource()))
			event.setCanceled(true);
	}

	/** A player who logs back in while visiting the inner world is reseated there. */
	@SubscribeEvent
	public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && InnerWorld.isVisiting(player))
			InnerWorld.reseat(player);
	}

	/** Interacting with the host entity is handled by the pact, which may consume the interaction. */
	@SubscribeEvent
	public static void onInteract(PlayerInteractEvent.EntityInteract event) {
		if (event.getEntity() instanceof ServerPlayer player
				&& Pact.onHostInteract(player, event.getTarget())) {
			// Reporting SUCCESS stops the vanilla interaction from running after the pact consumed
			// it.
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}

	/** Prevents leftover inner-world hosts from joining the level. */
	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		// Whether the entity was loaded from disk is passed so leftover hosts restored with a
		// chunk can be told apart.
		if (InnerWorld.isLeftoverHost(event.getEntity(), event.loadedFromDisk()))
			event.setCanceled(true);
	}

	/**
	 * Cancels the death of inner-world hosts and of takeover bodies, handing the outcome to the
	 * pact or the takeover instead.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onDeath(LivingDeathEvent event) {
		// Both handlers below may run for one entity; each cancels the death and hands the outcome
		// elsewhere.
		Entity dying = event.getEntity();
		if (!(dying.m_9236_() instanceof ServerLevel enteredLevel))
			return;
		InnerWorld.visitorOf(dying).ifPresent(visitor -> {
			event.setCanceled(true);
			// The visitor may be offline, in which case the pact is not told of the defeat.
			ServerPlayer hostPlayer = enteredLevel.m_7654_().m_6846_().m_11259_(visitor);
			if (hostPlayer != null)
				Pact.onHostDefeated(hostPlayer);
			// A body already removed is not retired again.
			if (dying instanceof LivingEntity living && !living.m_213877_())
				Takeover.retire(living);
		});
		Takeover.vesselOf(dying).ifPresent(vesselId -> {
			ServerPlayer hostPlayer = enteredLevel.m_7654_().m_6846_().m_11259_(vesselId);
			// The body's death is always canceled; whether the host is still possessed decides
			// between a takeover defeat and a plain discard.
			event.setCanceled(true);
			if (hostPlayer != null && Takeover.isPossessed(hostPlayer))
				Takeover.defeated(hostPlayer, event.getSource());
			else
				// No possessed vessel left: just discard the body.
				dying.m_146870_();
		});
	}

	/**
	 * Ends the takeover when the possessed body actually dies. Lowest priority: a death canceled
	 * elsewhere does not count.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPossessedBodyDeath(LivingDeathEvent event) {
		// Runs after the HIGHEST and LOW handlers, so a death already canceled by the pact or the
		// takeover does not end it.
		if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player
				&& Takeover.isPossessed(player))
			Takeover.end(player, Takeover.Outcome.BODY_KILLED);
	}

	/** Mobs do not target a possessed body. */
	@SubscribeEvent
	public static void onTargetChanged(LivingChangeTargetEvent event) {
		if (event.getNewTarget() != null && Takeover.isPossessed(event.getNewTarget()))
			event.setCanceled(true);
	}

	/** Cancels attacks that the takeover shields against. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onAttacked(LivingAttackEvent event) {
		// The same shield check runs on both attack and hurt at HIGHEST priority, so shielded
		// damage is stopped before other handlers see it.
		if (Takeover.shields(event.getEntity(), event.getSource()))
			event.setCanceled(true);
	}

	/** Cancels damage that the takeover shields against. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onHurt(LivingHurtEvent event) {
		if (Takeover.shields(event.getEntity(), event.getSource()))
			event.setCanceled(true);
	}

	/** A player coming into tracking range is shown the takeover state of the tracked player. */
	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Both sides must be server players; tracking of other entities is ignored.
		if (event.getTarget() instanceof ServerPlayer target
				&& event.getEntity() instanceof ServerPlayer viewer)
			Takeover.showTo(target, viewer);
	}

	/** Lets the takeover follow a player into another dimension. */
	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			Takeover.onChangedDimension(player);
	}

	/** Disconnecting ends the takeover. */
	@SubscribeEvent
	public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Ending runs on every logout; it is left to the takeover to ignore players not possessed.
		if (event.getEntity() instanceof ServerPlayer player)
			Takeover.end(player, Takeover.Outcome.INTERRUPTED);
	}

}
