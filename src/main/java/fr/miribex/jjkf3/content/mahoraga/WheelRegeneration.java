package fr.miribex.jjkf3.content.mahoraga;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;

import net.minecraft.world.entity.LivingEntity;

/**
 * Limb regrowth tied to the wheel's heal.
 */
public final class WheelRegeneration {

    private WheelRegeneration() {}

    /**
     * On the wheel's heal, regrows the first lost body part of Mahoraga in
     * {@link BodyZone#HEALING_ORDER}.
     */
    @SuppressWarnings("unused")
    public static void onWheelHeal(LivingEntity mahoraga) {
        // Only one zone regrows per heal. Nothing happens when Mahoraga has no limb state or
        // nothing is lost.
        Limbs.state(mahoraga)
                .flatMap(state -> BodyZone.HEALING_ORDER.stream().filter(state::isLost).findFirst())
                .ifPresent(zone -> Limbs.regrow(mahoraga, zone));
    }
}
