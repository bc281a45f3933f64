/*
 * Uses a client-side host so the text on the player's screen can be read. A second player, Rival,
 * joins 4.5 blocks away. A domain is expanded by writing the caster's coordinates into the domain
 * position keys and adding the domain expansion effect. A clash shows on screen only after both
 * players have a domain. The start key then shows concentration, and switching the channel's
 * client player to Rival shows the clash from the other side.
 */
package fr.miribex.jjkf3.domain;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class DomainClashJobsTest {
    private final Launcher host = Host.client();

    /**
     * Stores the caster's current coordinates under x_pos_doma, y_pos_doma and z_pos_doma before
     * adding the 1200-tick effect, so the domain is placed where the caster stands at that moment.
     */
    private static void expand(ServerPlayer caster) {
        caster.getPersistentData().m_128347_("x_pos_doma", caster.m_20185_());
        caster.getPersistentData().m_128347_("y_pos_doma", caster.m_20186_());
        caster.getPersistentData().m_128347_("z_pos_doma", caster.m_20189_());
        caster.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 1200));
    }

    @Test
    void bothCastersAreToldTheirShareAgainstTheOther() {
        ServerPlayer rival = Foes.join(host, "Rival", 4.5, 0.5);
        expand(host.player);
        host.tick(10);
        assertTrue(!host.input("screen").contains("Domain clash"), "no clash while the other has no domain");
        expand(rival);
        host.tick(10);
        String mine = host.input("screen");
        assertTrue(mine.contains("Domain clash with Rival"), mine);
        // The start key, as ConcentrationKeyMixin hands it over, enters Concentration; the next update says so.
        assertTrue(ConcentrationEntry.onStartKey(host.player, true));
        host.tick(10);
        assertTrue(host.input("screen").contains("Concentrating..."));

        // Changes which player the channel treats as the client, so the next update is drawn for
        // Rival. The finally block puts the host player back, so later tests never read Rival's
        // screen.
        SimpleChannel.jjkf3$clientPlayer = rival;
        try {
            host.tick(10);
            String theirs = host.input("screen");
            // Dev is the host player's name as Rival sees it.
            assertTrue(theirs.contains("Domain clash with Dev"), theirs);
        } finally {
            SimpleChannel.jjkf3$clientPlayer = host.player;
        }
    }
}
