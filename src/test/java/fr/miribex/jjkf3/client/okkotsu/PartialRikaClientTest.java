/*
 * Summons a Rika through the server host and calls the client hook directly on a one-bone model to
 * check that her torso is hidden while she is partial and shown once she is complete.
 */
package fr.miribex.jjkf3.client.okkotsu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.okkotsu.PartialRika;

import java.util.List;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

class PartialRikaClientTest {
    private final Launcher host = Host.server();

    /** GeoModelGrowthMixin: a partial Rika is drawn without her torso, a whole one with it. */
    @Test
    void aPartialRikaHidesHerTorso() {
        host.input("/summon jujutsucraft:rika_2 0 0 4");
        // The last entity in the level's list is the Rika just summoned.
        Entity rika = host.level.entities().get(host.level.entities().size() - 1);
        // A one-bone model whose bone is named torso; the hook's result is read from that bone's
        // hidden flag.
        GeoBone torso = new GeoBone(null, "torso");
        BakedGeoModel model = new BakedGeoModel(List.of(torso));
        PartialRika.manifest((LivingEntity) rika);
        PartialRikaClient.showTorso(model, rika);
        assertTrue(torso.isHidden());
        PartialRika.complete((LivingEntity) rika);
        PartialRikaClient.showTorso(model, rika);
        assertFalse(torso.isHidden());
        // Removes the summoned Rika so that it does not linger for later tests.
        rika.m_146870_();
    }
}
