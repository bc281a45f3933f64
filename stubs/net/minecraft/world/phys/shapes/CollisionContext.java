// Stand-in for Minecraft: net.minecraft.world.phys.shapes.CollisionContext, with only the members the mod calls.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    @Nullable
    Entity entity();

    static CollisionContext m_82750_(@Nullable Entity entity) {
        return () -> entity;
    }
}
