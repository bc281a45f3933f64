/*
 * Exercises the reroll feature on a server host by sending RerollRequestPacket requests from the
 * player's client, then checking the RerollProfile, the player's innate technique, the energy cap
 * and the chat text each answer produced. The request helper ticks once before each send and
 * captures System.out while the packet is handled. A test can therefore search what the player was
 * told for a refusal's message. The profile field is read after each request to see the changes
 * the server made.
 */
package fr.miribex.jjkf3.reroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.RerollRequestPacket;
import fr.miribex.jjkf3.network.RerollRequestPacket.Action;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class RerollJobsTest {
    private final Launcher host = Host.server();
    private final RerollProfile profile = RerollProfile.of(host.player);

    /** Sends a request from Dev's client, a tick after the last one, and returns what Dev was told. */
    private String request(Action action, int slot) {
        // Ticking before the send means two calls in a row are never handled in the same tick.
        host.tick(1);
        PrintStream out = System.out;
        ByteArrayOutputStream told = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer, so anything printed while the packet
        // is handled ends up in told.
        System.setOut(new PrintStream(told, true));
        try {
            Jjkf3Network.CHANNEL.sendToServer(new RerollRequestPacket(action, slot, Draw.Side.HUMAN));
        } finally {
            // Restored in finally so a send that throws does not leave later output captured.
            System.setOut(out);
        }
        return told.toString();
    }

    private static String told(Rerolls.Refusal refusal) {
        // Resolves a refusal to plain text so it can be searched for in the captured output.
        return refusal.message().getString();
    }

    private int technique() {
        // Throws if the player has no JjcPlayer view, which fails the test instead of comparing
        // against a default.
        return JjcPlayer.of(host.player).orElseThrow().innateTechnique();
    }

    @Test
    void loginGrantsStartingRerollsOnceAndSettlesThePendingRoll() {
        host.input("/gamerule jjkfRerolls true");
        host.input("/jjkf config rerolls.startingRerolls 2");
        request(Action.DRAW, 0); // the free first draw
        Draw drawn = profile.pending().orElseThrow();
        assertEquals(0, profile.rerolls(), "the free draw costs nothing");

        // The login event is posted twice to check two things: the pending draw is applied and
        // cleared, and the starting rerolls are not added again. With the config at 2, a second
        // grant would show 4.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertTrue(profile.pending().isEmpty());
        assertEquals(drawn.technique().id(), technique(), "the pending roll was applied at login");
        assertEquals(2, profile.rerolls(), "starting rerolls are given once");
    }

    @Test
    void drawSaveAndEquipRequestsAndTheirRefusals() {
        host.input("/gamerule jjkfRerolls true");
        // With one reroll and no unlocked slots, the third request is refused with NO_REROLLS.
        // SAVE to slot 0 is refused as LOCKED_SLOT until a slot is unlocked.
        profile.setRerolls(1);
        profile.setUnlockedSlots(0);
        request(Action.DRAW, 0);
        request(Action.REVEALED, 0);
        // The technique after the reveal is the one SAVE must store in slot 0.
        int drawn = technique();
        assertTrue(request(Action.DRAW, 0).contains(told(Rerolls.Refusal.NO_REROLLS)));

        assertTrue(request(Action.SAVE, 0).contains(told(Rerolls.Refusal.LOCKED_SLOT)));
        profile.setUnlockedSlots(1);
        request(Action.SAVE, 0);
        assertEquals(drawn, profile.slots().get(0).orElseThrow().technique().id());

        request(Action.EQUIP, 0);
        // EQUIP stamps lastEquip, so a second EQUIP straight after is refused as COOLDOWN.
        assertTrue(profile.lastEquip() > 0);
        assertTrue(request(Action.EQUIP, 0).contains(told(Rerolls.Refusal.COOLDOWN)));
    }

    @Test
    void equippedTraitsSetTheEnergyCapFromTheSameBaseEveryTime() {
        host.input("/gamerule jjkfRerolls true");
        host.input("var PlayerCursePowerFormer 100");
        host.input("var PlayerLevel 9");
        profile.setUnlockedSlots(3);
        profile.save(0, new Draw(PlayableTechnique.GOJO, Rarity.COMMON, Draw.Side.HUMAN, new Draw.Traits(false, true, false)));
        profile.save(1, new Draw(PlayableTechnique.GOJO, Rarity.COMMON, Draw.Side.HUMAN, new Draw.Traits(false, false, true)));
        profile.save(2, new Draw(PlayableTechnique.GOJO, Rarity.COMMON, Draw.Side.HUMAN, Draw.Traits.NONE));
        JujutsucraftModVariables.PlayerVariables vars = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // Massive energy twice, total restriction, then no trait: a cap of base 100 times round(11 / 1.1).
        for (int[] equip : new int[][] {{0, 2000}, {0, 2000}, {1, 0}, {2, 1000}}) {
            // Clearing lastEquip before each EQUIP gets past the cooldown, so the four equips can
            // run back to back.
            profile.setLastEquip(0);
            request(Action.EQUIP, equip[0]);
            // Slot 0 gives 2000 both times, so the cap is not multiplied onto the previous cap.
            // Slot 1 gives 0, and slot 2, with no trait, gives 100 × 10 = 1000.
            assertEquals(equip[1], vars.PlayerCursePowerMAX, "slot " + equip[0]);
        }
    }

    @Test
    void theTechniqueChangerIsRefusedWhileRerollsAreOn() {
        // Slot 0 is emptied and selected so the changer given next is what "use" acts on.
        host.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        host.input("slot 0");
        host.input("/give @s jujutsucraft:cursed_technique_changer");
        host.input("/gamerule jjkfRerolls true");
        String refused = Component.m_237115_("message.jjkf3.reroll.no_changer").getString();
        assertTrue(host.input("use").contains(refused));
        // With the rule off, the same use no longer prints the refusal.
        host.input("/gamerule jjkfRerolls false");
        assertFalse(host.input("use").contains(refused));
    }
}
