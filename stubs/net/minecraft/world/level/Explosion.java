// Stand-in for Minecraft: net.minecraft.world.level.Explosion, with only the members the mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    @Nullable
    public final Entity source;
    public final Vec3 center;
    public final float radius;

    public Explosion(@Nullable Entity source, Vec3 center, float radius) {
        this.source = source;
        this.center = center;
        this.radius = radius;
    }
}
