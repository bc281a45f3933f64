/*
 * Checks Larue's heart catch through a held charge and its release. The target is summoned six
 * blocks out and the cast runs for 20 ticks with the charge held. During that time the technique
 * must keep running, name that target as held, and raise it above 0.3. Clearing the charge flag
 * and running one more tick ends the cast, empties the hold and leaves the target moving forward.
 */
package fr.miribex.jjkf3.content.larue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.content.TechniqueHelp;
import fr.miribex.jjkf3.jjc.JjcEntity;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class LarueTechniqueTest {
    private final Launcher host = Host.server();

    @Test
    void heartCatchHoldsTheTargetWhileTheChargeIsHeldThenThrowsIt() {
        ServerPlayer larue = TechniqueHelp.user(host, LarueTechnique.ID);
        LivingEntity target = TechniqueHelp.summon(host, 6);
        TechniqueHelp.cast(host, LarueTechnique.ID, LarueTechnique.HEART_CATCH_SLOT, true, 20);
        assertTrue(TechniqueHelp.running(host));
        assertEquals(target, HeartCatch.held(larue).orElseThrow());
        // Lifted to Larue's eye line, its middle on the aim.
        assertTrue(target.m_20186_() > 0.3, "y " + target.m_20186_());

        // Clearing the charge flag is what ends the hold, and the single tick after it is when the
        // technique sees the release, lets go and throws.
        JjcEntity.of(larue).setChargeHeld(false);
        TechniqueHelp.run(host, 1);
        assertFalse(TechniqueHelp.running(host));
        assertTrue(HeartCatch.held(larue).isEmpty());
        // The "thrown ahead" check only needs this velocity component to be above zero, not any
        // particular speed.
        assertTrue(target.m_20184_().f_82481_ > 0, "thrown ahead");
    }
}
