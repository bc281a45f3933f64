/*
 * Runs on a client host so the pact screen can be checked. It covers the ends of a takeover: the
 * timer running out, an Executioner's Sword kill, death leading into the Inner World with the pact
 * answered both ways, and Itadori NPCs that are fed fingers or killed. The vessel helper resets
 * the player before each scenario. The stored helper reads the UUIDs kept under jjkf3:takeover and
 * jjkf3:inner_world, which commands then use to target Sukuna's body and the Inner World host.
 */
package fr.miribex.jjkf3.sukuna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.client.PactScreen;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PactAnswerPacket;
import fr.miribex.jjkf3.network.StrugglePacket;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.UUID;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The takeover's other outcomes, the pact and the Inner World, and Itadori NPCs with their fingers. */
class SukunaOutcomesTest {
    private final Launcher host = Host.client();

    /** An Itadori player hosting {@code fingers}, as the base mod keeps him, with no pact and no rest. */
    private JujutsucraftModVariables.PlayerVariables vessel(int fingers) {
        // After a second of ticks, technique, fingers, flag, last takeover end, pact state and
        // health are all set. This way nothing left by an earlier scenario, such as a rest period,
        // blocks the next takeover.
        host.tick(20);
        JujutsucraftModVariables.PlayerVariables variables =
                host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        variables.PlayerCurseTechnique = 21;
        variables.BodyItem = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), fingers);
        variables.flag_sukuna = true;
        PlayerProgress.of(host.player).setLastTakeoverEnd(0);
        Pact.setState(host.player, Pact.State.NONE);
        host.player.m_21153_(host.player.m_21233_());
        return variables;
    }

    private UUID stored(String key, String id) {
        // Looks up the entity UUID kept under id inside the key compound of the player's
        // persistent data.
        return host.player.getPersistentData().m_128469_(key).m_128342_(id);
    }

    @Test
    void sukunaHoldsTheBodyUntilTheTimerAndAnExecutionerSparesTheHost() {
        vessel(3);
        // A two-second effect lasts 40 ticks, so the takeover ends on its timer within the 45
        // ticks below.
        host.input("/effect give @s jujutsucraft:sukuna_effect 2");
        UUID body = stored("jjkf3:takeover", "Npc");
        Jjkf3Network.CHANNEL.sendToServer(new StrugglePacket());
        // Sukuna's body takes 50 damage before the timer ends, which the host must carry
        // afterwards.
        host.input("/damage " + body + " 50");
        host.tick(45);
        assertFalse(Takeover.isPossessed(host.player), "the timer gives the body back");
        assertFalse(host.player.m_20145_() || host.player.m_20147_(), "the host is shown and can be hurt again");
        assertTrue(host.player.m_21223_() < host.player.m_21233_(), "the body's wounds fall on the host");
        // The spent body is looked up by its UUID and must be gone.
        assertNull(host.level.m_8791_(body), "the spent body is gone");
        assertTrue(Takeover.isResting(host.player));

        JujutsucraftModVariables.PlayerVariables variables = vessel(3);
        host.input("/effect give @s jujutsucraft:sukuna_effect 30");
        // With the sword in the main hand, the damage by Dev counts as a sword kill. The hand is
        // emptied straight after.
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(JujutsucraftModItems.EXECUTIONERS_SWORD.get()));
        host.input("/damage " + stored("jjkf3:takeover", "Npc") + " 100000 by Dev");
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertFalse(Takeover.isPossessed(host.player));
        assertTrue(host.player.m_6084_(), "the sword kills only Sukuna");
        // The host survives at 20% of his maximum health, for example 4 of 20.
        assertEquals(host.player.m_21233_() * 0.2f, host.player.m_21223_(), 0.01);
        assertFalse(variables.flag_sukuna || !variables.BodyItem.m_41619_(), "the host is purged of his fingers");
    }

    @Test
    void aDyingVesselMeetsSukunaInHisInnerWorldAndAcceptsOrFightsThePact() {
        vessel(1);
        host.input("/effect give @s jujutsucraft:sukuna_effect 30");
        // Without the sword, killing Sukuna's body with one finger hosted sends the host alive
        // into InnerWorld.DIMENSION.
        host.input("/damage " + stored("jjkf3:takeover", "Npc") + " 100000");
        assertFalse(Takeover.isPossessed(host.player));
        assertEquals(InnerWorld.DIMENSION, host.player.m_9236_().m_46472_(), "the host's death takes him inside");
        assertTrue(host.player.m_6084_());

        // Using the Inner World host opens PactScreen, which close shuts before the answer is
        // sent.
        host.input("use " + stored("jjkf3:inner_world", "Host"));
        assertInstanceOf(PactScreen.class, Minecraft.m_91087_().f_91080_, "Sukuna offers the pact");
        host.input("close");
        Jjkf3Network.CHANNEL.sendToServer(new PactAnswerPacket(true));
        assertEquals(Level.f_46428_, host.player.m_9236_().m_46472_(), "back where he fell");
        // Accepting returns the player to the dimension he fell in and records ACCEPTED.
        assertEquals(Pact.State.ACCEPTED, Pact.state(host.player));

        vessel(1);
        // This time the host dies from direct damage, outside any takeover, and still lands in the
        // Inner World.
        host.input("/damage @s 1000");
        assertEquals(InnerWorld.DIMENSION, host.player.m_9236_().m_46472_());
        UUID inner = stored("jjkf3:inner_world", "Host");
        Jjkf3Network.CHANNEL.sendToServer(new PactAnswerPacket(false));
        // Refusing makes the host hurtable again. Killing the Inner World host by Dev then records
        // FREED and sends him back.
        assertFalse(host.player.m_20147_(), "refusing starts the fight");
        host.input("/damage " + inner + " 100000 by Dev");
        assertEquals(Pact.State.FREED, Pact.state(host.player), "beating Sukuna frees the vessel");
        assertEquals(Level.f_46428_, host.player.m_9236_().m_46472_());
    }

    @Test
    void itadoriNpcsCarryFingersAndSukunaAwakensFromThem() throws Exception {
        // Non-lethal mode stays on while an Itadori takes 1000 damage and is fed, and is turned
        // off at the end.
        host.input("/jjkf nonlethal true");
        host.input("/summon jujutsucraft:itadori_yuji 20 0 20");
        Entity itadori = host.entity("@e[type=jujutsucraft:itadori_yuji,limit=1]");
        int rolled = ItadoriNpc.fingers(itadori);
        assertTrue(rolled >= 1 && rolled <= 5, "an early Itadori rolls his fingers: " + rolled);

        ItemStack fingers = new ItemStack(JujutsucraftModItems.SUKUNA_FINGER.get(), 16);
        host.player.m_21008_(InteractionHand.MAIN_HAND, fingers);
        host.input("use " + itadori.m_20149_());
        // A use before any damage takes none of the 16 fingers.
        assertEquals(16, fingers.m_41613_(), "a conscious Itadori refuses the finger");
        host.input("/damage " + itadori.m_20149_() + " 1000 by Dev");
        for (int fed = 0; fed < 10; fed++) {
            host.input("use " + itadori.m_20149_());
        }
        // Ten feeds after the damage leave 16 − 10 = 6. Itadori is removed, and one calm
        // SukunaEntity stands where he was.
        assertEquals(6, fingers.m_41613_());
        assertTrue(itadori.m_213877_(), "ten fingers fed wake Sukuna in his place");
        assertEquals(1, host.level.m_6443_(SukunaEntity.class, itadori.m_20191_().m_82400_(1), CalmSukuna::isCalm).size());

        host.input("/summon jujutsucraft:itadori_yuji 20 0 -20");
        Entity doomed = host.entity("@e[type=jujutsucraft:itadori_yuji,limit=1]");
        // With nineteen fingers set directly, /kill replaces him with a Sukuna that is not calm.
        ItadoriNpc.setFingers(doomed, 19);
        host.input("/kill " + doomed.m_20149_());
        assertTrue(doomed.m_213877_());
        assertEquals(1, host.level.m_6443_(SukunaEntity.class, doomed.m_20191_().m_82400_(1), s -> !CalmSukuna.isCalm(s)).size(),
                "nineteen fingers make his death Sukuna's awakening");
        // Non-lethal mode and the main hand are reset for later tests.
        host.input("/jjkf nonlethal false");
        host.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }
}
