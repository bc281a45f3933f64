package fr.miribex.jjkf3.remains;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.RemainsSettings;
import fr.miribex.jjkf3.content.clone.Clones;
import fr.miribex.jjkf3.content.kenjaku.KenjakuBrain;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.limb.Bleeding;
import fr.miribex.jjkf3.limb.BodyZone;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns the remains a body leaves behind: severed limbs and corpses.
 */
public final class RemainsSpawner {

	/** The entity types that leave a corpse when they die. */
	public static final TagKey<EntityType<?>> LEAVES_CORPSE = TagKey.m_203882_(
			Registries.f_256939_,
			Jjkf3.id("leaves_corpse")
	);

	/** How fast a severed limb is pushed away from the body, in blocks per tick. */
	private static final double LIMB_SPEED = 0.12;

	/** A severed limb is popped slightly upward. */
	private static final double LIMB_LIFT = 0.18;

	/** Persistent data key of a cursed spirit's owner. */
	private static final String OWNER = "OWNER_UUID";

	private RemainsSpawner() {
	}

	/**
	 * Whether this body leaves remains: players and tagged entity types do,
	 * clones and Kenjaku brains never do.
	 */
	public static boolean leavesRemains(LivingEntity body) {
		// Clones and Kenjaku brains are turned away before the tag check, so tagging their entity
		// type never makes them leave remains.
		if (Clones.isClone(body) || KenjakuBrain.isBrain(body)) return false;

		return body instanceof Player || body.m_6095_().m_204039_(LEAVES_CORPSE);
	}

	/**
	 * Drops a severed limb at the stump of the given zone, when the zone can fall
	 * off and the body leaves remains or is a free curse.
	 *
	 * @return the severed limb, or empty when none is dropped
	 */
	public static Optional<Remains> dropLimb(LivingEntity body, BodyZone zone) {
		boolean curse = isFreeCurse(body);
		// A free curse drops limbs even when its type leaves no corpse; the curse flag also picks
		// the limb lifetime below.
		if (!zone.fallsOff() || (!leavesRemains(body) && !curse)) {
			return Optional.empty();
		}

		RemainsSettings config = Jjkf3Config.remains();

		Remains limb = Remains.of(
				body.m_9236_(),
				BodySnapshot.of(body),
				Optional.of(zone),
				config.severedLimbLifetimeTicks(curse),
				config.severedLimbBleedingTicks()
		);

		Vec3 stump = Bleeding.stumpPosition(body, zone);

		// Pushed horizontally away from the body, or in a random direction when the stump is at its centre.
		Vec3 outward = stump.m_82546_(body.m_20182_()).m_82542_(1.0, 0.0, 1.0);
		RandomSource random = body.m_217043_();
		// Normalizing a near-zero vector would give NaN, so a stump within 0.01 blocks of the
		// centre horizontally falls back to a random heading.
		Vec3 direction = outward.m_82556_() > 1.0e-4
				? outward.m_82541_()
				: new Vec3(random.m_188500_() - 0.5, 0, random.m_188500_() - 0.5).m_82541_();

		// Lowered by half the limb's height so the limb is centred on the stump rather than
		// standing on it; yaw is random.
		limb.m_7678_(stump.f_82479_, stump.f_82480_ - limb.m_20206_() / 2.0F, stump.f_82481_, random.m_188501_() * 360.0F, 0.0F);
		// For example, a stump due east moves at 0.12 east and 0.18 up per tick.
		limb.m_20256_(direction.m_82490_(LIMB_SPEED).m_82520_(0, LIMB_LIFT, 0));

		body.m_9236_().m_7967_(limb);

		return Optional.of(limb);
	}

	/** A cursed spirit that has no owner and is not a clone. */
	private static boolean isFreeCurse(LivingEntity body) {
		// A missing owner key reads as an empty string, so only spirits with no recorded owner
		// count as free.
		return JjcReverseTechnique.isCursedSpirit(body)
				&& body.getPersistentData().m_128461_(OWNER).isEmpty()
				&& !Clones.isClone(body);
	}

	/**
	 * Leaves a corpse holding a copy of the player's inventory, and empties the
	 * inventory when a corpse was left.
	 *
	 * @return the corpse, or empty when none is left
	 */
	public static Optional<Remains> leaveBody(Player player) {
		Remnant.Items items = Remnant.Items.empty();

		// The three copies must happen before the inventory is cleared; they share stacks with the
		// inventory, which is why the clear only empties the slots.
		copy(player.m_150109_().f_35974_, items.main());
		copy(player.m_150109_().f_35975_, items.armor());
		copy(player.m_150109_().f_35976_, items.offhand());

		Optional<Remains> corpse = leaveCorpse(player, items);

		// The inventory is emptied only when a corpse holds the items, so nothing is lost when
		// corpses are off.
		if (corpse.isPresent()) {
			player.m_150109_().m_6211_();
		}

		return corpse;
	}

	/** Copies inventory stacks without emptying the source. */
	private static void copy(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
		// Copies up to the shorter list; extra source slots are ignored.
		for (int slot = 0; slot < Math.min(from.size(), to.size()); slot++) {
			to.set(slot, from.get(slot));
		}
	}

	/** Leaves a corpse of the body that keeps the given items. */
	public static Optional<Remains> leaveCorpse(LivingEntity body, Remnant.Items items) {
		Optional<Remains> corpse = leaveCorpse(body);

		// Items are attached only when a corpse was actually spawned.
		corpse.ifPresent(remains -> remains.keep(items));

		return corpse;
	}

	/**
	 * Spawns a corpse where the body stands, facing its body rotation, when
	 * corpses are enabled and the body leaves remains.
	 *
	 * @return the corpse, or empty when none is left
	 */
	public static Optional<Remains> leaveCorpse(LivingEntity body) {
		if (!Jjkf3Features.CORPSES.isEnabled(body.m_9236_()) || !leavesRemains(body)) {
			return Optional.empty();
		}

		Remains corpse = Remains.of(
				body.m_9236_(),
				BodySnapshot.of(body),
				Optional.empty(),
				Jjkf3Config.remains().corpseLifetimeTicks(body instanceof Player),
				0
		);

		// Uses the body's yaw rather than the head's so the corpse lies along the body.
		corpse.m_7678_(body.m_20185_(), body.m_20186_(), body.m_20189_(), body.f_20883_, 0.0F);

		body.m_9236_().m_7967_(corpse);

		return Optional.of(corpse);
	}
}
