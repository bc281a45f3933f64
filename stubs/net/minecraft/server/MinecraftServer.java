// Stand-in for Minecraft: net.minecraft.server.MinecraftServer, with only the members the mod calls.
// A plain server: levels by key, players, game rules, and a task queue run by tick().
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

public class MinecraftServer {
    public static final class WorldOptions {
        private final long seed;

        WorldOptions(long seed) {
            this.seed = seed;
        }

        public long m_245499_() {
            return seed;
        }
    }

    public static final class WorldData {
        private final WorldOptions options;

        WorldData(long seed) {
            this.options = new WorldOptions(seed);
        }

        public WorldOptions m_246337_() {
            return options;
        }
    }

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private final WorldData worldData;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(long seed) {
        this.worldData = new WorldData(seed);
        this.playerList = new PlayerList(this);
    }

    public MinecraftServer() {
        this(0L);
    }

    public void addLevel(ResourceKey<Level> key, ServerLevel level) {
        levels.put(key, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        ServerLevel overworld = levels.get(Level.f_46428_);
        // Falls back to the first added level when there is no overworld, where Minecraft's
        // returns the overworld entry or null.
        return overworld != null || levels.isEmpty() ? overworld : levels.values().iterator().next();
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public int m_129921_() {
        return tickCount;
    }

    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        tickCount++;
        // Runs the tasks queued before this call, ignoring the tick a TickTask carries, which
        // Minecraft checks; tasks they queue wait for the next tick().
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task != null) task.run();
        }
    }
}
