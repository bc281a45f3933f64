package fr.miribex.jjkf3.technique;

import net.minecraft.world.entity.LivingEntity;

/**
 * An exclusive variant sharing its slot with a base move; it costs nothing itself.
 */
public abstract class MoveVariant extends Move {

    protected MoveVariant(int slot, String translationKey, MoveKind kind) {
        // Cost is fixed at zero, so an NPC recast waits the 20-tick floor.
        super(slot, translationKey, 0D, kind);
    }

    /** Whether the variant casts on this press. */
    public abstract boolean appliesAtLaunch(LivingEntity caster);
}
