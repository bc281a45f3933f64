package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Mechamaru puppet. Owned by one player, it takes {@link PuppetOrder orders}, does its work
 * through {@link PuppetWork} and carries what it gathers in a pack that spills out when it dies.
 *
 * <p>Persistent in NBT — owner, order, post, patrol end and carried pack. Its owner can take it
 * over through {@link Pilot}.
 */
public final class MechamaruPuppet extends PathfinderMob {
	private static final double WALK = 1.0, NEAR = 2.5, FOLLOW_START = 6.0;
	private static final int CARRIED_SLOTS = 27;

	private UUID owner;
	private PuppetOrder order = PuppetOrder.STAY;
	private BlockPos post; // the post — guard spot, patrol start, return anchor
	private BlockPos patrolEnd;
	private final NonNullList<ItemStack> carried = NonNullList.m_122780_(CARRIED_SLOTS, ItemStack.f_41583_);
	private final PuppetWork work = new PuppetWork(this);

	public MechamaruPuppet(EntityType<? extends MechamaruPuppet> type, Level level) {
		super(type, level);
		// Marks the puppet persistent, so it is kept with the world rather than culled like an
		// ordinary mob.
		m_21530_();
	}

	public static AttributeSupplier.Builder attributes() {
		// Baseline — real values come from config in build().
		return PathfinderMob.m_21552_()
			.m_22268_(Attributes.f_22276_, 120.0)
			.m_22268_(Attributes.f_22279_, 0.28)
			.m_22268_(Attributes.f_22281_, 6.0)
			.m_22268_(Attributes.f_22284_, 8.0)
			.m_22268_(Attributes.f_22277_, 32.0)
			.m_22268_(Attributes.f_22278_, 0.5);
	}

	/** Configures a new puppet: stats from config, full health, owned, posted here. */
	void build(UUID master) {
		this.owner = master;
		// These base values replace the attributes() defaults, so config governs a puppet from
		// build() on; health must be raised before the refill below or the refill stops at the old
		// maximum.
		m_21051_(Attributes.f_22276_).m_22100_(Jjkf3Config.mechamaru().puppetHealth());
		m_21051_(Attributes.f_22284_).m_22100_(Jjkf3Config.mechamaru().puppetArmor());
		m_21051_(Attributes.f_22281_).m_22100_(Jjkf3Config.mechamaru().puppetAttack());
		m_21153_(m_21233_());
		this.post = m_20183_();
	}

	public Optional<UUID> owner() { return Optional.ofNullable(owner); }
	public PuppetOrder order() { return order; }

	/** Sets the order and drops whatever the puppet was doing — work, path and target. */
	void command(PuppetOrder newOrder, Optional<Player> master) {
		this.order = newOrder;
		// Each new order re-anchors post to where the puppet stands now, so GUARD and PATROL
		// always start from the spot where the command was given.
		this.post = m_20183_();
		// Without a master the patrol end equals the post, and the patrol collapses to holding one
		// spot.
		this.patrolEnd = master.map(Entity::m_20183_).orElse(post);
		work.reset();
		m_21573_().m_26573_();
		m_6710_(null);
	}

	/**
	 * Falls back to the current position when no post was ever set, so callers never see null.
	 */
	BlockPos post() { return post == null ? m_20183_() : post; }
	NonNullList<ItemStack> carried() { return carried; }

	/**
	 * The owner in this level, or the body they are piloting while they pilot one. Empty when
	 * there is no owner or the owner is not in this level.
	 */
	Optional<LivingEntity> master() {
		if (owner == null) return Optional.empty();
		Player player = m_9236_().m_46003_(owner);
		if (player == null) return Optional.empty();
		if (Pilot.isPiloting(player))
			return Pilot.body(player).map(LivingEntity.class::cast);
		return Optional.of(player);
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.1, true));
		this.f_21345_.m_25352_(2, new OrderGoal());
		this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8f));
		this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		// Monsters are auto-targeted only under GUARD, PATROL and FOLLOW; MINE, FARM, RETURN and
		// STAY leave them alone unless hurt.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
			e -> e instanceof Enemy && (order == PuppetOrder.GUARD || order == PuppetOrder.PATROL
				|| order == PuppetOrder.FOLLOW)));
	}

	/** The owner and the owner's other puppets are never targets. */
	@Override
	public boolean m_6779_(LivingEntity target) {
		// Matching on UUID also covers the owner while piloting another puppet, because that body
		// is one of the owner's puppets too.
		if (owner != null && (owner.equals(target.m_20148_())
			|| (target instanceof MechamaruPuppet p && owner.equals(p.owner))))
			return false;
		return super.m_6779_(target);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		boolean hurt = super.m_6469_(source, amount);
		// Only a hit that lands on a still-living puppet alerts the owner; the killing blow is
		// left to destroyed() in die.
		if (hurt && m_6084_()) Puppets.alertOwner(this);
		return hurt;
	}

	@Override
	public void m_6667_(DamageSource source) {
		super.m_6667_(source);
		// Registry and drops run only on the server, so the pack is never spilled twice or as
		// ghost items on the client.
		if (!m_9236_().m_5776_()) {
			Puppets.destroyed(this);
			carried.forEach(this::m_19983_); // the pack spills out
		}
	}

	@Override
	public boolean m_6785_(double distanceSqr) {
		return false; // never despawns
	}

	@Override
	protected boolean m_6125_() {
		return false; // stays in peaceful
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Every 5 seconds, let the puppet registry know where this puppet is.
		if (!m_9236_().m_5776_() && f_19797_ % 100 == 0)
			Puppets.remember(this);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		if (owner != null) tag.m_128362_("Owner", owner);
		tag.m_128405_("Order", order.ordinal());
		// post() writes the current position when no post is set, so a saved puppet always has a
		// Post tag to read back.
		tag.m_128365_("Post", NbtUtils.m_129224_(post()));
		if (patrolEnd != null) tag.m_128365_("PatrolEnd", NbtUtils.m_129224_(patrolEnd));
		ContainerHelper.m_18973_(tag, carried);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
		// A missing Order tag reads as 0 and goes to byIndex(0).
		this.order = PuppetOrder.byIndex(tag.m_128451_("Order"));
		this.post = NbtUtils.m_129239_(tag.m_128469_("Post"));
		this.patrolEnd = tag.m_128441_("PatrolEnd") ? NbtUtils.m_129239_(tag.m_128469_("PatrolEnd")) : null;
		// Slots with no saved entry keep their current contents; on a freshly built entity those
		// are all empty.
		ContainerHelper.m_18980_(tag, carried);
	}

	/** Carries out the owner's order; under STAY it does not run and the other goals take over. */
	private final class OrderGoal extends Goal {
		private boolean toEnd;

		OrderGoal() { m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

		@Override
		public boolean m_8036_() {
			// Any target pauses the order, so MeleeAttackGoal, which has a lower priority number,
			// handles combat and the order resumes after.
			return m_5448_() == null && order != PuppetOrder.STAY;
		}

		@Override
		public void m_8037_() {
			switch (order) {
				case RETURN -> master().ifPresent(owner -> {
					if (m_20270_(owner) <= NEAR) {
						// Arriving within NEAR turns RETURN into STAY, so the puppet stops instead
						// of shadowing the owner as FOLLOW would.
						order = PuppetOrder.STAY;
						m_21573_().m_26573_();
					} else
						walkTo(owner.m_20182_());
				});
				// Inside FOLLOW_START (6 blocks) the puppet stays put; a gap between 2.5 and 6
				// blocks keeps it from crowding the owner.
				case FOLLOW -> master().filter(owner -> m_20270_(owner) > FOLLOW_START)
					.ifPresent(owner -> walkTo(owner.m_20182_()));
				case GUARD -> {
					if (!post().m_203195_(m_20182_(), NEAR)) walkTo(Vec3.m_82539_(post()));
				}
				case PATROL -> {
					BlockPos goal = toEnd && patrolEnd != null ? patrolEnd : post();
					// Reaching the current goal flips direction, so the puppet shuttles post →
					// patrolEnd → post; when patrolEnd is null both legs lead to the post.
					if (goal.m_203195_(m_20182_(), NEAR)) toEnd = !toEnd;
					else walkTo(Vec3.m_82539_(goal));
				}
				case MINE -> work.mine();
				case FARM -> work.farm();
				default -> { }
			}
		}
	}

	/** Throttled walking — repathing every tick is wasteful and looks it. */
	void walkTo(Vec3 at) {
		// Repaths whenever the path is done, or else on ticks where f_19797_ % 20 is 0 or 1, which
		// is two ticks out of every twenty.
		if (m_21573_().m_26571_() || f_19797_ % 20 <= 1)
			m_21573_().m_26519_(at.f_82479_, at.f_82480_, at.f_82481_, WALK);
	}
}
