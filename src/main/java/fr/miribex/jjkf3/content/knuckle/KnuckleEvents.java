/*
 * Forge game-bus handlers that pass server-side events into Hakoware and Zetsu; each handler
 * ignores client levels. Hurt events go through Hakoware.onBlow, which may lower the damage. Each
 * server tick ends with one Hakoware.tick, and living ticks drive Zetsu. Effects Zetsu forbids are
 * denied. Deaths and permanent NPC removals clear debts, and a server stop wipes the static mascot
 * and sync state.
 */
package fr.miribex.jjkf3.content.knuckle;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Подписки кулака: удары, тик книги долгов и Зетсу, запрет эффектов, смерть и уход
 * сущностей.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class KnuckleEvents {
	private KnuckleEvents() {
	}

	// Самый низкий приоритет: долг считается с уже изменённого урона.
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onHurt(final LivingHurtEvent event) {
		// Damage with no living causing entity, such as environmental damage, never touches debts.
		if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker.m_9236_().m_5776_()) {
			return;
		}
		// A projectile is its own direct entity, so only blows dealt by the attacker itself count
		// as melee.
		final boolean melee = event.getSource().m_7640_() == attacker;
		final float left = Hakoware.onBlow(attacker, event.getEntity(), event.getAmount(), melee);
		// The amount is written back only when onBlow changed it.
		if (left != event.getAmount()) {
			event.setAmount(left);
		}
	}

	/** В конце серверного тика обновляется книга долгов. */
	@SubscribeEvent
	public static void onServerTick(final TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			Hakoware.tick(event.getServer());
		}
	}

	@SubscribeEvent
	public static void onLivingTick(final LivingEvent.LivingTickEvent event) {
		if (!event.getEntity().m_9236_().m_5776_()) {
			Zetsu.tick(event.getEntity());
		}
	}

	// Под Зетсу запрещённые эффекты не накладываются.
	@SubscribeEvent
	public static void onEffectApplicable(final MobEffectEvent.Applicable event) {
		final LivingEntity entity = event.getEntity();
		if (!entity.m_9236_().m_5776_() && Zetsu.forbids(entity, event.getEffectInstance())) {
			event.setResult(Event.Result.DENY);
			Zetsu.refuse(entity, event.getEffectInstance());
		}
	}

	/** При смерти снимаются займы умершего кулака и долги самого умершего. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onDeath(final LivingDeathEvent event) {
		if (event.isCanceled() || event.getEntity().m_9236_().m_5776_()) {
			return;
		}
		// Debts owed to the dead entity go first, then its own debts; a dead player keeps
		// bankruptcies.
		Hakoware.cancelLoans(event.getEntity());
		Hakoware.forgiveDebts(event.getEntity());
	}

	// NPC, окончательно удалённые из мира, освобождаются от долгов.
	@SubscribeEvent
	public static void onLeave(final EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_() || !(event.getEntity() instanceof LivingEntity entity)) {
			return;
		}
		// Players, and removals whose reason does not destroy the entity, keep their debts.
		if (!(entity instanceof Player) && entity.m_146911_() != null && entity.m_146911_().m_146965_
				()) {
			Hakoware.forgiveDebts(entity);
		}
	}

	@SubscribeEvent
	public static void onServerStopped(final ServerStoppedEvent event) {
		// The static maps would otherwise carry stale mascots and creditors into the next server
		// in the same process.
		Hakoware.forgetMascots();
	}
}
