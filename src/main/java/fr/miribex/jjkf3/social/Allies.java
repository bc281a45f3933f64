package fr.miribex.jjkf3.social;

import fr.miribex.jjkf3.jjc.JjcEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Who an entity is allied with.
 *
 * An entity is allied with itself, with whoever JujutsuCraft already counts as
 * its ally, with its tamed animals, with the summons that carry its UUID as
 * owner and with its teammates.
 */
public final class Allies {

    private static final String OWNER = "OWNER_UUID";

    private Allies() {}

    /**
     * Whether two entities are allied.
     */
    public static boolean isAlly(LivingEntity entity, LivingEntity other) {
        // An entity always counts as its own ally, so self-checks never reach the later lookups.
        if (other == entity) return true;
        if (JjcEntity.of(entity).isAllyOf(other)) return true;
        // A tamed animal is an ally when its owner UUID matches this entity's UUID.
        if (other instanceof TamableAnimal pet && entity.m_20148_().equals(pet.m_21805_()))
            return true;
        // Summons keep their owner's UUID as a string in their persistent data.
        if (entity.m_20149_().equals(other.getPersistentData().m_128461_(OWNER)))
            return true;
        // Team membership needs a running server; without one only the earlier rules can make two
        // entities allies.
        return entity.m_9236_().m_7654_() != null
                && Teams.of(entity.m_9236_().m_7654_()).areTeammates(entity.m_20148_(), other.m_20148_());
    }
}
