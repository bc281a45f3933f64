// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientLevel, with only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }

    // Stub-only: the server level whose entities this level shows, and the local player standing in for its server twin.
    public Level jjkf3$mirror;
    public Entity jjkf3$self;
    public Entity jjkf3$twin;
    private java.util.Set<Entity> shown = java.util.Set.of();

    /** As the server's removals reach the client, the mirrored entities that are gone leave this level too. */
    @Override
    public void tick() {
        super.tick();
        if (jjkf3$mirror == null) return;
        java.util.Set<Entity> now = new java.util.HashSet<>(jjkf3$mirror.entities());
        for (Entity gone : shown) {
            if (!now.contains(gone)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(gone, this));
        }
        shown = now;
    }

    @Override
    public java.util.List<Entity> entities() {
        java.util.List<Entity> own = super.entities();
        if (jjkf3$mirror == null) {
            return own;
        }
        java.util.List<Entity> all = new java.util.ArrayList<>(own);
        for (Entity entity : jjkf3$mirror.entities()) {
            // Unlike Minecraft, the mirrored level's entities are listed too, with jjkf3$twin
            // shown as jjkf3$self.
            all.add(entity == jjkf3$twin ? jjkf3$self : entity);
        }
        return all;
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return jjkf3$mirror != null ? jjkf3$mirror.m_8055_(pos) : super.m_8055_(pos);
    }

    public Iterable<Entity> m_104735_() {
        return entities();
    }
}
