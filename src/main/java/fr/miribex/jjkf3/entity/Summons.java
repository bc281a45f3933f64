package fr.miribex.jjkf3.entity;

import fr.miribex.jjkf3.content.clone.Clones;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;

/** Answers "whose summon is this": the owner tag, then the ownable owner, then the clone owner. */
public final class Summons {
    private static final String OWNER = "OWNER_UUID";

    private Summons() {
    }

    public static Optional<UUID> summonerOf(Entity summon) {
        // A missing tag reads as an empty string, which skips straight to the ownable check.
        String owner = summon.getPersistentData().m_128461_(OWNER);
        if (!owner.isEmpty()) {
            try {
                // A malformed UUID string is ignored so the other two owner sources still get a
                // chance.
                return Optional.of(UUID.fromString(owner));
            } catch (IllegalArgumentException ignored) {
                // malformed: fall through to the other paths
            }
        }
        // The owner is read twice; a null owner falls through to the clone lookup.
        if (summon instanceof OwnableEntity ownable && ownable.m_21805_() != null) {
            return Optional.of(ownable.m_21805_());
        }
        return Clones.ownerOf(summon);
    }
}
