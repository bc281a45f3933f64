/*
 * Casts the Imai star on Kirara and, while sneaking, casts it again so that a summoned mob also
 * bears it. It then moves the mob out to z 20 and checks that within 15 ticks the mob is drawn
 * back near Kirara and that both are hurt.
 */
package fr.miribex.jjkf3.content.kirara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class KiraraTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void twoBearersOfOneStarArePulledTogetherAndCollide() {
        ServerPlayer kirara = TechniqueHelp.user(host, KiraraTechnique.ID);
        LivingEntity other = TechniqueHelp.summon(host, 2);
        // slotOf gives the technique slot that casts a given star, and both casts use that slot.
        int imai = KiraraTechnique.slotOf(Star.IMAI);
        TechniqueHelp.cast(host, KiraraTechnique.ID, imai, false, 1);
        host.input("sneak");
        TechniqueHelp.cast(host, KiraraTechnique.ID, imai, false, 1);
        host.input("sneak");
        assertEquals(Star.IMAI, LoveRendezvous.starOf(kirara, other).orElseThrow());
        // After one plain cast and one sneaking cast, starOf must report Imai for the mob and for
        // Kirara herself.
        assertEquals(Star.IMAI, LoveRendezvous.starOf(kirara, kirara).orElseThrow());

        // Beyond the rendezvous distance, the weaker bearer (the NPC) is drawn to Kirara.
        host.input("/tp " + other.m_20149_() + " 0 0 20");
        host.tick(15);
        // Ending below z 4 after starting at z 20 within 15 ticks shows the pull happened.
        assertTrue(other.m_20189_() < 4, "z " + other.m_20189_());
        assertTrue(other.m_21223_() < other.m_21233_() && kirara.m_21223_() < 20, "both hurt by the impact");
    }
}
