package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.OptionalInt;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Charles's mind in a fight: once the target carries ink and is not yet
 * the panelled one, the brain reaches for the manga panel.
 */
final class CharlesBrain implements TechniqueBrain {
    /**
     * The move is chosen only when the target carries ink and is not already the panelled target,
     * so the panel is never cast twice on one target.
     */
    @Override
    public OptionalInt chooseMove(Mob caster, LivingEntity target) {
        // Ink is counted per caster and target; any positive amount counts as foreseen.
        boolean foreseen = Foresight.ink(caster, target) > 0;
        boolean armed = Foresight.panelled(caster).filter(target::equals).isPresent();
        return foreseen && !armed ? OptionalInt.of(CharlesTechnique.PANEL_SLOT) : OptionalInt.empty();
    }
}
