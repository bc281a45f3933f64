package fr.miribex.jjkf3.technique;

import java.util.OptionalInt;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * An addon technique's control over its NPCs' move choice.
 */
public interface TechniqueBrain {

    /** Never chooses a move. */
    TechniqueBrain NONE = (npc, target) -> OptionalInt.empty();

    /** The slot the NPC should cast right now, or nothing. */
    OptionalInt chooseMove(Mob npc, LivingEntity target);

    /** Whether the NPC keeps charging the move after {@code ticks} ticks. */
    default boolean keepsCharging(Mob npc, Move move, int ticks) {
        return false;
    }
}
