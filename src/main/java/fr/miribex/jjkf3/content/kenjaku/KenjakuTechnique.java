package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Technique;

/**
 * Kenjaku's technique, carrying the Brain Transplant move.
 */

public final class KenjakuTechnique extends Technique {

	/**
	 * Excluded from NPC host memories in KenjakuNpc.remembered.
	 */
	public static final int ID = 101;

	/** The slot of the Brain Transplant move. */
	public static final int BRAIN_TRANSPLANT_SLOT = 5;

	public KenjakuTechnique() {
		super(ID, Jjkf3.id("kenjaku"));
		addMove(new BrainTransplantMove());
	}
}
