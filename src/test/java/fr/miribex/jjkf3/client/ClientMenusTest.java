/*
 * Opens the menus the server sends to the client (the technique wheel, the puppet list, debt
 * collection and the domain copy picker) through a key hold, a cast or a key hook. It clicks one
 * labelled entry in each and checks the outcome on the server. The last test checks that the
 * Prison Realm sealing bar appears in the frame and leaves it. Clicks find buttons by their
 * translated text, so a changed translation changes what a click looks for.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.knuckle.Hakoware;
import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.content.mechamaru.Puppets;
import fr.miribex.jjkf3.content.okkotsu.DomainCopy;
import fr.miribex.jjkf3.repertoire.Repertoire;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import jjkf3host.Launcher;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Screens the server opens with a packet after a key or a move, each with one click checked on the server. */
class ClientMenusTest {
    private final Launcher host = Host.client();

    /**
     * Resolves a translation key with its arguments to the plain string a click or a frame search
     * matches.
     */
    private static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    @Test
    void heldSwitchKeyOpensTheWheelWhoseSlotSwitchesToTheSecondTechnique() {
        // Technique 1 is innate and technique 2 is second, with the second not active; holding the
        // switch key for 8 ticks opens the wheel.
        var vars = TechniqueHelp.vars(host.player);
        vars.PlayerCurseTechnique = 1;
        vars.PlayerCurseTechnique2 = 2;
        vars.SecondTechnique = false;
        host.input("key key.jujutsucraft.key_switch_cursed_technique 8");
        host.tick(8);
        assertTrue(host.input("screen").contains("TechniqueWheelScreen"));
        // The native second is segment 1 of 2, drawn at six o'clock.
        host.input("click " + PlayableTechnique.byId(2).orElseThrow().title().getString());
        // The flag is set back so the player leaves with the innate technique active.
        assertTrue(vars.SecondTechnique);
        vars.SecondTechnique = false;
    }

    @Test
    void puppetListFromTheControlMoveCyclesAnOrder() {
        // Technique 109 with a puppet placed on top of the block at (3, -1, 3); sneaking during
        // the cast of move 5 gives the list screen instead of the plain move.
        TechniqueHelp.user(host, 109);
        host.input("/give @s jjkf3:mechamaru_puppet");
        host.input("use 3 -1 3");
        host.input("sneak");
        host.tick(1);
        TechniqueHelp.cast(host, 109, 5, false, 2); // Puppet Control, crouching: the list
        host.input("sneak");
        host.tick(1);
        assertTrue(host.input("screen").contains("PuppetScreen"));
        // The button shows the puppet's current order, stay; one click advances it, and after
        // closing, the server's first owned puppet has RETURN.
        host.input("click " + text("puppet_order.jjkf3.stay"));
        host.input("close");
        assertEquals(PuppetOrder.RETURN, Puppets.owned(host.server, host.player.m_20148_()).get(0).order());
    }

    @Test
    void debtCollectionCollectsAfterConfirming() {
        TechniqueHelp.user(host, 112);
        // The debtor is summoned through the helper with argument 2; a blow while Hakoware is
        // armed must leave a positive debt toward the player.
        LivingEntity debtor = TechniqueHelp.summon(host, 2);
        TechniqueHelp.cast(host, 112, 5, false, 1); // Hakoware arms the next blow
        host.input("attack " + debtor.m_20148_());
        assertTrue(Hakoware.debt(debtor, host.player) > 0);
        TechniqueHelp.cast(host, 112, 6, false, 1); // Debt Collection
        // Collection takes two clicks, collect and then confirm; after both, the debt reads 0.
        host.input("click " + text("screen.jjkf3.debt_collection.collect"));
        host.input("click " + text("screen.jjkf3.debt_collection.confirm"));
        host.input("close");
        assertEquals(0, Hakoware.debt(debtor, host.player));
    }

    @Test
    void domainCopyPickerStoresTheChosenCopy() {
        // Technique 5 with move 20 selected, plus technique 2 added to the repertoire as a Rika
        // copy, gives the picker an entry to show.
        TechniqueHelp.user(host, 5);
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 20;
        Repertoire.add(host.player, 2, Repertoire.Source.RIKA_COPY);
        host.input("sneak");
        host.tick(1);
        // The base mod's start key, reached through YutaDomainKeyMixin.
        DomainCopy.onStartKey(host.player, true);
        host.input("sneak");
        host.tick(1);
        String screen = host.input("screen");
        assertTrue(screen.contains("DomainCopyScreen"), screen);
        host.input("click " + PlayableTechnique.byId(2).orElseThrow().title().getString());
        host.input("close");
        // The stored choice is the id of the clicked technique; clearing the repertoire afterwards
        // keeps the copy out of later tests.
        assertEquals(2, DomainCopy.choice(host.player));
        Repertoire.clear(host.player);
    }

    @Test
    void sealingBarShowsWhileThePrisonRealmSeals() {
        // The player stands at the origin with a curse user 4 blocks ahead; using the Prison Realm
        // item and waiting 40 ticks leaves the sealing under way.
        host.input("/tp @s 0 0 0");
        host.input("/give @s jjkf3:prison_realm");
        host.input("/summon jujutsucraft:curse_user_1 0 0 4");
        host.input("use");
        host.tick(40);
        // Only the text before the argument is matched, so the check holds whatever value fills
        // the bar; a pattern such as "Sealing %s" gives "Sealing ".
        String sealing = text("hud.jjkf3.prison_realm.sealing", "#").split("#")[0];
        String frame = host.input("screen");
        assertTrue(frame.contains(sealing), frame);
        // Killing the realm entity and the target ends the sealing, and the bar is gone from the
        // next frame without a tick.
        host.input("/kill @e[type=jjkf3:prison_realm]");
        host.input("/kill @e[type=jujutsucraft:curse_user_1]");
        assertFalse(host.input("screen").contains(sealing));
    }
}
