/*
 * Defines a technique with one move that flips the caster's Inverse state, and a mob brain that
 * keeps casting that move until the state is on. The constructor wires the id, the move, the
 * entity allowed to use it and the brain into the Technique base.
 */
package fr.miribex.jjkf3.content.awasaka;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Awasaka's technique: a single move toggling the inversion. */
public final class AwasakaTechnique extends Technique {
	public static final int ID = 104;
	/**
	 * Shared by the move and the brain, so changing it here keeps both in step.
	 */
	static final int INVERSE_SLOT = 5;

	public AwasakaTechnique() {
		super(ID, Jjkf3.id("awasaka"));
		addMove(new InverseMove());
		usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "awasaka_jiro"));
		brain(new AwasakaBrain());
	}

	/** Toggles the inversion on or off; the upkeep is drained while it stays active. */
	private static final class InverseMove extends Move {
		private static final double COST = 20.0;

		InverseMove() {
			super(INVERSE_SLOT, "jjkf3.move.inverse", COST, MoveKind.CURSED);
		}

		@Override
		public Optional<String> gesture() {
			return Optional.of("awasaka_inverse");
		}

		@Override
		public void tick(MoveContext context) {
			// The whole toggle happens in one tick before finish ends the move, so a second cast
			// turns the inversion back off.
			Inverse.setActive(context.caster(), !Inverse.isActive(context.caster()));
			context.finish();
		}
	}

	private static final class AwasakaBrain implements TechniqueBrain {
		@Override
		public OptionalInt chooseMove(Mob caster, LivingEntity target) {
			// activate and stay active
			return Inverse.isActive(caster) ? OptionalInt.empty() : OptionalInt.of(INVERSE_SLOT);
		}
	}
}
