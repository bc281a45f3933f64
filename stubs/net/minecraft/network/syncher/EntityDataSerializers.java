// Stand-in for Minecraft: net.minecraft.network.syncher.EntityDataSerializers, with only the members the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    /**
     * Bare tags that, unlike Minecraft's serializers, never write or read values.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
