package fr.miribex.jjkf3.technique.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.content.knuckle.KnuckleTechnique;
import fr.miribex.jjkf3.content.larue.HeartCatch;
import fr.miribex.jjkf3.content.larue.LarueTechnique;
import fr.miribex.jjkf3.content.mechamaru.MechamaruTechnique;
import fr.miribex.jjkf3.content.mechamaru.Pilot;
import fr.miribex.jjkf3.content.megumi.MegumiEnhancement;
import fr.miribex.jjkf3.content.panda.Cores;
import fr.miribex.jjkf3.content.todo.TodoEnhancement;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.jjc.JjcSkill;

import java.util.ArrayList;
import java.util.List;

import jjkf3host.ExampleAddon;
import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The base mod's technique keys, pressed from the console, and the mod's hooks that Mixin weaves into their procedures;
 * started with {@code --addon}, so the example add-on's technique is there too.
 */
class MoveEngineHooksTest {
    /**
     * An add-on client host is used, so the example add-on's technique is registered.
     */
    private final Launcher host = Host.addonClient();

    @AfterEach
    void reset() {
        // The running move is interrupted and sneaking switched off, so each test starts idle and
        // stepping forward.
        JjcEntity.of(host.player).interruptTechnique();
        if (host.player.m_6144_()) {
            host.input("sneak");
            host.tick(1);
        }
    }

    /** Presses a key of the base mod for one tick; returns the selected move. */
    private int press(String key) {
        // A key press takes effect on the following tick.
        host.input("key key.jujutsucraft." + key);
        host.tick(1);
        return (int) TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique;
    }

    /** KeyChangeTechniqueMixin: an addon technique's moves, stepped by the mod. */
    @Test
    void theChangeKeyStepsThroughTheAddonTechniquesMovesBothWays() {
        TechniqueHelp.user(host, KnuckleTechnique.ID);
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 2;
        // Empty slots 3-4 are skipped; past the last move comes the domain cancel on 21.
        assertEquals(5, press("key_change_technique"));
        assertEquals(6, press("key_change_technique"));
        assertEquals(21, press("key_change_technique"));
        // Sneaking reverses the change key, so one step back from 21 is 6.
        host.input("sneak");
        host.tick(1);
        assertEquals(6, press("key_change_technique"));
    }

    /** TechniqueDecideMixin: the base mod's own walk commits Todo's slot 5, which Boogie Woogie replaces. */
    @Test
    void anEnhancedTechniqueSwapsItsReplacementIntoTheBaseModsWalk() {
        TechniqueHelp.user(host, TodoEnhancement.TECHNIQUE);
        PlayerVariables vars = TechniqueHelp.vars(host.player);
        vars.PlayerSelectCurseTechnique = 4;
        assertEquals(5, press("key_change_technique"));
        // Boogie Woogie's cost of 10 and its passive flag show that the replacement, not the base
        // move, was committed.
        assertEquals(10, vars.PlayerSelectCurseTechniqueCost);
        assertTrue(vars.PassiveTechnique);
        assertEquals(6, press("key_change_technique"));
        assertEquals(0, vars.PlayerSelectCurseTechniqueCost, "the base mod's own move");
    }

    /** The base mod leaves Megumi's slot 3 free: its walk passes over it and the mod offers Shadow Travel there, cast at its cost; with its rule off the slot stays passed over. */
    @Test
    void theChangeKeyOffersAnAddedMoveInTheSlotItsTechniqueLeavesFree() {
        TechniqueHelp.user(host, MegumiEnhancement.TECHNIQUE);
        PlayerVariables vars = TechniqueHelp.vars(host.player);
        vars.PlayerSelectCurseTechnique = 2;
        assertEquals(3, press("key_change_technique"));
        assertEquals("Shadow Travel", vars.PlayerSelectCurseTechniqueName);
        press("key_start_technique");
        // 800 is the energy left after Shadow Travel's cost.
        assertEquals(800, vars.PlayerCursePower);

        host.input("/gamerule jjkfMegumiShadows false");
        vars.PlayerSelectCurseTechnique = 2;
        // With the rule off, slot 3 is skipped like any other empty slot.
        assertEquals(4, press("key_change_technique"));
        host.input("/gamerule jjkfMegumiShadows true");
    }

    /** SkillEnergyWave2: a piloting Mechamaru's Ultra Cannon charges while the start key is held and ends once it is let go, so Puppet Control casts again. */
    @Test
    void theUltraCannonFiresWhenTheKeyIsLetGoAndEnds() {
        TechniqueHelp.user(host, MechamaruTechnique.ID);
        host.input("/give @s jjkf3:mechamaru_puppet");
        // The puppet is placed first, because Puppet Control on slot 5 needs it to pilot.
        host.input("use 0 -1 3");
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 4;
        assertEquals(5, press("key_change_technique"));
        press("key_start_technique");
        assertTrue(Pilot.isPiloting(host.player));
        assertEquals(6, press("key_change_technique"));
        // The key is held for 10 ticks. The cannon is still charging at tick 5 and has fired by
        // tick 11.
        host.input("key key.jujutsucraft.key_start_technique 10");
        host.tick(5);
        assertTrue(TechniqueHelp.running(host), "charging");
        host.tick(6);
        assertFalse(TechniqueHelp.running(host), "fired");
        host.input("sneak");
        host.tick(1);
        assertEquals(5, press("key_change_technique"));
        host.input("sneak");
        host.tick(1);
        // Casting Puppet Control again while piloting leaves the puppet.
        press("key_start_technique");
        assertFalse(Pilot.isPiloting(host.player));
        // Back out of the puppet with its facing: face +z again, and clear the way for the other tests.
        host.player.m_146922_(0);
        host.input("/kill @e[type=jjkf3:mechamaru_puppet]");
    }

    /** MainMoveKeyMixin: the main-move key casts the main move, or leaves the key to the base mod. */
    @Test
    void theMainMoveKeyCastsTheMainMoveOrLeavesTheKeyToTheBaseMod() {
        TechniqueHelp.user(host, KnuckleTechnique.ID);
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 6;
        host.input("key key.jujutsucraft.key_use_main_skill");
        // The main move is slot 5, cast even though slot 6 is selected.
        assertEquals(JjcSkill.encode(KnuckleTechnique.ID, 5), JjcEntity.of(host.player).skill());
        assertEquals(6, TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique, "selection restored");
        JjcEntity.of(host.player).interruptTechnique();
        host.tick(1);

        TechniqueHelp.user(host, LarueTechnique.ID);
        press("key_use_main_skill");
        assertEquals(0, JjcEntity.of(host.player).skill(), "Larue has no main move");
    }

    /** The start key begins the selected move and holds its charge while held; the RCT key holds PRESS_M. */
    @Test
    void theStartAndRctKeysHoldWhileHeld() {
        TechniqueHelp.user(host, LarueTechnique.ID);
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 5;
        // Both keys are held for 3 ticks. They are held at tick 2 and released by tick 3.
        host.input("key key.jujutsucraft.key_start_technique 3");
        host.input("key key.jujutsucraft.key_reverse_cursed_technique 3");
        host.tick(2);
        JjcEntity jjc = JjcEntity.of(host.player);
        assertEquals(JjcSkill.encode(LarueTechnique.ID, 5), jjc.skill());
        assertTrue(jjc.isChargeHeld());
        assertTrue(JjcReverseTechnique.isActive(host.player));
        host.tick(1);
        assertFalse(jjc.isChargeHeld(), "released");
        assertFalse(JjcReverseTechnique.isActive(host.player));
    }

    /** Casting from the console with keys alone: Panda's Gorilla Mode, then Drumming Beat on an NPC; Todo's swap. */
    @Test
    void theKeysCastPandasMovesAndTodosSwap() {
        host.input("/jjkf reroll set @s panda");
        // The energy the base mod's progression gives; Gorilla Mode's drain each second is clamped to the maximum.
        TechniqueHelp.vars(host.player).PlayerCursePower = TechniqueHelp.vars(host.player).PlayerCursePowerMAX = 1000;
        TechniqueHelp.vars(host.player).PlayerSelectCurseTechnique = 0;
        // From slot 0 the walk visits 1, 2 and then 5, skipping Panda's empty slots.
        for (int slot : new int[] {1, 2, 5}) assertEquals(slot, press("key_change_technique"));
        press("key_start_technique");
        assertEquals(Cores.Core.GORILLA, Cores.current(host.player));
        // The NPC is summoned 2 away, within Drumming Beat's reach.
        LivingEntity npc = TechniqueHelp.summon(host, 2);
        assertEquals(6, press("key_change_technique"), "Drumming Beat is unlocked in Gorilla Mode");
        press("key_start_technique");
        assertTrue(npc.m_21223_() < npc.m_21233_());

        host.input("/jjkf reroll set @s todo");
        TechniqueHelp.vars(host.player).PlayerCursePower = 1000;
        npc.m_146870_();
        LivingEntity far = TechniqueHelp.summon(host, 6);
        host.input("sneak");
        host.tick(1);
        assertEquals(5, press("key_change_technique"), "one back from Panda's slot 6");
        host.input("sneak");
        host.tick(1);
        press("key_start_technique");
        assertEquals(6.5, host.player.m_20189_(), 0.01);
        far.m_146870_();
    }

    /** DomainExpansionMove, DomainActiveMixin, DomainExpansionExpiresMixin: the example add-on's domain, raised by keys. */
    @Test
    void theAddonsDomainHurtsItsVictimsOnceASecondAndEndsWithItsOwnEnd() {
        for (String line : new String[] {"var PlayerCurseTechnique " + ExampleAddon.ID, "var PlayerCursePowerMAX 1000",
                "var PlayerCursePower 1000", "var PlayerSelectCurseTechnique 0", "/summon jujutsucraft:fushiguro_toji 0 0 4"}) {
            host.input(line);
        }
        // The summoned NPC is the last entity added.
        LivingEntity npc = (LivingEntity) host.level.entities().get(host.level.entities().size() - 1);
        // From slot 0 the add-on's walk visits 1, 2 and then the domain on 20.
        for (int slot : new int[] {1, 2, 20}) assertEquals(slot, press("key_change_technique"));
        float health = host.player.m_21223_();
        host.input("key key.jujutsucraft.key_start_technique");
        // Three blows of 10 in sixty ticks, a second apart (a blow may sever a limb, which then bleeds 1 a second);
        // Dev, inside his own domain, is spared.
        List<Integer> blows = new ArrayList<>();
        // Sixty ticks hold three one-second blows. Only a drop of 10 or more counts as a blow, so
        // limb bleeding is ignored.
        for (int tick = 0; tick < 60; tick++) {
            float before = npc.m_21223_();
            host.tick(1);
            if (before - npc.m_21223_() >= 10) blows.add(tick);
        }
        assertEquals(List.of(blows.get(0), blows.get(0) + 20, blows.get(0) + 40), blows);
        assertEquals(health, host.player.m_21223_());
        assertTrue(host.input("/effect clear @s").contains("The Crushing Field around Dev lifts."));
        // The domain's aftermath.
        host.input("/effect clear @s");
        npc.m_146870_();
    }

    @Test
    void theTechniqueEffectsExpiryInterruptsTheRunningMove() {
        ServerPlayer larue = TechniqueHelp.user(host, LarueTechnique.ID);
        LivingEntity target = TechniqueHelp.summon(host, 6);
        // Heart Catch is cast on slot 5 so there is a grip to be lost when the effect is cleared.
        TechniqueHelp.cast(host, LarueTechnique.ID, 5, true, 5);
        assertTrue(HeartCatch.held(larue).isPresent());
        host.input("/effect clear @s");
        // Interrupted, not finished: the grip is forgotten and the target is not thrown.
        assertTrue(HeartCatch.held(larue).isEmpty());
        assertTrue(ActiveMove.read(larue).isEmpty());
        // The target must gain no forward push, since interrupting skips the throw.
        assertFalse(target.m_20184_().f_82481_ > 0);
    }
}
