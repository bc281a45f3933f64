/*
 * Four scenarios of non-lethal combat. With non-lethal on, a blow that would kill a player leaves
 * them at 1 health and unconscious, and further blows do nothing until the one-second duration
 * runs out. With it off, the same blow kills. While unconscious, a player cannot break a block,
 * and a mob has its AI off and lies asleep. A player eligible for awakening is instead
 * incapacitated for an awakening, comes out with reverse cursed technique at level 1, and dies to
 * the next fatal blow.
 */
package fr.miribex.jjkf3.incapacitation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.rct.ReverseCursedTechnique;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;

class NonLethalJobsTest {
    private final Launcher host = Host.server();

    @Test
    void killingBlowKnocksOutAPlayerWhoWakesLaterUnlessNonLethalIsOff() {
        ServerPlayer foe = Foes.join(host, "Soft", 3.5, 0.5);
        // Unconsciousness is set to 1 second, so each 21-tick wait below clears it with one tick
        // to spare.
        host.input("/jjkf config unconsciousness.duration 1");
        host.input("/jjkf nonlethal true");
        host.tick(1);

        // Dev is both the attacker and the player who turned non-lethal on. Thirty damage is a
        // killing blow that leaves the foe at 1 health instead.
        host.input("/damage Soft 30 by Dev");
        assertEquals(1f, foe.m_21223_());
        assertTrue(Unconsciousness.isUnconscious(foe) && foe.m_6084_());
        host.input("/damage Soft 30 by Dev");
        assertEquals(1f, foe.m_21223_(), "a knocked-out player seems dead and takes no blows");
        host.tick(21);
        assertFalse(Incapacitation.isIncapacitated(foe));

        host.input("/jjkf nonlethal false");
        host.input("/damage Soft 30 by Dev");
        assertTrue(foe.m_21224_());
    }

    @Test
    void aKnockedOutPlayerCannotBreakABlockUntilHeWakes() {
        Foes.join(host, "Striker", 0.5, 3.5);
        host.input("/jjkf config unconsciousness.duration 1");
        // Here non-lethal is switched on as Striker, the attacker, and the blow on Dev is
        // Striker's. That shows the setting follows whoever lands the blow.
        host.input("/execute as Striker run jjkf nonlethal true");
        host.tick(1);
        host.input("/damage Dev 30 by Striker");
        // Mining is refused while Dev is knocked out, and after the wait the same block breaks.
        assertTrue(host.input("mine 2 -1 2").contains("was not broken"));
        host.tick(21);
        assertTrue(host.input("mine 2 -1 2").contains("Dev broke"));
        host.player.m_21153_(20);
    }

    @Test
    void aKnockedOutMobLosesItsAiUntilItWakes() {
        host.input("/jjkf config unconsciousness.duration 1");
        host.input("/jjkf nonlethal true");
        host.input("/summon jjkf3:zenin_mai 0 0 4");
        Mob mai = (Mob) host.level.entities().stream().filter(e -> e instanceof Mob).reduce((a, b) -> b).orElseThrow();
        host.tick(1);
        host.input("/damage " + mai.m_20149_() + " 500 by Dev");
        // Five hundred damage knocks the mob out, and it must still count as alive, with its AI
        // off and in the sleeping pose.
        assertTrue(mai.m_6084_() && mai.m_21525_() && mai.m_217003_(Pose.SLEEPING));
        host.tick(21);
        assertFalse(Unconsciousness.isUnconscious(mai) || mai.m_21525_());
    }

    @Test
    void anEligiblePlayerAwakensOnAFatalBlowOnlyOnce() {
        ServerPlayer foe = Foes.join(host, "Woke", -3.5, 0.5);
        JujutsucraftModVariables.PlayerVariables vars = foe.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        // The foe's technique and energy values are set before the blow so that it qualifies for
        // the awakening.
        vars.PlayerCurseTechnique = 5;
        vars.PlayerCursePowerFormer = 200;
        vars.PlayerCursePower = 100;
        // Base and maximum chance of 1 make the awakening certain, and a lying duration of 1
        // second ends it within 21 ticks. Non-lethal is off, so any blow that is not turned into
        // an awakening kills.
        host.input("/jjkf config reverseCursedTechnique.awakening.baseChance 1");
        host.input("/jjkf config reverseCursedTechnique.awakening.maxChance 1");
        host.input("/jjkf config reverseCursedTechnique.awakening.lyingDuration 1");
        host.input("/jjkf nonlethal false");
        host.tick(1);

        host.input("/damage Woke 30 by Dev");
        assertEquals(IncapacitationReason.AWAKENING, Incapacitation.state(foe).orElseThrow().reason());
        host.tick(21);
        assertFalse(Incapacitation.isIncapacitated(foe));
        assertTrue(PlayerProgress.of(foe).isAwakened());
        assertEquals(1, ReverseCursedTechnique.level(foe));

        // Eleven more ticks pass before the second blow. The test's name limits the awakening to
        // once, so this blow kills.
        host.tick(11);
        host.input("/damage Woke 30 by Dev");
        assertTrue(foe.m_21224_());
    }
}
