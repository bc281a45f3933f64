/*
 * Checks on a client launcher that Kenjaku's disguise, read from the Type and Name of the player's
 * KenjakuBody progress section, is stitched on when a login event is posted, and taken off when a
 * start-tracking event is posted after Type has been removed.
 */
package fr.miribex.jjkf3.appearance;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.client.kenjaku.Disguises;
import fr.miribex.jjkf3.progression.PlayerProgress;

import jjkf3host.Launcher;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class AppearanceTest {
    private final Launcher host = Host.client();

    @Test
    void aDisguiseIsShownAfterARelogAndToANewViewer() {
        CompoundTag body = PlayerProgress.of(host.player).section("KenjakuBody");
        body.m_128359_("Type", "jujutsucraft:itadori_yuji");
        body.m_128359_("Name", "Yuji");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertTrue(Disguises.isStitched(host.player));

        body.m_128473_("Type");
        // The player tracks itself here, which fires the same handler a new viewer would; with
        // Type gone the disguise must be dropped.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player, host.player));
        assertFalse(Disguises.isStitched(host.player));
    }
}
