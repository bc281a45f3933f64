package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PuppetListPacket;
import fr.miribex.jjkf3.technique.Aiming;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.mcreator.jujutsucraft.procedures.SkillEnergyWave2Procedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Mechamaru's technique.
 *
 * <p><b>Puppet Control</b> pilots the aimed puppet, releases it again, or opens the puppet list.
 * <b>Ultra Cannon</b> runs JJC's energy-wave procedure through JJkf3's move machine — see
 * {@link MechamaruBrain} for how NPCs use it.
 */
public final class MechamaruTechnique extends Technique {
	public static final int ID = 109;
	static final int CONTROL_SLOT = 5, CANNON_SLOT = 6;
	private static final double CONTROL_RANGE = 32;
	private static final int NPC_CHARGE = 40; // ticks an NPC charges before the beam

	public MechamaruTechnique() {
		super(ID, Jjkf3.id("mechamaru"));
		addMove(new ControlMove());
		addMove(new UltraCannonMove());
		usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "mechamaru"));
		brain(new MechamaruBrain());
	}

	/** The caster's own puppet under the crosshair, if any. */
	public static Optional<MechamaruPuppet> aimedPuppet(Player mechamaru) {
		// Only puppets whose owner equals the caster's UUID count; another player's puppet under
		// the crosshair is ignored.
		return Aiming.aimed(mechamaru, CONTROL_RANGE, e -> e instanceof MechamaruPuppet puppet
			&& puppet.owner().filter(mechamaru.m_20148_()::equals).isPresent())
			.map(MechamaruPuppet.class::cast);
	}

	/**
	 * Puppet Control: while piloting, hands the body back; while crouching, sends the puppet
	 * list; otherwise takes over the puppet under the crosshair.
	 */
	private static final class ControlMove extends Move {
		@Override
		public Optional<String> gesture() {
			return Optional.of("mechamaru_control");
		}

		ControlMove() { super(CONTROL_SLOT, "jjkf3.move.puppet_control", 0, MoveKind.CURSED); }

		@Override
		public void tick(MoveContext ctx) {
			if (ctx.caster() instanceof ServerPlayer player)
				control(player);
			// Finishes on the same tick, so each use is one action; on a non-ServerPlayer caster
			// it does nothing.
			ctx.finish();
		}

		private static void control(ServerPlayer player) {
			if (Pilot.isPiloting(player)) {
				// Release comes first, so crouching while piloting hands the body back rather than
				// opening the list.
				Pilot.release(player, true);
			} else if (player.m_6144_()) {
				Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					PuppetListPacket.of(player));
			} else {
				Optional<MechamaruPuppet> puppet = aimedPuppet(player);
				// The same message covers both no aimed puppet and Pilot.take refusing.
				if (puppet.isEmpty() || !Pilot.take(player, puppet.get()))
					player.m_5661_(Component.m_237115_("message.jjkf3.puppet.none_aimed"), true);
			}
		}
	}

	/**
	 * Ultra Cannon — runs JJC's {@code SkillEnergyWave2Procedure} with the caster's {@code skill}
	 * value set to the cannon and restored afterwards. The move finishes once the procedure has
	 * reset {@code skill} to 0, i.e. fired. Players can only use it while piloting a puppet.
	 */
	private static final class UltraCannonMove extends Move {
		private static final double COST = 150, JJC_CANNON = 1;
		private static final String SKILL = "skill", CHARGING = "PRESS_Z";

		UltraCannonMove() { super(CANNON_SLOT, "jjkf3.move.ultra_cannon", COST, MoveKind.CURSED); }

		@Override
		public boolean isUnlocked(LivingEntity caster) {
			// NPC casters always pass; a Player passes only while piloting.
			return !(caster instanceof Player p) || Pilot.isPiloting(p); // players only while piloting
		}

		@Override
		public void tick(MoveContext ctx) {
			LivingEntity caster = ctx.caster();
			// Rechecked every tick, because piloting can end partway through a charge.
			if (caster instanceof Player p && !Pilot.isPiloting(p)) {
				ctx.finish(); // piloting ended
				return;
			}
			CompoundTag data = caster.getPersistentData();
			if (ctx.ticks() == 0) ResetCounterProcedure.execute(caster); // start from cleared counters
			// For players the charge flag follows the held key; NPC charging is left to
			// keepsCharging.
			if (caster instanceof Player) data.m_128379_(CHARGING, ctx.isChargeHeld()); // the procedure's charge flag
			double skill = data.m_128459_(SKILL);
			// The caster's own skill value is swapped out for the cannon value for just this call
			// and put back after, so the rest of JJC sees the caster's value unchanged between
			// ticks.
			data.m_128347_(SKILL, JJC_CANNON);
			SkillEnergyWave2Procedure.execute(caster.m_9236_(), caster.m_20185_(), caster.m_20186_(),
				caster.m_20189_(), caster);
			// The procedure clearing skill to 0 is the only signal that the beam fired; until then
			// the move keeps ticking.
			boolean fired = data.m_128459_(SKILL) == 0;
			data.m_128347_(SKILL, skill);
			if (fired) ctx.finish();
		}

		@Override
		public int npcCooldownTicks() { return 120; }
	}

	/**
	 * NPC use: pick the Ultra Cannon when the target is in sight, farther than 5 blocks and within
	 * the configured cannon range, and hold the charge for {@link #NPC_CHARGE} ticks.
	 */
	private static final class MechamaruBrain implements TechniqueBrain {
		@Override
		public OptionalInt chooseMove(Mob mechamaru, LivingEntity target) {
			// Example: with cannonRange 40, a target at 12 blocks qualifies, one at 4 or 40 does
			// not.
			boolean far = mechamaru.m_20270_(target) > 5 && mechamaru.m_20270_(target) < Jjkf3Config.mechamaru().cannonRange();
			return far && mechamaru.m_142582_(target) ? OptionalInt.of(CANNON_SLOT) : OptionalInt.empty();
		}

		@Override
		public boolean keepsCharging(Mob mechamaru, Move move, int ticks) {
			// With NPC_CHARGE 40, ticks 0 to 39 hold the charge, about two seconds at 20 ticks per
			// second.
			return ticks < NPC_CHARGE;
		}
	}
}
