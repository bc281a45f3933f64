/*
 * Checks how an NPC's cursed energy gates its domain and its reverse cursed technique. A curse
 * user is summoned, its skill is set to 2700, and it gets a 1000-tick effect at amplifier 19
 * before its full energy is read. A full tank pays for the domain, and 20 ticks later the energy
 * has dropped. Once emptied, the NPC is refused both a domain and healing. The player can still
 * heal, because this check does not judge players.
 */
package fr.miribex.jjkf3.energy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.miribex.jjkf3.Host;

import jjkf3host.Launcher;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class NpcCursedEnergyTest {
    private final Launcher host = Host.server();

    /** NpcDomainEnergyMixin, NpcRctEnergyMixin: an NPC pays for its domain and its RCT, and is refused once drained. */
    @Test
    void anNpcPaysForItsDomainAndIsRefusedWhenDrained() throws Exception {
        host.input("/summon jujutsucraft:curse_user_1 -5 0 5");
        Entity npc = host.entity("@e[type=jujutsucraft:curse_user_1,limit=1]");
        npc.getPersistentData().m_128347_("skill", 2700);
        ((LivingEntity) npc).m_7292_(new MobEffectInstance(MobEffects.f_19600_, 1000, 19));
        // The full value is read after skill and effect are set, so the drop checked later comes
        // only from the domain charge.
        double full = NpcCursedEnergy.current((LivingEntity) npc);
        assertTrue(NpcCursedEnergy.canHeal(npc) && NpcCursedEnergy.canHeal(host.player));
        assertFalse(NpcCursedEnergy.refusesDomain(npc), "a full tank pays");
        host.tick(20);
        assertTrue(NpcCursedEnergy.current((LivingEntity) npc) < full, "the domain was charged");

        NpcCursedEnergy.empty(npc);
        assertTrue(NpcCursedEnergy.refusesDomain(npc));
        assertFalse(NpcCursedEnergy.canHeal(npc));
        assertTrue(NpcCursedEnergy.canHeal(host.player), "players are not judged here");
        npc.m_146870_();
    }
}
