package fr.miribex.jjkf3.grade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcAdvancements;

import java.util.List;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;

import org.junit.jupiter.api.Test;

class CalamityJobsTest {
    private final Launcher host = Host.server();

    @Test
    void aSpecialGradeWithEnoughFameIsPromotedEachSecond() {
        // The advancements the base mod's and this mod's data packs carry.
        host.server.m_129889_().add(JjcAdvancements.SPECIAL_GRADE, new Advancement(JjcAdvancements.SPECIAL_GRADE, List.of("grade")));
        host.server.m_129889_().add(Calamity.ADVANCEMENT, new Advancement(Calamity.ADVANCEMENT, List.of("impossible")));
        JjcAdvancements.award(host.player, JjcAdvancements.SPECIAL_GRADE);
        var variables = host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);

        variables.PlayerFame = 7999;
        host.tick(20);
        assertFalse(Calamity.hasReached(host.player), "not famous enough");

        variables.PlayerFame = 8000;
        host.tick(20);
        assertTrue(Calamity.hasReached(host.player));
        assertTrue(Calamity.is(host.player));

        host.input("/gamerule jjkfCalamityGrade false");
        host.tick(20);
        assertFalse(Calamity.is(host.player), "the effect goes with the feature");
    }
}
