/*
 * Drives item-use checks on the shared test server by typing commands ("slot 0", "/give", "use")
 * into the Launcher and reading the results back from the player's stacks, the reroll profile, the
 * throat value and the prison realm. The reroll key and save unlocker must each spend one item per
 * accepted use and none when refused. Throat syrup must raise a seeded throat value. The back gate
 * must release the realm's prisoner only while a cancelling item is held in the off hand.
 */
package fr.miribex.jjkf3.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.inumaki.Throat;
import fr.miribex.jjkf3.prison.PrisonRealm;
import fr.miribex.jjkf3.reroll.RerollProfile;

import jjkf3host.Launcher;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ItemJobsTest {
    private final Launcher host = Host.server();
    private final RerollProfile profile = RerollProfile.of(host.player);

    /**
     * Empties and selects slot 0 before the give, so the main hand then holds the given items;
     * tests keep the returned stack and read its count after each use to tell a spent use from a
     * refused one.
     */
    private ItemStack hold(String id, int count) {
        host.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        host.input("slot 0");
        host.input("/give @s " + id + " " + count);
        return host.player.m_21205_();
    }

    @Test
    void rerollKeyAndSaveUnlockerNeedRerollsOnAndStopAtThreeSlots() {
        host.input("/gamerule jjkfRerolls false");
        ItemStack key = hold("jjkf3:reroll_key", 2);
        int rerolls = profile.rerolls();
        // With rerolls turned off, this use must leave both keys in the stack.
        host.input("use");
        assertEquals(2, key.m_41613_(), "refused while rerolls are off");
        host.input("/gamerule jjkfRerolls true");
        host.input("use");
        assertEquals(rerolls + 1, profile.rerolls());
        assertEquals(1, key.m_41613_());

        // Starting from two unlocked slots, the first unlocker opens the third and the second is
        // refused, so exactly one of the two is spent.
        profile.setUnlockedSlots(2);
        ItemStack unlocker = hold("jjkf3:save_unlocker", 2);
        host.input("use");
        host.input("use");
        assertEquals(3, profile.unlockedSlots());
        assertEquals(1, unlocker.m_41613_(), "the last slot is already open");
    }

    @Test
    void throatSyrupSoothesTheThroat() {
        // Seeds the throat at 10 under the jjkf3:throat key, so the syrup must push it above that
        // to pass.
        CompoundTag throat = new CompoundTag();
        throat.m_128405_("Value", 10);
        host.player.getPersistentData().m_128365_("jjkf3:throat", throat);
        ItemStack syrup = hold("jjkf3:throat_syrup", 2);
        host.input("use");
        assertTrue(Throat.value(host.player) > 10);
        assertEquals(1, syrup.m_41613_());
    }

    @Test
    void backGateReleasesOnlyWhileTechniquesAreCancelled() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 5 0 5");
        LivingEntity prisoner = (LivingEntity) host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        hold("jjkf3:prison_realm_back_gate", 1);
        host.input("use"); // the first gate used becomes the genuine one; the realm is empty
        assertTrue(PrisonRealm.imprison(prisoner));
        // No cancelling item is in the off hand yet, so this second use must leave the prisoner
        // inside.
        host.input("use");
        assertTrue(PrisonRealm.prisoner(host.server).isPresent(), "shut without a canceller");
        host.input("/give @s jujutsucraft:black_rope");
        // Slot 0 holds the gate, so the rope from the give lands in slot 1; a copy of it goes into
        // the off hand as the canceller.
        host.player.m_21008_(InteractionHand.OFF_HAND, host.player.m_150109_().m_8020_(1).m_41777_());
        host.input("use");
        assertFalse(PrisonRealm.prisoner(host.server).isPresent());
    }
}
