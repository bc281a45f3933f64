/*
 * Registers technique 112 with two moves: hakoware in slot 5, set as the main move, and debt
 * collection in slot 6. Each move does its work in a single tick call and finishes at once.
 */
package fr.miribex.jjkf3.content.knuckle;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;

import net.minecraft.server.level.ServerPlayer;

/** Техника кулака: хаковарэ и взыскание долгов. */
public final class KnuckleTechnique extends Technique {
	public static final int ID = 112;

	static final int HAKOWARE_SLOT = 5;
	static final int DEBT_COLLECTION_SLOT = 6;

	public KnuckleTechnique() {
		super(ID, Jjkf3.id("knuckle"));
		addMove(new HakowareMove());
		addMove(new DebtCollectionMove());
		mainMove(HAKOWARE_SLOT);
	}

	private static final class HakowareMove extends Move {
		private static final double COST = 100;

		HakowareMove() {
			super(HAKOWARE_SLOT, "jjkf3.move.hakoware", COST, MoveKind.CURSED);
		}

		@Override
		public void tick(final MoveContext context) {
			// Arming only sets an expiry tag; the next melee blow before expiry opens the debt.
			Hakoware.arm(context.caster());
			context.finish();
		}
	}

	/** Открывает экран взыскания долгов; ничего не стоит. */
	private static final class DebtCollectionMove extends Move {
		DebtCollectionMove() {
			super(DEBT_COLLECTION_SLOT, "jjkf3.move.debt_collection", 0, MoveKind.CURSED);
		}

		@Override
		public void tick(final MoveContext context) {
			// Only a server player can receive the debtors packet; other casters just finish.
			if (context.caster() instanceof ServerPlayer knuckle) {
				Hakoware.openCollection(knuckle);
			}
			context.finish();
		}
	}
}
