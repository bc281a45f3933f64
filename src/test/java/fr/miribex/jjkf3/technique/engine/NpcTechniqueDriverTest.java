package fr.miribex.jjkf3.technique.engine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.mai.Revolver;
import fr.miribex.jjkf3.content.megumi.ShadowTravel;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class NpcTechniqueDriverTest {
    private final Launcher host = Host.server();

    /** A mob summoned from the console, with Dev as the target its AI would pick. */
    private Mob summon(String type, int z) {
        host.input("/summon " + type + " 0 0 " + z);
        // Takes the newest entity, so this relies on the summon adding the mob at the end of the
        // list.
        Mob mob = (Mob) host.level.entities().get(host.level.entities().size() - 1);
        mob.m_6710_(host.player);
        return mob;
    }

    @Test
    void aBoundMobCastsTheMoveItsBrainPicks() {
        // Beyond her aim, so she keeps the round she makes; its effect's tick runs the move.
        Mob mai = summon("jjkf3:zenin_mai", 30);
        // With Rounds at 0, a round found after the single tick below can only have been built
        // during that tick.
        mai.m_21205_().m_41784_().m_128405_("Rounds", 0);
        host.tick(1);
        assertTrue(Revolver.hasConstructedRound(mai.m_21205_()));
        host.input("/kill " + mai.m_20149_());
    }

    @Test
    void aNativeBodyUsesItsEnhancementBrain() {
        Mob megumi = summon("jujutsucraft:fushiguro_megumi", 16);
        // Stops at the first tick she is travelling and gives up after 600 ticks, so a brain that
        // never picks the move fails the assert below rather than hanging.
        for (int tick = 0; tick < 600 && !ShadowTravel.isTravelling(megumi); tick++) host.tick(1);
        assertTrue(ShadowTravel.isTravelling(megumi));
        host.tick(30);
        assertTrue(megumi.m_20270_(host.player) < 4);
    }

    /** A base-mod NPC hit by Dev takes him as its target (LogicAttackProcedure) and casts its technique back. */
    @Test
    void aHitNpcCastsItsTechniqueBack() {
        host.input("/summon jujutsucraft:hoshi_kirara 0 0 3");
        host.tick(1);
        host.input("attack @e[type=jujutsucraft:hoshi_kirara]");
        // The output of the tick command is searched, so the message has to appear within those 20
        // ticks.
        assertTrue(host.input("tick 20").contains("star is written on your"));
        host.input("/kill @e[type=jujutsucraft:hoshi_kirara]");
    }
}
