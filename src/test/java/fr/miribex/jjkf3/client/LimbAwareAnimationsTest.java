/*
 * Checks which arm the local client player swings for a strike as arms are severed one after the
 * other. With one arm gone, either choice swings the remaining arm; with both gone, the chosen arm
 * is kept.
 */
package fr.miribex.jjkf3.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;

import org.junit.jupiter.api.Test;

class LimbAwareAnimationsTest {
    private final Launcher host = Host.client();

    /**
     * Ticks and waits so the client holds the latest limb state, then asks LimbAwareAnimations
     * which arm the local client player swings when the given arm is chosen.
     */
    private HumanoidArm swings(HumanoidArm chosen) throws InterruptedException {
        host.tick(1);
        Thread.sleep(20);
        return LimbAwareAnimations.attackArm(Minecraft.m_91087_().f_91074_, chosen);
    }

    /** HumanoidAttackArmMixin: a strike swings the arm that is still attached. */
    @Test
    void aStrikeSwingsTheRemainingArm() throws InterruptedException {
        assertEquals(HumanoidArm.RIGHT, swings(HumanoidArm.RIGHT));
        host.input("/jjkf limbs sever @s right_arm");
        // Without the right arm, both a right and a left choice swing the left.
        assertEquals(HumanoidArm.LEFT, swings(HumanoidArm.RIGHT));
        assertEquals(HumanoidArm.LEFT, swings(HumanoidArm.LEFT));
        host.input("/jjkf limbs sever @s left_arm");
        assertEquals(HumanoidArm.RIGHT, swings(HumanoidArm.RIGHT), "with no arm left the choice stands");
        host.input("/jjkf limbs restore @s");
    }
}
