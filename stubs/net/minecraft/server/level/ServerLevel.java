// Stand-in for Minecraft: net.minecraft.server.level.ServerLevel, with only the members the mod calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Set<ChunkPos> forcedChunks = ConcurrentHashMap.newKeySet();
    private final BlockPos spawnPos = new BlockPos(0, 0, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, false, registryAccess);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public BlockPos m_220360_() {
        // Always the origin here; Minecraft reads the world spawn from level data.
        return spawnPos;
    }

    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        return forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
    }

    /**
     * An entity joins the level: each player here starts tracking it, and a player joining starts tracking each entity
     * here, as a viewer coming within range does (the stand-in has no view distance).
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) return false;
        for (ServerPlayer viewer : m_6907_()) {
            if (viewer != entity) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, entity));
        }
        if (entity instanceof ServerPlayer viewer) {
            for (Entity seen : List.copyOf(entities())) {
                if (seen != viewer) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, seen));
            }
        }
        return true;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return m_6443_(ServerPlayer.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true);
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities()) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // Ignores the position and level state; Minecraft derives it from difficulty, day time and
        // the chunk's inhabited time.
        return new DifficultyInstance();
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy,
                                                   double dz, double speed) {
        // Sends nothing and returns the requested count; Minecraft returns how many players it
        // sent the particles to.
        return count;
    }
}
