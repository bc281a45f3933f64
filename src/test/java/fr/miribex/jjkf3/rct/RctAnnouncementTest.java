package fr.miribex.jjkf3.rct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcAdvancements;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import jjkf3host.Launcher;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RctAnnouncementTest {
    private final Launcher host = Host.server();

    /** RctAnnouncementMixin: under the Awakening system an RCT level is awarded without a chat line. */
    @Test
    void anRctLevelIsNotAnnouncedUnderAwakening() {
        // The base mod's advancements, shown in chat as its data pack would show them.
        for (ResourceLocation id : List.of(JjcAdvancements.REVERSE_CURSED_TECHNIQUE_1, JjcAdvancements.SPECIAL_GRADE)) {
            host.server.m_129889_().add(id, new Advancement(id, List.of("done"), true));
        }
        PrintStream out = System.out;
        ByteArrayOutputStream chat = new ByteArrayOutputStream();
        System.setOut(new PrintStream(chat, true));
        try {
            ReverseCursedTechnique.raiseTo(host.player, 1);
            JjcAdvancements.award(host.player, JjcAdvancements.SPECIAL_GRADE);
        } finally {
            System.setOut(out);
        }
        assertEquals(1, ReverseCursedTechnique.level(host.player), "awarded all the same");
        assertEquals("[Server] Dev has made the advancement [jujutsucraft:sorcerer_grade_special]", chat.toString().strip());
    }
}
