package fr.miribex.jjkf3.limb;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Fired on the Forge bus when a limb is reduced to nothing.
 * <p>
 * Lets other subsystems react to mutilation without coupling to {@code LimbState}.
 */
public final class LimbLostEvent extends LivingEvent {

    /**
     * Which zone was lost, and whether it was cut off rather than destroyed some other way.
     */
    private final BodyZone zone;
    private final boolean cutting;

    public LimbLostEvent(LivingEntity entity, BodyZone zone, boolean cutting) {
        super(entity);
        this.zone = zone;
        this.cutting = cutting;
    }

    public BodyZone zone() {
        return zone;
    }

    /** Whether the limb was cut off. */
    public boolean cutting() {
        return cutting;
    }
}
