package fr.miribex.jjkf3.technique.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.knuckle.KnuckleTechnique;
import fr.miribex.jjkf3.content.larue.HeartCatch;
import fr.miribex.jjkf3.content.larue.LarueTechnique;
import fr.miribex.jjkf3.content.todo.TodoEnhancement;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hooks the base mod's key, decide and expiry procedures reach through mixins, called as those mixins call them. */
class MoveEngineHooksTest {
    private final Launcher host = Host.server();

    @AfterEach
    void reset() {
        JjcEntity.of(host.player).interruptTechnique();
        if (host.player.m_6144_()) host.input("sneak");
    }

    /** KeyChangeTechniqueMixin: one press, as JjC's change key sets it up (not a refresh). */
    private int press(PlayerVariables vars) {
        vars.noChangeTechnique = false;
        assertTrue(MoveSelector.onSelectionRequested(host.player), "an addon pick cancels JjC's key");
        return (int) vars.PlayerSelectCurseTechnique;
    }

    @Test
    void theChangeKeyStepsThroughTheAddonTechniquesMovesBothWays() {
        TechniqueHelp.user(host, KnuckleTechnique.ID);
        PlayerVariables vars = TechniqueHelp.vars(host.player);
        vars.PlayerSelectCurseTechnique = 2;
        // Empty slots 3-4 are skipped; past the last move comes the domain cancel on 21.
        assertEquals(5, press(vars));
        assertEquals(6, press(vars));
        assertEquals(21, press(vars));
        host.input("sneak");
        assertEquals(6, press(vars));
        // TechniqueDecideMixin: the addon pick's own commit began no walk, so JjC's decide keeps it.
        assertFalse(MoveSelector.onSelectionCommitted(host.player, 6));
    }

    @Test
    void anEnhancedTechniqueSwapsItsReplacementIntoJjcsWalkOnce() {
        TechniqueHelp.user(host, TodoEnhancement.TECHNIQUE);
        PlayerVariables vars = TechniqueHelp.vars(host.player);
        vars.PlayerSelectCurseTechnique = 4;
        vars.noChangeTechnique = false;
        assertFalse(MoveSelector.onSelectionRequested(host.player), "JjC walks its own menu");
        // JjC's decide commits native slot 5, which Boogie Woogie replaces (cost 10, passive).
        assertTrue(MoveSelector.onSelectionCommitted(host.player, 5));
        assertEquals(5, vars.PlayerSelectCurseTechnique);
        assertEquals(10, vars.PlayerSelectCurseTechniqueCost);
        assertTrue(vars.PassiveTechnique);
        assertFalse(MoveSelector.onSelectionCommitted(host.player, 5), "the walk is used once");
        // A request whose vanilla run finished drops its walk before any commit.
        assertFalse(MoveSelector.onSelectionRequested(host.player));
        MoveSelector.onSelectionFinished(host.player);
        assertFalse(MoveSelector.onSelectionCommitted(host.player, 5));
    }

    @Test
    void theMainMoveKeyCastsTheMainMoveOrLeavesTheKeyToJjc() {
        TechniqueHelp.user(host, KnuckleTechnique.ID);
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 6;
        assertTrue(MainMoveKey.onPressed(host.player));
        assertEquals(JjcSkill.encode(KnuckleTechnique.ID, 5), JjcEntity.of(host.player).skill());
        assertEquals(6, TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique, "selection restored");
        JjcEntity.of(host.player).interruptTechnique();

        TechniqueHelp.user(host, LarueTechnique.ID);
        assertFalse(MainMoveKey.onPressed(host.player), "Larue has no main move");
        assertEquals(0, JjcEntity.of(host.player).skill());
    }

    @Test
    void theTechniqueEffectsExpiryInterruptsTheRunningMove() {
        ServerPlayer larue = TechniqueHelp.user(host, LarueTechnique.ID);
        LivingEntity target = TechniqueHelp.summon(host, 6);
        TechniqueHelp.cast(host, LarueTechnique.ID, 5, true, 5);
        assertTrue(HeartCatch.held(larue).isPresent());
        host.input("/effect clear @s");
        // Interrupted, not finished: the grip is forgotten and the target is not thrown.
        assertTrue(HeartCatch.held(larue).isEmpty());
        assertTrue(ActiveMove.read(larue).isEmpty());
        assertFalse(target.m_20184_().f_82481_ > 0);
    }
}
