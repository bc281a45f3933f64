package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.OptionalInt;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Kirara's brain:
 * <ul>
 *   <li>target unmarked and within reach: she writes {@link Star#IMAI} on it;</li>
 *   <li>target unmarked and farther than {@link #COIN_DISTANCE}: she throws her coin;</li>
 *   <li>target marked but herself unmarked: she writes {@link Star#GINAN} on herself;</li>
 *   <li>otherwise nothing.</li>
 * </ul>
 */
final class KiraraBrain implements TechniqueBrain {
    /** Beyond this distance an unmarked target is approached with the coin. */
    private static final double COIN_DISTANCE = 8.0;

    @Override
    public OptionalInt chooseMove(Mob kirara, LivingEntity target) {
        boolean marked = LoveRendezvous.starOf(kirara, target).isPresent();
        // Distances between reach and COIN_DISTANCE yield no move; the mob just closes in.
        double distance = kirara.m_20270_(target);
        double reach = Jjkf3Config.kirara().markReach();
        if (!marked) {
            if (distance <= reach) {
                return OptionalInt.of(KiraraTechnique.slotOf(Star.IMAI));
            }
            // Farther than COIN_DISTANCE is required strictly; exactly 8 gives nothing.
            return distance > COIN_DISTANCE
                ? OptionalInt.of(KiraraTechnique.COIN_SLOT)
                : OptionalInt.empty();
        }
        // The target's star is written first; Ginan goes on herself only after.
        if (LoveRendezvous.starOf(kirara, kirara).isEmpty()) {
            return OptionalInt.of(KiraraTechnique.slotOf(Star.GINAN));
        }
        return OptionalInt.empty();
    }
}
