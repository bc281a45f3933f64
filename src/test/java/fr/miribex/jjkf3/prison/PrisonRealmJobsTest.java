/*
 * Runs the prison realm end to end. The item is used on a mob and consumed; the seal fills over
 * time, a second use moves the mob into the realm's cell, and the item comes back tagged with its
 * prisoner. A prisoner-less copy is refused, and the original releases the prisoner beside its
 * owner. Other tests check that the temple is built on approach, that a player freed while offline
 * returns to the overworld at login with the cell no longer his respawn point, and that a prisoner
 * who dies keeps his levels.
 */
package fr.miribex.jjkf3.prison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.item.Jjkf3Items;

import jjkf3host.Launcher;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PrisonRealmJobsTest {
    private final Launcher host = Host.server();

    @Test
    void sealsAnAimedMobReleasesItAndRefusesACopy() throws Exception {
        host.input("/tp @s 0 0 0");
        host.input("/give @s jjkf3:prison_realm");
        host.input("/summon jujutsucraft:curse_user_1 0 0 4");
        Entity target = host.entity("@e[type=jujutsucraft:curse_user_1]");
        host.input("use");
        assertTrue(host.player.m_21205_().m_41619_(), "the item went into the cube");
        // The test expects 20 ticks of deployment and 1200 for the seal to fill at base speed; one
        // more tick makes sure it is past that.
        host.tick(20 + 1200 + 1);
        assertTrue(PrisonRealm.isHeld(target), "held once the seal filled at base speed");

        host.input("use " + target.m_20148_()); // the owner closes the bound cube
        assertTrue(PrisonRealm.prisoner(host.server).isPresent());
        // The prisoner is looked up by UUID in the realm dimension and must stand at the centre of
        // the CELL block.
        Entity sealed = host.server.m_129880_(PrisonRealm.DIMENSION).m_8791_(target.m_20148_());
        assertTrue(sealed.m_20182_().equals(Vec3.m_82539_(PrisonRealm.CELL)), "moved into the cell");
        host.tick(20 + 2400); // the cube closes, processes its prisoner and gives the item back
        ItemStack realm = host.player.m_21205_();
        assertTrue(realm.m_150930_(Jjkf3Items.PRISON_REALM.get()) && realm.m_41783_().m_128441_("Prisoner"), "given back holding the prisoner");

        // A fresh prison realm in slot 1 carries no Prisoner tag, which makes it the copy.
        host.player.m_150109_().m_6836_(1, new ItemStack(Jjkf3Items.PRISON_REALM.get()));
        host.input("slot 1");
        String refused = host.input("use");
        // The refusal is found by searching the use output for the translated copy message.
        assertTrue(refused.contains(Component.m_237115_("message.jjkf3.prison_realm.copy").getString()), refused);
        assertTrue(PrisonRealm.prisoner(host.server).isPresent(), "a copy releases nobody");

        host.input("slot 0");
        // Back on the original in slot 0, the use frees the prisoner.
        host.input("use");
        assertFalse(PrisonRealm.prisoner(host.server).isPresent());
        Entity freed = host.level.m_8791_(target.m_20148_());
        assertTrue(freed != null && !PrisonRealm.isImprisoned(freed), "released into the overworld");
        // Freed within 4 blocks of the owner.
        assertTrue(freed.m_20182_().m_82554_(host.player.m_20182_()) < 4, "at the exit, by the owner");
    }

    @Test
    void templeIsBuiltOnceAPlayerComesNear() {
        BlockPos center = Temple.center(host.server);
        // Expects that no temple stands until a player has come near.
        assertFalse(Temple.isBuilt(host.server));
        host.input("/tp @s " + (center.m_123341_() + 100) + " 0 " + center.m_123343_());
        host.tick(40);
        assertTrue(Temple.isBuilt(host.server));
        host.input("/tp @s 0 0 0");
    }

    @Test
    void aPlayerReleasedOfflineGetsHisRespawnPointBackAtLogin() {
        ServerPlayer foe = Foes.join(host, "Away", 6.5, 0.5);
        host.input("/jjkf prisonrealm seal Away");
        host.input("logout Away");
        // The release happens while Away is logged out, so it can only take effect at his next
        // login.
        host.input("/jjkf prisonrealm release");
        assertEquals(PrisonRealm.DIMENSION, foe.m_9236_().m_46472_(), "still sealed while away");
        host.input("login Away");
        // The second login reports "already online", which shows the first one succeeded.
        assertTrue(host.input("login Away").contains("already online"));
        assertEquals(Level.f_46428_, foe.m_9236_().m_46472_(), "moved out");
        // The respawn dimension must be the overworld again, not the realm.
        assertEquals(Level.f_46428_, foe.m_8963_(), "the cell is no longer his respawn point");
    }

    @Test
    void aPrisonerWhoDiesKeepsHisExperience() {
        Foes.join(host, "Kept", -6.5, 0.5);
        host.input("/xp add Kept 5 levels");
        host.input("/jjkf prisonrealm seal Kept");
        host.input("/kill Kept");
        // After dying in the realm the player respawns inside it, as the respawn output names the
        // realm dimension.
        assertTrue(host.input("respawn Kept").contains("jjkf3:prison_realm"));
        assertTrue(host.input("/xp query Kept levels").contains("Kept has 5 experience levels"));
        // Releases Kept so later tests start with an empty realm.
        host.input("/jjkf prisonrealm release");
    }
}
