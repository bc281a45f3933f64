/*
 * Builds a Hakoware debt by arming the player and hitting a summoned mob, then checks that
 * hakoware clear brings the debt to zero and that a second clear with nothing owed is refused.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.knuckle.Hakoware;

import jjkf3host.Launcher;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class HakowareCommandTest {
    private final Launcher host = Host.server();

    @Test
    void clearsADebtThenRefusesWhenNoneIsLeft() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 2 0 2");
        var npc = (LivingEntity) host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        Hakoware.arm(host.player); // what the knuckle's Hakoware move does
        // The attack goes by the mob's UUID, and with Hakoware armed it must leave a positive debt
        // from the mob to the player, which the clear then has to remove.
        host.input("attack " + npc.m_20148_());
        assertTrue(Hakoware.debt(npc, host.player) > 0);

        host.input("/jjkf hakoware clear @e[type=jujutsucraft:curse_user_1]");
        assertEquals(0, Hakoware.debt(npc, host.player));

        // The selector is the same as before, so the refusal comes from there being no debt left,
        // not from a bad target.
        String refused = host.input("/jjkf hakoware clear @e[type=jujutsucraft:curse_user_1]");
        assertTrue(refused.startsWith("[FAIL]"), refused);
    }
}
