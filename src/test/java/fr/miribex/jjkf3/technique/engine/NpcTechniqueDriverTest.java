package fr.miribex.jjkf3.technique.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.mai.ConstructionTechnique;
import fr.miribex.jjkf3.content.mai.Revolver;
import fr.miribex.jjkf3.content.megumi.ShadowTravel;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import jjkf3host.Launcher;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

class NpcTechniqueDriverTest {
    private final Launcher host = Host.server();

    /** A mob summoned from the console, with Dev as the target its AI would pick. */
    private Mob summon(String type, int z) {
        host.input("/summon " + type + " 0 0 " + z);
        Mob mob = (Mob) host.level.entities().get(host.level.entities().size() - 1);
        mob.m_6710_(host.player);
        return mob;
    }

    @Test
    void aBoundMobCastsTheMoveItsBrainPicks() {
        Mob mai = summon("jjkf3:zenin_mai", 8);
        mai.m_21205_().m_41784_().m_128405_("Rounds", 0);
        host.tick(1);
        assertEquals(JjcSkill.encode(ConstructionTechnique.ID, 5), JjcEntity.of(mai).skill());
        // The running skill reaches the dispatcher through its effect's tick (CursedTechniqueTickMixin).
        MoveDispatcher.onTechniqueTick(mai);
        assertTrue(Revolver.hasConstructedRound(mai.m_21205_()));
    }

    @Test
    void aNativeBodyUsesItsEnhancementBrain() {
        Mob megumi = summon("jujutsucraft:fushiguro_megumi", 16);
        for (int tick = 0; tick < 600 && !ShadowTravel.isTravelling(megumi); tick++) host.tick(1);
        assertTrue(ShadowTravel.isTravelling(megumi));
        host.tick(30);
        assertTrue(megumi.m_20270_(host.player) < 4);
    }
}
