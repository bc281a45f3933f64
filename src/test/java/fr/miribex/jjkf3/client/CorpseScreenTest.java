package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.item.Jjkf3Items;

import jjkf3host.Launcher;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Dev dies (the stand-in has no respawn), so this job has a JVM of its own. */
class CorpseScreenTest {
    private final Launcher host = Host.client();

    @Test
    void deathLeavesACorpseWhoseScreenTakesAllBack() {
        host.input("/give @s jjkf3:throat_syrup 5");
        host.input("/kill @s");
        // Death takes the syrup out of the hand and into the corpse.
        assertTrue(host.player.m_21205_().m_41619_(), "the corpse holds the syrup");
        host.input("use @e[type=jjkf3:remains]");
        host.tick(1);
        assertTrue(host.input("screen").contains("CorpseScreen"));
        host.input("click " + Component.m_237115_("container.jjkf3.corpse.take_all").getString());
        var held = host.player.m_21205_(); // back in the hand it was in
        // The whole stack of 5 must come back, not just part of it.
        assertTrue(held.m_150930_(Jjkf3Items.THROAT_SYRUP.get()) && held.m_41613_() == 5, held.toString());
    }
}
