package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Technique;

import net.minecraft.resources.ResourceLocation;

/** Charles Bernard's technique. */
public final class CharlesTechnique extends Technique {
    /** The technique's id. */
    public static final int ID = 103;

    /** Slot of the warstaff move. */
    static final int WARSTAFF_SLOT = 5;

    /** Slot of the manga panel move. */
    public static final int PANEL_SLOT = 6;

    /**
     * Move order follows registration: the warstaff move goes first, then the manga panel.
     */
    public CharlesTechnique() {
        super(ID, Jjkf3.id("charles"));
        addMove(new ConjureWarstaffMove());
        addMove(new MangaPanelMove());
        // The technique is tied to this external entity id, and the brain below drives it.
        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "charles_bernard"));
        brain(new CharlesBrain());
    }
}
