package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.remains.RemainsSpawner;
import fr.miribex.jjkf3.remains.Remnant;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.technique.MoveCatalog;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

import net.mcreator.jujutsucraft.entity.KenjakuEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The living Kenjaku NPC: it looks for stronger whole corpses nearby, walks up to one, channels, and
 * moves into it.
 */
public final class KenjakuNpc {
	/**
	 * Persistent flag marking a mob Kenjaku has moved into; it makes isKenjaku true for the host.
	 */
	private static final String HOST = "jjkf3:kenjaku_host";

	/** The game tick before which this NPC starts no new pursuit ({@code 0} = anytime). */
	private static final String READY_AT = "jjkf3:kenjaku_npc_ready";

	/** Jujutsucraft's stored target. */
	private static final String TARGET = "TARGET_UUID";
	/**
	 * Technique ids remembered from former bodies, carried on to each new host.
	 */
	private static final String MEMORY = "jjkf3:kenjaku_memory";

	/** How often a host uses one of its remembered techniques, in ticks. */
	private static final int MEMORY_INTERVAL = 20;

	/** Curse-user flag — see {@link KenjakuNpc#keepCurseUser}. */
	private static final String CURSE_USER = "CurseUser";
	/** Flags a host must not carry. */
	private static final String SORCERER = "JujutsuSorcerer";
	private static final String CURSED_SPIRIT = "CursedSpirit";

	/** How many game ticks between two searches for a body to take. */
	private static final int CHECK_INTERVAL = 20;

	/** Search radius for corpses. */
	private static final double SIGHT = 24;

	/** How close it must be to the chosen body to start channelling. */
	private static final double TRANSPLANT_REACH = 2.5;

	/** How long the channel lasts, in ticks (3 seconds). */
	private static final int CHANNEL_TICKS = 60;

	/** How fast it closes the gap, as a multiple of its normal walking speed. */
	private static final double APPROACH_SPEED = 1.3;

	/** Health fraction at or below which any body will do. */
	private static final float DYING = 0.25f;

	/** How much stronger a body must be to be worth taking, unless dying. */
	private static final double STRONGER_BY = 1.2;

	/** Fraction of its maximum health a new host arrives with. */
	private static final float ARRIVAL_HEALTH = 0.5f;

	/** How long a new host waits before searching again (30 s). */
	private static final int COOLDOWN_TICKS = 600;

	/** A body being approached or channelled, keyed by the NPC's UUID in {@link #PURSUITS}. */
	private static final class Pursuit {
		/**
		 * Holds the corpse and the foe fought before the hunt, so that fight can resume
		 * afterwards.
		 */
		private final Remnant corpse;
		private final LivingEntity foe;
		/** Ticks spent holding the body; negative while it is still being approached. */
		private int channelled = -1;

		Pursuit(Remnant corpse, LivingEntity foe) {
			this.corpse = corpse;
			this.foe = foe;
		}
	}

	/**
	 * Held in memory only, keyed by UUID: pursuits do not survive a restart, and entries are
	 * removed on leave.
	 */
	private static final Map<UUID, Pursuit> PURSUITS = new HashMap<>();

	private KenjakuNpc() {
	}

	/**
	 * True for the {@link KenjakuEntity} itself and for any host it has moved into.
	 */
	public static boolean isKenjaku(Entity entity) {
		return entity instanceof KenjakuEntity
				|| entity.getPersistentData().m_128471_(HOST);
	}

	/**
	 * Runs every server tick for a living Kenjaku: searches for a body, walks to it and channels the
	 * transplant.
	 */
	static void tick(Mob kenjaku) {
		if (!(kenjaku.m_9236_() instanceof ServerLevel level) || !kenjaku.m_6084_()) {
			return;
		}
		CompoundTag data = kenjaku.getPersistentData();
		if (data.m_128471_(HOST)) {
			// Hosts stay curse users and use the techniques they remember.
			keepCurseUser(kenjaku);
			// Hosts keep their flags and use remembered techniques even while pursuing a new body.
			recall(level, kenjaku);
		}
		Pursuit pursuit = PURSUITS.get(kenjaku.m_20148_());
		if (pursuit == null) {
			// Searches only every CHECK_INTERVAL ticks, and not before the cool-down is over.
			if (kenjaku.f_19797_ % CHECK_INTERVAL != 0
					|| level.m_46467_() < data.m_128454_(READY_AT)) {
				return;
			}
			// The current target is stored as the foe before it is cleared below.
			coveted(kenjaku).ifPresent(corpse -> PURSUITS.put(kenjaku.m_20148_(),
					new Pursuit(corpse, kenjaku.m_5448_())));
			return;
		}

		Entity body = pursuit.corpse.entity();
		// 36 blocks is wider than SIGHT, so a body that drifts a little past the search radius is
		// still pursued.
		if (!body.m_6084_() || body.m_20270_(kenjaku) > 36.0) {
			giveUp(kenjaku, pursuit);
			return;
		}
		// The fight is set aside while the body is taken; it resumes on giving up or after the transplant.
		kenjaku.m_6710_(null);
		// The target UUID is blanked too, since the stored TARGET would otherwise restore the
		// fight.
		kenjaku.getPersistentData().m_128359_(TARGET, "");

		if (pursuit.channelled < 0) { // still approaching
			if (kenjaku.m_20270_(body) > TRANSPLANT_REACH) {
				kenjaku.m_21573_().m_26519_(body.m_20185_(), body.m_20186_(), body.m_20189_(), APPROACH_SPEED);
				return;
			}
			// Reaching the body switches from approach to channel; this branch does not run again
			// for this pursuit.
			pursuit.channelled = 0;
			kenjaku.m_21573_().m_26573_();
		}

		// Stands still and faces the body while channelling.
		kenjaku.m_20256_(kenjaku.m_20184_().m_82542_(0, 1, 0));
		kenjaku.m_21563_().m_148051_(body);
		// Particles every 10 ticks, six bursts over the 60-tick channel.
		if (++pursuit.channelled % 10 == 0) {
			level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get(),
					body.m_20185_(), body.m_20186_() + 0.1, body.m_20189_(), 2, 0.3, 0.05, 0.3, 0.01);
		}
		if (pursuit.channelled >= CHANNEL_TICKS) {
			// Removed before transplanting, because the old NPC is discarded during the
			// transplant.
			PURSUITS.remove(kenjaku.m_20148_());
			transplant(level, kenjaku, pursuit.corpse, pursuit.foe);
		}
	}

	/**
	 * Being hurt while channelling breaks the channel.
	 */
	static void onHurt(Mob kenjaku) {
		Pursuit pursuit = PURSUITS.get(kenjaku.m_20148_());
		// Hits during the approach are ignored; only an active channel breaks.
		if (pursuit != null && pursuit.channelled >= 0) {
			giveUp(kenjaku, pursuit);
		}
	}

	/** Drops a pursuit already in hand: the hunt is off, a short cool-down on, then the fight it came with. */
	private static void giveUp(Mob kenjaku, Pursuit pursuit) {
		PURSUITS.remove(kenjaku.m_20148_());
		// A 100-tick (5 s) cool-down, shorter than the 600 ticks after a successful transplant.
		kenjaku.getPersistentData().m_128356_(READY_AT, kenjaku.m_9236_().m_46467_() + 100L);
		fight(kenjaku, pursuit.foe);
	}

	/** Sets the mob back on its foe, if that foe is still alive. */
	private static void fight(Mob mob, LivingEntity foe) {
		if (foe != null && foe.m_6084_()) {
			mob.m_6710_(foe);
			mob.getPersistentData().m_128359_(TARGET, foe.m_20149_());
		}
	}

	/**
	 * The strongest whole, takeable body nearby that is clearly stronger than the current one — or,
	 * when dying, any such body at all.
	 */
	static Optional<Remnant> coveted(Mob kenjaku) {
		// Compares by type defaults, not current health: a 20-health type needs a body of at least
		// 24.
		double own = power(kenjaku.m_6095_());
		// With 40 max health, 10 or less counts as dying and any takeable body qualifies.
		boolean dying = kenjaku.m_21223_() <= kenjaku.m_21233_() * DYING;

		return Remnant.within(kenjaku.m_9236_(), kenjaku.m_20191_().m_82400_(SIGHT)).stream()
				.filter(Remnant::isWholeBody)
				.filter(corpse -> BrainTransplant.refusal(corpse).isEmpty())
				.filter(corpse -> mobType(corpse).isPresent())
				.filter(corpse -> dying || power(mobType(corpse).get()) >= own * STRONGER_BY)
				.max(Comparator.comparingDouble(corpse -> power(mobType(corpse).get())));
	}

	/**
	 * A type's strength is its default maximum health, or 0 when it has no default attributes.
	 */
	static double power(EntityType<?> type) {
		// Raw cast so any type can be looked up; types without default attributes yield 0 rather
		// than failing.
		@SuppressWarnings({"unchecked", "rawtypes"})
		EntityType<? extends LivingEntity> living = (EntityType) type;
		return DefaultAttributes.m_22301_(living)
				? DefaultAttributes.m_22297_(living).m_22253_(Attributes.f_22276_)
				: 0;
	}

	/** The registered entity type of a corpse, unless unknown or a player. */
	private static Optional<EntityType<?>> mobType(Remnant corpse) {
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(corpse.bodyType());
		// Player corpses are never taken as NPC hosts.
		return type != null && type != EntityType.f_20532_ ? Optional.of(type) : Optional.empty();
	}

	/**
	 * Moves the NPC into a new body summoned at the corpse: it takes the corpse's look and name,
	 * arrives at half health and remembers the techniques of its former bodies.
	 */
	static void transplant(ServerLevel level, Mob kenjaku, Remnant corpse, LivingEntity foe) {
		Entity host = mobType(corpse)
				.map(type -> type.m_262451_(level, null, null, BlockPos.m_274446_(corpse.entity().m_20182_()),
						MobSpawnType.MOB_SUMMONED, false, false))
				.orElse(null);
		// A failed spawn leaves the NPC, its corpse and the world unchanged; the pursuit is
		// already dropped.
		if (!(host instanceof Mob mob)) {
			return; // the type could not be created as a mob
		}
		// Takes on the corpse's appearance.
		CompoundTag look = mob.m_20240_(new CompoundTag());
		look.m_128391_(corpse.appearance());
		mob.m_20258_(look);

		// A fresh UUID, so the host never shares one with the corpse.
		mob.m_20084_(UUID.randomUUID());
		Entity body = corpse.entity();
		mob.m_7678_(body.m_20185_(), body.m_20186_(), body.m_20189_(), kenjaku.m_146908_(), 0);
		// Arrival health is half of the new body's maximum, e.g. 20 max gives 10.
		mob.m_21153_(mob.m_21233_() * ARRIVAL_HEALTH);

		mob.getPersistentData().m_128379_(HOST, true);
		keepCurseUser(mob);
		mob.getPersistentData().m_128385_(MEMORY, remembered(kenjaku, mob));
		mob.getPersistentData().m_128356_(READY_AT, level.m_46467_() + COOLDOWN_TICKS);
		mob.m_6593_(Component.m_237113_(corpse.name()));
		// Persistent so the host is never despawned with distance.
		mob.m_21530_();

		corpse.consume();
		// Left before the old NPC is discarded, while it still holds its position and data.
		RemainsSpawner.leaveCorpse(kenjaku); // the former body stays behind as a corpse
		kenjaku.m_146870_();
		// The host is added only after all its data is set, so it enters the world fully formed.
		level.m_7967_(mob);
		fight(mob, foe);

		level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get(), mob.m_20185_(), mob.m_20188_(), mob.m_20189_(),
				20, 0.25, 0.1, 0.25, 0.05);
		level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12388_,
				SoundSource.HOSTILE, 1f, 0.6f);
	}

	/**
	 * Keeps a host flagged as a curse user, and as neither sorcerer nor cursed spirit.
	 */
	private static void keepCurseUser(Mob host) {
		CompoundTag data = host.getPersistentData();
		// Writes only when a flag is off, so each tick usually leaves the data untouched.
		if (!data.m_128471_(CURSE_USER) || data.m_128471_(SORCERER) || data.m_128471_(CURSED_SPIRIT)) {
			data.m_128379_(CURSE_USER, true);
			data.m_128379_(SORCERER, false);
			data.m_128379_(CURSED_SPIRIT, false);
		}
	}

	/**
	 * The former host's memories plus its own body technique, deduplicated, without none, Kenjaku's
	 * own technique, or the technique the new host's body already has.
	 */
	private static int[] remembered(Mob former, Mob host) {
		// Excluding the host's own technique avoids casting it twice.
		int own = bodyTechnique(host); // the new body's own technique stays its own
		return IntStream.concat(
						Arrays.stream(former.getPersistentData().m_128465_(MEMORY)),
						IntStream.of(bodyTechnique(former)))
				.filter(t -> t != 0 && t != own && t != KenjakuTechnique.ID)
				.distinct()
				.toArray();
	}

	/** The technique catalogued for this body's type, or 0. */
	private static int bodyTechnique(Mob body) {
		return PlayableTechnique.ofBody(EntityType.m_20613_(body.m_6095_()))
				.map(PlayableTechnique::id).orElse(0);
	}

	/**
	 * Every {@link #MEMORY_INTERVAL} ticks, while it has a target, uses one remembered technique at
	 * random.
	 */
	private static void recall(ServerLevel level, Mob kenjaku) {
		int[] memory = kenjaku.getPersistentData().m_128465_(MEMORY);
		// Absent memory reads as an empty array, so hosts without one do nothing.
		if (memory.length == 0 || kenjaku.f_19797_ % MEMORY_INTERVAL != 0
				|| kenjaku.m_5448_() == null) {
			return;
		}
		MoveCatalog.of(level, memory[kenjaku.m_217043_().m_188503_(memory.length)]).tick(kenjaku);
	}

	/** Drops the pursuit of an NPC leaving the level. */
	static void forget(Entity kenjaku) {
		PURSUITS.remove(kenjaku.m_20148_());
	}
}
