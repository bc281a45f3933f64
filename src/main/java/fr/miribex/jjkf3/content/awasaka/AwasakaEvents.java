package fr.miribex.jjkf3.content.awasaka;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The hooks of Awasaka's inversion: reduction of received damage, and the delayed counter. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class AwasakaEvents {
	private AwasakaEvents() {}

	/**
	 * Priority LOWEST: the last one to touch the damage.
	 * The inversion is computed BEFORE the counter.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onHurt(LivingHurtEvent event) {
		LivingEntity victim = event.getEntity();
		DamageSource source = event.getSource();

		// 1. the inversion: the blow the victim receives is reduced by their own inversion
		if (Inverse.isActive(victim) && isBlow(source))
			event.setAmount(Inverse.receive(victim, source, event.getAmount()));

		// 2. the counter: a direct hit by the caster adds the stored bonus against its target
		if (source.m_7639_() instanceof LivingEntity awasaka
				&& source.m_7640_() == awasaka && Inverse.isActive(awasaka))
			event.setAmount(Inverse.counter(awasaka, victim, event.getAmount()));
	}

	/**
	 * Only blows count: the source must not carry the excluded tag, and needs an attacker
	 * or the second tag.
	 */
	private static boolean isBlow(DamageSource source) {
		// Blows are sources without the excluded tag that have an attacker or carry the second
		// tag.
		return !source.m_269533_(DamageTypeTags.f_268738_)
				&& (source.m_7639_() != null || source.m_269533_(DamageTypeTags.f_268549_));
	}

	// --- cleaning ---

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(LivingDeathEvent event) {
		// A cancelled death leaves the entity alive, so its state is kept.
		if (!event.isCanceled())
			Inverse.cancel(event.getEntity());
	}

	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		// Only a respawn after death clears the state; a return from the End keeps it.
		if (event.isWasDeath())
			Inverse.cancel(event.getEntity());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Server only, once per tick at the end phase.
		if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
		Inverse.tick(event.player);
	}

	/** A mob without a target drops the inversion, checked every 40 ticks. */
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		// Checked every 40 ticks; an active mob that still has a target keeps the inversion.
		if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()
				|| mob.f_19797_ % 40 != 0 || !Inverse.isActive(mob) || mob.m_5448_() != null)
			return;
		Inverse.setActive(mob, false);
	}
}
