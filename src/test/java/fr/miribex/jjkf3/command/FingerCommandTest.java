/*
 * Fills the player's inventory so that only three more fingers fit, runs the finger command for 20
 * and checks how much lands on the ground, then checks that 21 is refused without touching the
 * inventory.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.rules.ServerRules;

import java.util.Collections;

import jjkf3host.Launcher;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class FingerCommandTest {
    private final Launcher host = Host.server();

    /** Issue 9: with room for 3, the 17 that did not fit are dropped, not a fresh 20. */
    @Test
    void dropsOnlyWhatDidNotFitAndRefusesMoreThanTwenty() {
        var items = host.player.m_150109_().f_35974_;
        // Every slot gets a full stack of another item, so slot 0 is the only place where a finger
        // can go.
        Collections.fill(items, new ItemStack(Items.f_42587_, 64));
        // Slot 0 holds 61 fingers, so 3 fit, bringing it to 64, and 20 - 3 = 17 must be dropped.
        items.set(0, ServerRules.legalFinger(61));

        host.input("/jjkf finger @s 20");
        assertEquals(64, items.get(0).m_41613_());
        // The stack sizes of all item entities in the level are summed, so the 17 may be split
        // across several drops.
        assertEquals(17, host.level.entities().stream().filter(ItemEntity.class::isInstance)
                .mapToInt(item -> ((ItemEntity) item).m_32055_().m_41613_()).sum());

        String refused = host.input("/jjkf finger @s 21");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        // Slot 0 staying at 64 shows that the refused command added nothing.
        assertEquals(64, items.get(0).m_41613_());
    }
}
