/*
 * Drives a launched client through the launcher's text inputs (commands, key holds, use, scroll,
 * sneak, jump) and through ticks, then checks the result on server-side state or in the frame the
 * "screen" input describes. An input sets the game up, ticks let it act, and where client-side
 * state is read right after a tick a 20 ms sleep comes first. Most tests undo what they changed at
 * their end (limbs restored, effects cleared, veils removed, technique id set to 0) so the player
 * starts plain for the next test.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.gojo.GojoEnhancement;
import fr.miribex.jjkf3.content.megumi.MegumiEnhancement;
import fr.miribex.jjkf3.domain.Concentration;
import fr.miribex.jjkf3.incapacitation.Incapacitation;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.sukuna.Takeover;
import fr.miribex.jjkf3.veil.Veils;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The client's inputs and frames reaching the mod: key presses, the wheel, a use's client half, the drawn world. */
class ClientInputsTest {
    /**
     * The launched client with its server; tests reach the player, level and server through it.
     */
    private final Launcher host = Host.client();

    @Test
    void aUsePressStrugglesOutOfATakeoverAndHandsShowOnlyWhereTheyAre() {
        // Zeroes the per-finger and full-health struggle terms and sets the base and multiplier to
        // 1, so the single use press below is enough to end the takeover.
        for (String setting : new String[] {"strugglePerFinger 0", "struggleFullHealth 0", "otherVesselMultiplier 1", "struggleBase 1"})
            host.input("/jjkf config sukuna." + setting);
        // Makes the local player the host and gives the effect for 30 s; while taken over, the
        // frame lists no hands at all.
        host.input("/jjkf sukuna host @s 1");
        host.input("/effect give @s jujutsucraft:sukuna_effect 30");
        host.tick(1);
        assertTrue(host.input("screen").contains("hands []"));
        // This use press is the struggle, and with the settings above it frees the player at once.
        host.input("use");
        assertFalse(Takeover.isPossessed(host.player));

        // Once the player is free, severing the right arm leaves only OFF_HAND in the frame's hand
        // list.
        host.input("/jjkf limbs sever @s right_arm");
        host.tick(1);
        assertTrue(host.input("screen").contains("hands [OFF_HAND]"));
        host.input("/jjkf limbs restore @s");
    }

    @Test
    void aQuickSecondConcentrationBuildsOnTheSameBaseAndTheResetKeyEndsOne() {
        // With one second as the full concentration time, each 30-tick hold below runs past full
        // strength.
        host.input("/jjkf config domains.clash.concentrationFullSeconds 1");
        host.input("/effect give @s jujutsucraft:domain_expansion 30");
        host.tick(1);
        // Two holds of 30 ticks, each followed by 31 ticks of play, record the effect amplifier
        // reached; equal values show the second hold starts from the same base instead of adding
        // to the first one's bonus.
        int[] strength = new int[2];
        for (int hold = 0; hold < 2; hold++) {
            host.input("key key.jujutsucraft.key_start_technique 30");
            host.tick(31);
            strength[hold] = host.player.m_21124_(MobEffects.f_19600_).m_19564_();
        }
        assertTrue(strength[0] > 0);
        assertEquals(strength[0], strength[1], "the bonus does not build on the last hold's Strength");
        // A 20-tick hold checked after only 5 ticks is still running, so it is the reset key that
        // ends it.
        host.input("key key.jujutsucraft.key_start_technique 20");
        host.tick(5);
        assertTrue(Concentration.isConcentrating(host.player));
        host.input("key key.jujutsucraft.key_reset_technique");
        host.tick(20);
        assertFalse(Concentration.isConcentrating(host.player));
        host.input("/effect clear @s");
    }

    @Test
    void sneakScrollingAtADummyCyclesItsDomainInsteadOfTheHotbar() {
        host.input("/summon jjkf3:domain_dummy 0 0 2");
        // The last entity in the level's list is the dummy just summoned.
        Entity dummy = host.level.entities().get(host.level.entities().size() - 1);
        // The sneak input toggles: it is on for the scroll and turned off again at the end.
        host.input("sneak");
        host.tick(1);
        String before = dummy.m_7770_().getString();
        // One wheel step while sneaking must change the dummy's name text and leave the player's
        // selected slot at 0.
        host.input("scroll 1");
        assertNotEquals(before, dummy.m_7770_().getString());
        assertEquals(0, host.player.m_150109_().f_35977_);
        host.input("sneak");
        host.tick(1);
    }

    /** ClientLevitation and IncapacitationControls on the movement input: levitating, a jump climbs and a sneak sinks; downed, a jump lifts nothing. */
    @Test
    void theMovementInputClimbsALevitatingGojoAndHoldsADownedPlayer() throws InterruptedException {
        // Makes the player a Gojo technique user; move 9 toggles levitation, so it is cast once to
        // start and once more to stop.
        TechniqueHelp.user(host, GojoEnhancement.TECHNIQUE);
        TechniqueHelp.cast(host, GojoEnhancement.TECHNIQUE, 9, false, 1); // Levitation, on or off
        // While levitating, a jump gives a motion of exactly +0.22 and a sneak exactly -0.22; the
        // second sneak input releases the sneak.
        host.input("jump");
        host.tick(1);
        assertEquals(0.22, host.player.m_20184_().f_82480_, 1e-6);
        host.input("sneak");
        host.tick(1);
        assertEquals(-0.22, host.player.m_20184_().f_82480_, 1e-6);
        host.input("sneak");
        host.tick(1);
        TechniqueHelp.cast(host, GojoEnhancement.TECHNIQUE, 9, false, 1); // Levitation, on or off

        // Knocks the player out for 200 ticks; the tick and wait let the client see the knock-out
        // before the jump, which must then leave the motion at 0.
        Unconsciousness.knockOut(host.player, 200);
        host.tick(1);
        Thread.sleep(20);
        host.input("jump");
        host.tick(1);
        assertEquals(0.0, host.player.m_20184_().f_82480_);
        // Ends the incapacity and clears the technique id so later tests start with no technique.
        Incapacitation.end(host.player);
        TechniqueHelp.vars(host.player).PlayerCurseTechnique = 0;
        host.tick(1);
        Thread.sleep(20);
    }

    @Test
    void aPlacedVeilSupportOpensItsScreenAndAnchorsAVeilThatDarkensTheFog() {
        // Level 20 and 5000 cursed power are set so that raising a veil is allowed.
        TechniqueHelp.vars(host.player).PlayerLevel = 20;
        TechniqueHelp.vars(host.player).PlayerCursePower = 5000;
        // The first use places the support on top of the block at y=-1, so it stands at y=0; the
        // second use, aimed at that support, opens its screen.
        host.input("/give @s jjkf3:veil_support");
        host.input("use -3 -1 -3");
        host.input("use -3 0 -3");
        host.tick(1);
        assertTrue(host.input("screen").contains("VeilScreen"));
        // Raising from this screen anchors the veil at the support, so the first veil's support is
        // (-3, 0, -3).
        host.input("click " + Component.m_237115_("screen.jjkf3.veil.raise").getString());
        assertEquals(new BlockPos(-3, 0, -3), Veils.in(host.level).get(0).support());
        host.tick(1);
        // Under the veil the frame's fog is no longer the 0.70 0.80 1.00 one it reports outside a
        // veil.
        assertFalse(host.input("screen").contains("fog 0.70 0.80 1.00"));
        host.input("/jjkf veil remove");
    }

    @Test
    void theClientForgetsTheLimbsOfAMobThatLeaves() {
        host.input("/summon jujutsucraft:curse_user_1 3 0 3");
        Entity mob = host.level.entities().get(host.level.entities().size() - 1);
        // The mob's id string is used as the command target; severing sends its limb state to the
        // client.
        host.input("/jjkf limbs sever " + mob.m_20149_() + " right_arm");
        host.tick(1);
        assertTrue(ClientLimbs.of(mob).isPresent());
        // After the kill and 22 ticks, the client's limb entry for the mob must be gone.
        host.input("/kill " + mob.m_20149_());
        host.tick(22);
        assertTrue(ClientLimbs.of(mob).isEmpty());
    }

    @Test
    void openingTheShadowStoragePlaysItsAnimationFromTheModsFiles() {
        // As a Megumi technique user moved to z=-10, a sneaking use on the block below opens the
        // shadow storage.
        TechniqueHelp.user(host, MegumiEnhancement.TECHNIQUE);
        host.input("/tp @s 0 0 -10");
        host.tick(2);
        host.input("sneak");
        host.tick(1);
        host.input("use 0 -1 -10");
        host.input("sneak");
        host.tick(1);
        // Reads the animation layer registered on the local client player under the mod's
        // player_animation id; a set animation means the storage's animation was loaded and
        // started.
        var layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(Minecraft.m_91087_().f_91074_).get(Jjkf3.id("player_animation"));
        assertNotNull(layer.getAnimation());
        // Clears the technique id and moves the player back to the origin for later tests.
        TechniqueHelp.vars(host.player).PlayerCurseTechnique = 0;
        host.input("/tp @s 0 0 0");
    }

    /**
     * Todo, released from the Prison Realm, shows Dev the arm he lost there; Dev, sealed in turn, leaves the veil's
     * fog (he comes back through a respawn, as the release leaves him in the realm).
     */
    @Test
    void aSealedPlayerLeavesTheVeilsFogAndAReleasedOneShowsWhatHappenedAway() throws InterruptedException {
        // Logs in a second player; a limb severed while he is sealed in the realm is not shown to
        // this client, and the release then shows the lost right arm.
        Entity todo = host.login("Todo");
        host.input("/jjkf prisonrealm seal Todo");
        host.input("/jjkf limbs sever Todo right_arm");
        host.tick(1);
        Thread.sleep(20);
        assertTrue(ClientLimbs.of(todo).isEmpty());
        host.input("/jjkf prisonrealm release");
        host.tick(1);
        Thread.sleep(20);
        assertTrue(ClientLimbs.isLost(todo, BodyZone.RIGHT_ARM));

        // Level 20 and 5000 cursed power let the radius-5 veil open to anyone be raised around the
        // local player, which darkens the fog.
        TechniqueHelp.vars(host.player).PlayerLevel = 20;
        TechniqueHelp.vars(host.player).PlayerCursePower = 5000;
        host.input("/jjkf veil create 5 anyone anyone");
        host.tick(1);
        assertFalse(host.input("screen").contains("fog 0.70 0.80 1.00"));
        // Sealing the local player takes him out of the veil, so the frame's fog is 0.70 0.80 1.00
        // again.
        host.input("/jjkf prisonrealm seal Dev");
        host.tick(1);
        assertTrue(host.input("screen").contains("fog 0.70 0.80 1.00"));
        host.input("/jjkf prisonrealm release");
        host.input("/kill @s");
        host.input("respawn");
        host.input("/jjkf veil remove");
    }
}
