// Stand-in for Minecraft: net.minecraft.world.level.Level, with only the members the mod calls.
// Holds entities (a list) and blocks (a map, air by default); the launcher advances time with tick().
package net.minecraft.world.level;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ =
        ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    /**
     * Each level owns its own rules here, while Minecraft's levels read them from shared world
     * data.
     */
    private final GameRules gameRules = new GameRules();
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final RegistryAccess registryAccess;
    private long gameTime;

    protected Level() {
        this(f_46428_, true, new RegistryAccess());
    }

    public Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.registryAccess = registryAccess;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public void tick() {
        gameTime++;
        entities();
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess.m_175515_(key);
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public WorldBorder m_6857_() {
        return border;
    }

    public int m_5736_() {
        return 63;
    }

    /**
     * Checks only height, -64 up to 319; Minecraft also rejects positions past the horizontal
     * world limit.
     */
    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    // Entities

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (!m_5776_() && MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    // Stub-only: an entity that moved to another level leaves this one's list.
    public void jjkf3$leave(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** The entities still here; one removed or gone to another level leaves the list, with EntityLeaveLevelEvent. */
    public List<Entity> entities() {
        for (Entity entity : entities) {
            if ((entity.m_213877_() || entity.m_9236_() != this) && entities.remove(entity)) {
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
        return entities;
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities())
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) found.add(e);
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities())
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public List<? extends Player> m_6907_() {
        return m_6443_(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true);
    }

    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /**
     * Spectators are candidates too, unlike Minecraft, which skips them; a negative distance means
     * no limit.
     */
    @Nullable
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSqr = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double d = p.m_20182_().m_82557_(from.m_20182_());
            if (d < bestSqr) {
                best = p;
                bestSqr = d;
            }
        }
        return best;
    }

    // Blocks

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Flags are ignored: no neighbour updates, block callbacks, lighting or client sync happen,
     * which Minecraft's flags control.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        var info = jjkf3host.Mixins.<Boolean>head(Level.class, this, "setBlock", pos, state, flags, 512);
        if (info.isCancelled()) return info.getReturnValue();
        if (!m_46739_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            BlockEntity created = state.m_60734_().newBlockEntity(pos, state);
            if (created != null) blockEntities.put(pos, created);
        }
        return true;
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /**
     * No drops or break effects come even when drop is true, unlike Minecraft.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        var info = jjkf3host.Mixins.<Boolean>head(Level.class, this, "destroyBlock", pos, drop, breaker, 512);
        if (info.isCancelled()) return info.getReturnValue();
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** One entity's tick, as the level runs each of them. */
    public <T extends Entity> void guardEntityTick(java.util.function.Consumer<T> ticker, T entity) {
        jjkf3host.Mixins.cancelled(Level.class, this, "guardEntityTick", ticker, entity);
        ticker.accept(entity);
        jjkf3host.Mixins.returned(Level.class, this, "guardEntityTick", null, ticker, entity);
    }

    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /**
     * The heightmap type is ignored: one above the column's highest stored block, so a lone block
     * at y 70 gives 71.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = MIN_Y;
        for (BlockPos pos : blocks.keySet())
            if (pos.m_123341_() == x && pos.m_123343_() == z) top = Math.max(top, pos.m_123342_() + 1);
        return top;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /**
     * A new chunk object on every call, not Minecraft's loaded chunk.
     */
    public LevelChunk m_6325_(int x, int z) {
        return new LevelChunk(x, z);
    }

    public LevelChunk m_46865_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Any non-air block with no fluid counts as a full cube; Minecraft uses each block's collision
     * shape.
     */
    private boolean solid(BlockPos pos) {
        BlockState state = m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_();
    }

    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
            BlockPos.m_274561_(box.f_82291_ - 1.0E-7, box.f_82292_ - 1.0E-7, box.f_82293_ - 1.0E-7)))
            if (solid(pos) && new AABB(pos).m_82381_(box)) return false;
        return true;
    }

    /**
     * The context is ignored and any entity overlapping the cell blocks placement; Minecraft tests
     * the block's shape against entities that block building.
     */
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        if (state.m_60795_()) return true;
        AABB box = new AABB(pos);
        for (Entity e : entities()) if (e.m_20191_().m_82381_(box)) return false;
        return true;
    }

    /**
     * Walks whole cells, ignoring the block mode, where Minecraft uses block shapes; a hit in the
     * start cell reports UP.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from, to = context.to, d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double dx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82479_);
        double dy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82480_);
        double dz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82481_);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * dx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * dy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * dz;
        double t = 0;
        Direction face = Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            boolean hit = context.fluid == ClipContext.Fluid.ANY ? !state.m_60795_() : solid(pos);
            if (hit) return new BlockHitResult(from.m_165921_(to, t), face, pos, false);
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += dx;
                x += sx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += dy;
                y += sy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += dz;
                z += sz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }

    // Effects: nothing is read back

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * Returns the explosion only; nothing is damaged or broken, unlike Minecraft.
     */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius,
                               ExplosionInteraction interaction) {
        return new Explosion(source, new Vec3(x, y, z), radius);
    }
}
