// Stand-in for Minecraft: net.minecraft.world.entity.OwnableEntity, with only the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable UUID m_21805_();
}
