/*
 * Takes Ogami's technique through its three steps. A use between two sneak inputs on a corpse
 * named Haruta puts a body sample carrying that name into the main hand. A charged seance lasting
 * one tick past the chant consecrates the sample and ends the cast. A plain use then eats the
 * sample within 32 ticks and gives Ogami the Haruta body. The same ItemStack reference is checked
 * all the way through, so each step changes that stack in place.
 */
package fr.miribex.jjkf3.content.ogami;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class OgamiTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void aSampleIsTakenConsecratedByTheSeanceAndEatenToTransform() {
        ServerPlayer ogami = TechniqueHelp.user(host, OgamiTechnique.ID);
        String corpse = TechniqueHelp.corpse(host, "Haruta", 2).m_20149_();
        host.input("sneak");
        host.input("use " + corpse);
        host.input("sneak");
        ItemStack sample = ogami.m_21205_();
        assertEquals("Haruta", BodySampleItem.body(sample).orElseThrow().name());

        // CHANT_TICKS + 1 makes the charge outlast the chant by one tick, so the cast has already
        // finished when running is checked.
        TechniqueHelp.cast(host, OgamiTechnique.ID, OgamiTechnique.SEANCE_SLOT, true, OgamiTechnique.CHANT_TICKS + 1);
        assertFalse(TechniqueHelp.running(host));
        assertTrue(BodySampleItem.isConsecrated(sample));

        host.input("use");
        host.tick(32);
        assertTrue(sample.m_41619_());
        assertEquals("Haruta", Seance.body(ogami).orElseThrow().name());
    }
}
