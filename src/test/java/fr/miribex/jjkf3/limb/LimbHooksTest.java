package fr.miribex.jjkf3.limb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.energy.NpcCursedEnergy;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** The limb hooks that JjC's procedures reach only through mixins, called as the mixins call them. */
class LimbHooksTest {
    private final Launcher host = Host.server();

    /** Handless*Mixin: without both arms nothing new is cast or deployed, but what already runs stays. */
    @Test
    void aBodyWithoutArmsDeploysNothingNew() {
        // One severed arm is not enough to count as handless.
        host.input("/jjkf limbs sever @s right_arm");
        assertFalse(Handless.is(host.player), "one arm is enough");
        // Amplification starts while one arm remains, so after the second arm goes it counts as
        // already running and stays allowed.
        host.player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), 100));
        host.input("/jjkf limbs sever @s left_arm");
        assertTrue(Handless.is(host.player));
        assertTrue(Handless.forbidsDeploying(host.player, JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()));
        assertFalse(Handless.forbidsDeploying(host.player, JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get()), "already active");
        // Effect and limbs are cleared so the player is whole again for later tests.
        host.player.m_21195_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
        host.input("/jjkf limbs restore @s");
        assertFalse(Handless.is(host.player));
    }

    /** NpcRegrowthMixin: an NPC that knows RCT keeps it up while a limb is missing and it has the energy. */
    @Test
    void anNpcKeepsItsRctWhileALimbRegrows() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 5 0 -5");
        Entity npc = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        // The NPC is made RCT-capable, but with no missing limb there is nothing to regrow, so RCT
        // is not kept.
        npc.getPersistentData().m_128379_("entity_can_use_rct", true);
        assertFalse(NpcRegrowth.keepsReverseTechnique(npc), "nothing to regrow");
        host.input("/jjkf limbs sever " + npc.m_20149_() + " left_arm");
        assertTrue(NpcRegrowth.keepsReverseTechnique(npc));
        // With its energy drained, RCT must stop even though the arm is still missing.
        NpcCursedEnergy.empty(npc);
        assertFalse(NpcRegrowth.keepsReverseTechnique(npc), "no energy left to heal");
        // Removed so later limit=1 selectors for this type cannot match it.
        npc.m_146870_();
    }

    /** RangeAttackMixin: while the attacker's own non-physical strike resolves, its hit is no gentle melee blow. */
    @Test
    void aTechniqueStrikeIsNoGentleBlow() throws Exception {
        host.input("/jjkf nonlethal true");
        host.tick(1);
        host.input("/summon jujutsucraft:curse_user_1 -4 0 4");
        LivingEntity spared = (LivingEntity) host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        // Under nonlethal, 1000 damage from the player only knocks the target out.
        host.input("/damage " + spared.m_20149_() + " 1000 by Dev");
        assertTrue(spared.m_6084_(), "knocked out, not killed");

        // With "attack" false the strike is non-physical, the case that must bypass the
        // gentle-blow rule.
        host.player.getPersistentData().m_128379_("attack", false);
        Strike.begin(Strike.of(host.player, 0, 0, 0));
        spared.f_19802_ = 0;
        host.input("/damage " + spared.m_20149_() + " 1000 by Dev");
        // Ended before the assertions; no strike may stay current once it has resolved.
        Strike.end();
        assertTrue(Strike.current().isEmpty());
        assertFalse(spared.m_6084_(), "a technique kills");
        host.input("/jjkf nonlethal false");
    }
}
