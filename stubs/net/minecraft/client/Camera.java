// Stand-in for Minecraft: net.minecraft.client.Camera, with only the members the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;

    public void jjkf3$follow(Entity entity) {
        this.entity = entity;
    }

    public Entity m_90592_() {
        return entity;
    }

    public Vec3 m_90583_() {
        return entity == null ? Vec3.f_82478_ : entity.m_20182_();
    }
}
