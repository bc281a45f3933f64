/*
 * Checks that the grade command refuses to make a summoned mob a calamity but promotes the player,
 * reading the result back through Calamity for both targets.
 */
package fr.miribex.jjkf3.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.grade.Calamity;

import jjkf3host.Launcher;

import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class GradeCommandTest {
    private final Launcher host = Host.server();

    @Test
    void promotesAPlayerAndRefusesAMob() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 3 0 3");
        String refused = host.input("/jjkf grade calamity @e[type=jujutsucraft:curse_user_1]");
        assertTrue(refused.startsWith("[FAIL]"), refused);
        // The limit=1 selector picks the one summoned mob, and Calamity.is must stay false for it,
        // so the refusal left no mark.
        assertFalse(Calamity.is((LivingEntity) host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]")));

        host.input("/jjkf grade calamity @s");
        assertTrue(Calamity.hasReached(host.player));
        assertTrue(Calamity.is(host.player));
    }
}
