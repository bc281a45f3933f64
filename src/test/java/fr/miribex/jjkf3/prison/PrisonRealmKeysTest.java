package fr.miribex.jjkf3.prison;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PrisonRealmKeysTest {
    private final Launcher host = Host.server();

    /** JjcKeysMixin: a sealed player is powerless, so every JjC key is dropped until release. */
    @Test
    void aSealedPlayerIsPowerlessUntilReleased() {
        ServerPlayer foe = Foes.join(host, "Sealed", 6.5, 0.5);
        assertFalse(PrisonRealm.isPowerless(foe));
        host.input("/jjkf prisonrealm seal Sealed");
        assertTrue(PrisonRealm.isPowerless(foe));
        host.input("/jjkf prisonrealm release");
        assertFalse(PrisonRealm.isPowerless(foe));
    }
}
