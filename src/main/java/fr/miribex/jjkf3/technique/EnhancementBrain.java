package fr.miribex.jjkf3.technique;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * An enhancement's choice of moves for a fight.
 */
@FunctionalInterface
public interface EnhancementBrain {

    /** Considers casting during a fight. */
    void act(Mob activator, LivingEntity target);

    /** Starts the move on the NPC with the move's NPC cooldown. */
    static void cast(Mob activator, int technique, Move move) {
        // The cooldown comes from the move, at least 20 ticks, not from the fixed Arsenal
        // cooldown.
        JjcEntity.of(activator).startTechnique(
                JjcSkill.encode(technique, move.slot()), move.npcCooldownTicks());
    }
}
