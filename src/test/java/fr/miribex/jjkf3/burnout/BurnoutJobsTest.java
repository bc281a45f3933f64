/*
 * Puts a second player through repeated domain burnouts and heals them with reverse cursed
 * technique on the server launcher. The /jjkf config chances force each outcome in turn: healing
 * still locked before a first burnout is lived through, a full cure that brings mastery to 5, a
 * partial heal that halves the remaining Unstable time, and a failure that leaves brain damage and
 * a maximum health of 14.
 */
package fr.miribex.jjkf3.burnout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.rct.ReverseCursedTechnique;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class BurnoutJobsTest {
    private final Launcher host = Host.server();
    private ServerPlayer burnt;

    /** The domain ends (the hook its mixin calls) and the base mod lays Unstable on the caster. */
    private void domainEnds() {
        host.input("/effect clear Burnt");
        // One tick after clearing, the Unstable given below is the only one Burnt carries.
        host.tick(1);
        DomainBurnout.onDomainEnded(burnt);
        host.input("/effect give Burnt jujutsucraft:unstable 20");
    }

    private void healWith(String success, String partial) {
        // Both ends of each chance get the same value, so mastery cannot change the outcome; for
        // example success "1" writes successAtStart 1 and successWhenMastered 1.
        for (String end : new String[] {"AtStart ", "WhenMastered "}) {
            host.input("/jjkf config reverseCursedTechnique.healingBurnout.success" + end + success);
            host.input("/jjkf config reverseCursedTechnique.healingBurnout.partial" + end + partial);
        }
        host.input("/effect give Burnt jujutsucraft:reverse_cursed_technique 60");
        // Ten ticks let the healing effect act before the checks read its result.
        host.tick(10);
    }

    @Test
    void healingABurnoutCuresShortensOrLeavesALesion() {
        burnt = Foes.join(host, "Burnt", 3.5, 0.5);
        ReverseCursedTechnique.raiseTo(burnt, 2);
        JjcAdvancements.award(burnt, JjcAdvancements.SPECIAL_GRADE);
        burnt.getPersistentData().m_128379_("PRESS_M", true);
        host.input("/jjkf config reverseCursedTechnique.healingBurnout.durationAtStart 0.5");
        // The same 0.5 at both ends keeps the duration fixed whatever the mastery.
        host.input("/jjkf config reverseCursedTechnique.healingBurnout.durationWhenMastered 0.5");

        host.input("/effect give Burnt jujutsucraft:unstable 20");
        // Unstable alone, with no domain ending, must not count as a burnout.
        assertFalse(DomainBurnout.isBurntOut(burnt), "Unstable without a domain ending");
        domainEnds();
        assertTrue(DomainBurnout.isBurntOut(burnt));
        healWith("1", "0");
        assertTrue(DomainBurnout.isBurntOut(burnt), "Healing stays locked before a first burnout is lived through");

        domainEnds();
        assertTrue(PlayerProgress.of(burnt).hasExperiencedBurnout());
        healWith("1", "0");
        assertFalse(burnt.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()));
        assertEquals(5, PlayerProgress.of(burnt).healingBurnoutMastery());

        domainEnds();
        int before = burnt.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_();
        healWith("0", "1");
        // Partial heal: with 20 seconds of Unstable, before is 400 ticks and the expected time is
        // (400 - 10) / 2 = 195, within 2; the 10 match the ticks healWith waits.
        assertEquals((before - 10) / 2, burnt.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get()).m_19557_(), 2);

        domainEnds();
        healWith("0", "0");
        // With neither success nor partial possible, the burnout stays and brain damage is added.
        assertTrue(DomainBurnout.isBurntOut(burnt) && burnt.m_21023_(JujutsucraftModMobEffects.BRAIN_DAMAGE.get()));
        assertEquals(14f, burnt.m_21233_(), 0.01f);
    }
}
