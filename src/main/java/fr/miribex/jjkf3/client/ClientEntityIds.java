package fr.miribex.jjkf3.client;

import net.minecraft.world.entity.Entity;

/**
 * Hands out negative ids to client-only entities, away from the ids used for
 * regular entities.
 */
public final class ClientEntityIds {

    private static int next = -1;

    private ClientEntityIds() {
    }

    /** Gives {@code entity} the next unused negative id. Returns it for chaining. */
    public static <T extends Entity> T detach(T entity) {
        // Counts down from -1, so ids are -1, -2, ... and never reach zero or positive ids.
        entity.m_20234_(next--);
        return entity;
    }
}
