/*
 * Uses indebted to build a Hakoware debt on a second player, then checks two outcomes. A debtor
 * with 1000 curse power who hits the creditor clears the debt without going bankrupt, while a
 * debtor whose energy is never raised goes bankrupt within 20 ticks.
 */
package fr.miribex.jjkf3.content.knuckle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class KnuckleTechniqueTest {
    private final Launcher host = Host.server();

    /** A player Dev strikes with Hakoware armed: the blow is lent, not dealt. */
    private ServerPlayer indebted(String name) {
        ServerPlayer debtor = Foes.join(host, name, 0.5, 2);
        TechniqueHelp.user(host, KnuckleTechnique.ID);
        TechniqueHelp.cast(host, KnuckleTechnique.ID, KnuckleTechnique.HAKOWARE_SLOT, false, 1);
        host.input("attack " + name);
        assertEquals(debtor.m_21233_(), debtor.m_21223_());
        assertTrue(Hakoware.debt(debtor, host.player) > 0);
        return debtor;
    }

    @Test
    void aDebtorRepaysByHittingHisCreditor() {
        ServerPlayer debtor = indebted("Borrower");
        // The debtor gets 1000 curse power to repay from; /damage @s by Borrower makes the debtor
        // hit the host player, who is the creditor.
        TechniqueHelp.vars(debtor).PlayerCursePower = 1000;
        host.input("/damage @s 10 by Borrower");
        assertEquals(0, Hakoware.debt(debtor, host.player));
        assertFalse(Hakoware.isBankrupt(debtor));
    }

    @Test
    void aDebtBeyondTheDebtorsEnergyGoesBankrupt() {
        ServerPlayer debtor = indebted("Pauper");
        // The Pauper's curse power is never raised here, and after 20 ticks the debt beyond it has
        // made them bankrupt.
        host.tick(20);
        assertTrue(Hakoware.isBankrupt(debtor));
    }
}
