package fr.miribex.jjkf3.sukuna;

import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Heian-formen för Sukuna-Fushiguro som npc: första gången perfect mode slås på iscensätts formen,
 * och markeringen rensas när läget slås av igen.
 */
final class NpcHeian {

    private static final String SEEN = "jjkf3:heian_seen";

    private NpcHeian() {
    }

    static void tick(LivingEntity entity) {
        if (!(entity instanceof SukunaFushiguroEntity sukuna)) {
            return;
        }
        // SEEN survives saves, so the form is staged once per time perfect mode turns on, not once
        // per tick or per load.
        boolean perfect = sukuna.m_20088_().m_135370_(SukunaFushiguroEntity.DATA_perfect_mode);
        boolean seen = sukuna.getPersistentData().m_128471_(SEEN);
        if (perfect && !seen) {
            // Set before staging so the stage runs once even if it changes the entity or throws
            // later.
            sukuna.getPersistentData().m_128379_(SEEN, true);
            HeianForm.stage(sukuna);
        } else if (!perfect && seen) {
            // Läget lämnat: formen kan iscensättas igen nästa gång.
            sukuna.getPersistentData().m_128473_(SEEN);
        }
    }
}
