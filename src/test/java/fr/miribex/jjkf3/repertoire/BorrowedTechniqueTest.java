/*
 * Sets the player's own second technique to 7, then borrows technique 21 by sword and gives it
 * back. While borrowing, secondForBody answers the player's own technique in place of the borrowed
 * 21 and passes other values through. Giving back leaves the player's variable at 7.
 */
package fr.miribex.jjkf3.repertoire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;

import org.junit.jupiter.api.Test;

class BorrowedTechniqueTest {
    private final Launcher host = Host.server();

    /** SecondTechniqueMixin, BorrowedBodyMixin: a borrowed technique is kept, and Itadori's body stays the player's own. */
    @Test
    void aBorrowedItadoriTechniqueLeavesThePlayersOwnBody() {
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // 7 is the player's own second technique, which the borrowed one must not overwrite.
        variables.PlayerCurseTechnique2 = 7;
        assertFalse(BorrowedTechnique.isBorrowing(host.player));
        // When nothing is borrowed, secondForBody returns 21 unchanged.
        assertEquals(21, BorrowedTechnique.secondForBody(host.player, 21), "not borrowing");

        BorrowedTechnique.use(host.player, 21, BorrowedTechnique.Reason.SWORD);
        assertTrue(BorrowedTechnique.isBorrowing(host.player), "JjC's second-technique tick is skipped");
        // While 21 is borrowed, asking for 21 answers 7, the player's own; 5 is not the borrowed
        // technique and passes through.
        assertEquals(7, BorrowedTechnique.secondForBody(host.player, 21));
        assertEquals(5, BorrowedTechnique.secondForBody(host.player, 5));

        BorrowedTechnique.giveBack(host.player);
        assertFalse(BorrowedTechnique.isBorrowing(host.player));
        assertEquals(7, variables.PlayerCurseTechnique2, 1e-9);
    }
}
