/*
 * Tests the prison realm through a server host driven by typed commands. One test checks that a
 * sealed player is powerless only while sealed. The other checks that a sealed player who dies
 * keeps his items in his save and respawns in the prison dimension. Both tests release at the end,
 * so a later test starts with nobody sealed.
 */
package fr.miribex.jjkf3.prison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PrisonRealmKeysTest {
    /**
     * One launcher per test instance; its player, level and input are shared by the commands
     * below.
     */
    private final Launcher host = Host.server();

    /** JjcKeysMixin: a sealed player is powerless, so every JjC key is dropped until release. */
    @Test
    void aSealedPlayerIsPowerlessUntilReleased() {
        ServerPlayer foe = host.login("Sealed");
        assertFalse(PrisonRealm.isPowerless(foe));
        // Seal names its target, while release takes no name.
        host.input("/jjkf prisonrealm seal Sealed");
        assertTrue(PrisonRealm.isPowerless(foe));
        host.input("/jjkf prisonrealm release");
        assertFalse(PrisonRealm.isPowerless(foe));
    }

    @Test
    void aSealedPlayerWhoDiesRespawnsInTheCellWithHisBelongings() {
        host.input("/give @s jujutsucraft:split_soul_katana");
        host.input("/jjkf prisonrealm seal Dev");
        // Sealing takes the player out of the host's level.
        assertFalse(host.level.entities().contains(host.player), "he left the overworld");
        host.input("/kill @s");
        Inventory saved = new Inventory(host.player); // what a restart before the respawn reads back
        // Reads the compound tags listed under the belongings key in ForgeData.
        saved.m_36035_(host.player.m_20240_(new CompoundTag()).m_128469_("ForgeData").m_128437_("jjkf3:prison_belongings", Tag.TAG_COMPOUND));
        assertTrue(saved.m_36063_(new ItemStack(JujutsucraftModItems.SPLIT_SOUL_KATANA.get())), "the dead player's save holds them");
        host.input("respawn");
        // Respawn lands in the prison dimension, not at the usual spawn.
        assertEquals(PrisonRealm.DIMENSION, host.player.m_9236_().m_46472_());
        assertTrue(host.player.m_150109_().m_36063_(new ItemStack(JujutsucraftModItems.SPLIT_SOUL_KATANA.get())), "his belongings are back");
        host.input("/jjkf prisonrealm release");
        host.player.m_8999_(host.level, 0.5, 0, 0.5, 0, 0); // released where he stands, back to the overworld
    }
}
