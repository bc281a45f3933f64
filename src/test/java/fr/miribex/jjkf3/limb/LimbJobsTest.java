/*
 * Runs the limb system against a second player added through Foes. A katana hit wears arm
 * integrity; a later one severs an arm, which drops a Remains nearby and bleeds until RCT stops
 * it, and jackpot then regrows it. Losing both legs slows and shortens the body. Losing both arms
 * blocks attacks and casting. With the limbs gamerule off, no limb state is created at all. Zone
 * chances and gamerules changed by a test are set back at its end.
 */
package fr.miribex.jjkf3.limb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Foes;
import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.remains.Remains;

import jjkf3host.Launcher;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class LimbJobsTest {
    private final Launcher host = Host.server();

    /**
     * Checks the right arm first, so when both arms are lost this reports the right one; it
     * returns null when neither is lost.
     */
    private static BodyZone lostArm(ServerPlayer player) {
        LimbState state = LimbState.of(player);
        return state.isLost(BodyZone.RIGHT_ARM) ? BodyZone.RIGHT_ARM : state.isLost(BodyZone.LEFT_ARM) ? BodyZone.LEFT_ARM : null;
    }

    @Test
    void bladeWearsThenSeversAnArmThatFliesOffBleedsAndRctRegrowsIt() {
        ServerPlayer foe = Foes.join(host, "Cut", 3.5, 0.5);
        // Zeroing the leg, body and head chances leaves the arms as the only zones a cut can
        // reach; the last lines of the test restore 0.35, 0.15 and 0.05.
        for (String other : new String[] {"leg", "body", "head"}) host.input("/jjkf config limbs.zoneChances." + other + " 0");
        host.input("/give @s jujutsucraft:split_soul_katana");
        host.tick(1);

        host.input("/damage Cut 2 by Dev");
        LimbState worn = LimbState.of(foe);
        // With both arms whole the integrities would sum to 2, so a lower sum with an empty lost
        // mask means wear without a loss.
        assertTrue(worn.integrity(BodyZone.RIGHT_ARM) + worn.integrity(BodyZone.LEFT_ARM) < 2.0f);
        assertEquals(0, worn.lostMask());

        // Waits past the vanilla hurt cooldown so the second, heavier hit counts in full.
        host.tick(11);
        host.input("/damage Cut 6 by Dev");
        BodyZone arm = lostArm(foe);
        assertTrue(arm != null && LimbState.of(foe).isBleeding(arm));
        assertTrue(host.level.entities().stream().anyMatch(e -> e instanceof Remains limb && limb.m_20270_(foe) < 3));

        float health = foe.m_21223_();
        host.tick(40);
        // Forty ticks of bleeding are expected to cost 0.4 health, within 0.01.
        assertEquals(health - 0.4f, foe.m_21223_(), 0.01f);

        // The RCT effect is given with the PRESS_M flag set; within 20 ticks the bleeding must
        // stop while the arm stays lost, and jackpot must then regrow it within 160.
        foe.getPersistentData().m_128379_("PRESS_M", true);
        host.input("/effect give Cut jujutsucraft:reverse_cursed_technique 30");
        host.tick(20);
        assertFalse(LimbState.of(foe).isBleeding(arm));
        assertTrue(LimbState.of(foe).isLost(arm));
        host.input("/effect give Cut jujutsucraft:jackpot 30");
        host.tick(160);
        assertTrue(LimbState.of(foe).isIntact());
        host.input("/jjkf config limbs.zoneChances.leg 0.35");
        host.input("/jjkf config limbs.zoneChances.body 0.15");
        host.input("/jjkf config limbs.zoneChances.head 0.05");
    }

    @Test
    void noLegsSlowsAndNoArmsBlocksAttacksAndCasting() {
        ServerPlayer foe = Foes.join(host, "Target", -3.5, 0.5);
        host.tick(1);
        double speed = foe.attributeValue(Attributes.f_22279_);
        host.input("/jjkf limbs sever Target right_leg");
        host.input("/jjkf limbs sever Target left_leg");
        // Without either leg, only 15% of the base movement speed remains.
        assertEquals(speed * 0.15, foe.attributeValue(Attributes.f_22279_), 1e-6);
        // A 1.8-block body loses the LEG_SHARE fraction of its height when it has no legs.
        assertEquals(1.8f * (1 - Stance.LEG_SHARE), foe.m_20206_(), 1e-4, "the legless stance is shorter");

        host.input("/jjkf limbs sever @s right_arm");
        host.input("/jjkf limbs sever @s left_arm");
        // Without arms, the attack must leave the target at full health.
        host.input("attack Target");
        assertEquals(20f, foe.m_21223_());
        // Skill 105 is set beforehand so the check can see casting fail: the effect reaches no
        // targets and resets the skill to 0.
        JjcEntity.of(host.player).setSkill(105);
        String cast = host.input("/effect give @s jujutsucraft:cursed_technique");
        assertTrue(cast.contains("to 0 targets"), cast);
        assertEquals(0, JjcEntity.of(host.player).skill());

        host.input("/jjkf limbs restore @s");
        host.input("attack Target");
        assertTrue(foe.m_21223_() < 20f);
    }

    @Test
    void gameRuleOffLeavesLimbsAlone() {
        ServerPlayer foe = Foes.join(host, "Spared", 0.5, 3.5);
        host.input("/gamerule jjkfLimbs false");
        // The finally block turns the limbs rule back on even when an assertion fails, since the
        // other limb tests need it.
        try {
            host.input("/give @s jujutsucraft:split_soul_katana");
            host.tick(1);
            host.input("/damage Spared 8 by Dev");
            assertTrue(foe.m_21223_() < 20f);
            assertFalse(LimbState.exists(foe));
        } finally {
            host.input("/gamerule jjkfLimbs true");
        }
    }
}
