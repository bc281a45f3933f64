/*
 * Checks that a genuine front gate left lying on the ground goes back into the temple's reliquary
 * chest. The test first builds the temple by coming near it, then issues a new front gate, which
 * voids the temple's own. It drops that gate and walks away before waiting.
 */
package fr.miribex.jjkf3.prison;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import java.util.Optional;
import java.util.stream.IntStream;

import jjkf3host.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class GateExpiryTest {
    private final Launcher host = Host.server();

    @Test
    void aGenuineGateLeftToExpireReturnsToTheTempleChest() {
        BlockPos center = Temple.center(host.server);
        // Standing 100 blocks east of the temple centre for 40 ticks gets the temple built, as the
        // temple test also expects.
        host.input("/tp @s " + (center.m_123341_() + 100) + " 0 " + center.m_123343_());
        host.tick(40);
        // A new front gate voids the one the temple was built with.
        host.input("/jjkf prisonrealm gate front @s");
        host.input("drop");
        host.input("/tp @s 0 0 0");
        // 6000 ticks are waited out before the chest is searched.
        host.tick(6000);
        // The reliquary position exists only once the temple is built; orElseThrow fails the test
        // otherwise.
        ChestBlockEntity chest = (ChestBlockEntity) host.level.m_7702_(PrisonRealmData.of(host.server).reliquary().orElseThrow());
        assertTrue(IntStream.range(0, chest.m_6643_())
                .anyMatch(slot -> Gates.genuine(host.server, chest.m_8020_(slot)).equals(Optional.of(Gates.Gate.FRONT))));
    }
}
