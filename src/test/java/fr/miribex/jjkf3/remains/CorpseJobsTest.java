/*
 * Kills a second player and checks the Remains corpse left behind. The corpse holds his drops in
 * their inventory slots, with his stored shadow weapon appended after them, and nothing falls to
 * the ground. Only the owner may open it unless config allows otherwise. When its lifetime runs
 * out, the corpse is removed and what is left spills onto the ground. Lowered lifetimes make that
 * happen within the wait, and the owner-only setting is turned back on at the end.
 */
package fr.miribex.jjkf3.remains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.storage.StorageKind;
import fr.miribex.jjkf3.storage.StoredWeapons;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CorpseJobsTest {
    private final Launcher host = Host.server();

    /**
     * Counts only item entities that are still present, so items already picked up or removed are
     * ignored.
     */
    private boolean onGround(Item item) {
        return host.level.entities().stream().anyMatch(e -> e instanceof ItemEntity drop && !drop.m_213877_() && drop.m_32055_().m_150930_(item));
    }

    @Test
    void deathLeavesACorpseWithTheDropsInTheirSlotsThatSpillsWhatIsLeftWhenItExpires() {
        ServerPlayer dead = Foes.join(host, "Dead", 3.5, 0.5);
        host.input("/give Dead jujutsucraft:split_soul_katana");
        host.input("/give Dead jujutsucraft:executioners_sword");
        // A weapon in the shadow storage must move into the corpse at death, leaving the storage
        // empty.
        StoredWeapons.of(host.server).storage(dead.m_20148_(), StorageKind.SHADOW)
                .store(new ItemStack(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()));
        // Short lifetimes let the corpse expire within the 41 ticks waited below.
        host.input("/jjkf config remains.playerCorpseLifetime 1");
        host.input("/jjkf config remains.lootLifetime 2");
        host.tick(1);

        host.input("/kill Dead");
        Remains corpse = (Remains) host.level.entities().stream()
                .filter(e -> e instanceof Remains r && r.isCorpse() && dead.m_20148_().equals(r.owner().orElse(null))).findFirst().orElseThrow();
        // Katana and sword keep slots 0 and 1 as given; the stored spear follows at 2.
        var main = corpse.items().main();
        assertTrue(main.get(0).m_150930_(JujutsucraftModItems.SPLIT_SOUL_KATANA.get()));
        assertTrue(main.get(1).m_150930_(JujutsucraftModItems.EXECUTIONERS_SWORD.get()));
        assertTrue(main.get(2).m_150930_(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()), "the stored weapon joins the drops");
        assertTrue(StoredWeapons.of(host.server).storage(dead.m_20148_(), StorageKind.SHADOW).isEmpty());
        assertFalse(onGround(JujutsucraftModItems.SPLIT_SOUL_KATANA.get()));

        // Dev is not the corpse's owner, so with owner-only looting on, no corpse menu opens.
        host.input("use " + corpse.m_20149_());
        assertFalse(host.player.f_36096_ instanceof CorpseMenu, "only the owner loots");
        host.input("/jjkf config remains.onlyOwnerLoots false");
        host.input("use " + corpse.m_20149_());
        assertTrue(host.player.f_36096_ instanceof CorpseMenu);

        // Once the corpse is gone, the katana and the spear must both lie on the ground.
        host.tick(41);
        assertTrue(corpse.m_213877_());
        assertTrue(onGround(JujutsucraftModItems.SPLIT_SOUL_KATANA.get()) && onGround(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()));
        host.input("/jjkf config remains.onlyOwnerLoots true");
    }
}
