// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientLevel, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }

    // Stub-only: the server level whose entities this level shows, and the local player standing in for its server twin.
    public Level jjkf3$mirror;
    public Entity jjkf3$self;
    public Entity jjkf3$twin;

    @Override
    public java.util.List<Entity> entities() {
        java.util.List<Entity> own = super.entities();
        if (jjkf3$mirror == null) {
            return own;
        }
        java.util.List<Entity> all = new java.util.ArrayList<>(own);
        for (Entity entity : jjkf3$mirror.entities()) {
            all.add(entity == jjkf3$twin ? jjkf3$self : entity);
        }
        return all;
    }

    public Iterable<Entity> m_104735_() {
        return entities();
    }
}
