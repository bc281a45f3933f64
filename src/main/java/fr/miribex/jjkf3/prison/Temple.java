package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.Jjkf3;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A shrine raised once in the overworld, at a spot chosen from the world seed some distance from
 * spawn, as soon as a player comes near it. Its altar chest is the reliquary that receives the
 * genuine gates.
 */
public final class Temple {

    /** Range of distances from spawn at which the temple is placed. */
    private static final int MIN_DISTANCE = 800;
    /**
     * The temple's distance is drawn from MIN_DISTANCE inclusive up to MAX_DISTANCE exclusive, so
     * it is always 800 to 1499 blocks from spawn.
     */
    private static final int MAX_DISTANCE = 1500;

    /** How near a player must come before the temple is realised in the world. */
    static final double APPROACH = 128.0;

    /** Half-width of the square platform the temple stands on. */
    private static final int PLATFORM = 11;

    /** How much air is cleared above the floor. */
    private static final int CLEARANCE = 16;

    /** How far below the platform replaceable ground is filled with stone. */
    private static final int FOUNDATION = 8;

    /** Mixed into the world seed when choosing the temple's position. */
    private static final long SEED_SALT = 0x6A6B663354656D70L;

    private Temple() {
    }

    /**
     * The temple's ground position, chosen once for the world and persisted: a direction and
     * distance from spawn drawn from the world seed.
     */
    public static BlockPos center(MinecraftServer server) {
        PrisonRealmData data = PrisonRealmData.of(server);
        // The position is computed on the first call only and then stored. Later calls return the
        // stored value even if the spawn point moves afterward.
        return data.templeCenter().orElseGet(() -> {
            // Salting the world seed ties the position to the world without reusing the seed's own
            // random sequence. The same seed always gives the same site.
            RandomSource seed = RandomSource.m_216335_(
                    server.m_129910_().m_246337_().m_245499_() ^ SEED_SALT);
            double bearing = seed.m_188500_() * Math.PI * 2;
            // The bearing and range are drawn in this order from one source. Reordering the two
            // draws would move the temple in every world.
            int range = MIN_DISTANCE + seed.m_188503_(MAX_DISTANCE - MIN_DISTANCE);
            BlockPos spawn = server.m_129783_().m_220360_();
            // The y value is a placeholder 0; the real height is found by floor() once the chunk
            // is loaded. As an example, bearing 0 with range 1000 puts the center 1000 blocks east
            // of spawn.
            BlockPos center = new BlockPos(spawn.m_123341_() + (int) (Math.cos(bearing) * range), 0,
                    spawn.m_123343_() + (int) (Math.sin(bearing) * range));
            data.setTempleCenter(center);
            return center;
        });
    }

    /** Whether the temple has been built. */
    public static boolean isBuilt(MinecraftServer server) {
        // The reliquary is recorded only by build(), so its presence is what marks the temple as
        // built.
        return PrisonRealmData.of(server).reliquary().isPresent();
    }

    /**
     * Called periodically by {@link TempleEvents}: builds the temple once any overworld player
     * comes within {@link #APPROACH} blocks (horizontally) of its center.
     */
    static void tick(MinecraftServer server) {
        if (isBuilt(server)) {
            return;
        }
        BlockPos center = center(server);
        ServerLevel overworld = server.m_129783_();
        for (ServerPlayer player : overworld.m_6907_()) {
            // The distance is measured at the player's own height, so only horizontal distance
            // counts. It is compared squared to avoid taking a square root.
            if (player.m_20275_(center.m_123341_(), player.m_20186_(), center.m_123343_()) <= APPROACH * APPROACH) {
                // The first player in range triggers the build. The return stops a second build in
                // the same tick.
                build(overworld, floor(overworld, center));
                return;
            }
        }
    }

    /**
     * The floor the temple is raised on: the surface at the center, lifted above sea level when
     * that surface is under water.
     */
    private static BlockPos floor(ServerLevel overworld, BlockPos center) {
        // The chunk is loaded first so the heightmap and fluid queries below read real terrain
        // instead of an unloaded chunk.
        overworld.m_6325_(center.m_123341_() >> 4, center.m_123343_() >> 4);
        int ground = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                center.m_123341_(), center.m_123343_());
        boolean underwater = !overworld.m_6425_(
                new BlockPos(center.m_123341_(), ground - 1, center.m_123343_())).m_76178_();
        // Over water, the floor is placed at least one block above sea level. When the surface is
        // already higher than that, it is kept as it is.
        int y = underwater ? Math.max(ground, overworld.m_5736_() + 1) : ground;
        return new BlockPos(center.m_123341_(), y, center.m_123343_());
    }

    /**
     * Lays down the platform, torii, hall and altar at the given floor, records the altar chest
     * as the reliquary and puts every gate not yet issued into it. Returns the chest position.
     */
    public static BlockPos build(ServerLevel overworld, BlockPos floor) {
        platform(overworld, floor);
        torii(overworld, floor.m_7918_(0, 0, 9));
        hall(overworld, floor);
        BlockPos reliquary = altar(overworld, floor);
        PrisonRealmData data = PrisonRealmData.of(overworld.m_7654_());
        // The reliquary must be recorded before gates are handed out, because receive() does
        // nothing until it exists.
        data.setReliquary(reliquary);
        for (Gates.Gate gate : Gates.Gate.values()) {
            // Gates already held in the data are skipped, so only gates not yet issued are placed
            // in the chest.
            if (PrisonRealmData.of(overworld.m_7654_()).gate(gate).isEmpty()) {
                receive(overworld.m_7654_(), Gates.issue(overworld.m_7654_(), gate));
            }
        }
        Jjkf3.LOGGER.info("The temple of Genshin rises at {}", floor);
        return reliquary;
    }

    /**
     * Puts a copy of the gate into the first empty slot of the reliquary chest, placing a new
     * chest there if it is gone. Does nothing before the temple is built.
     */
    public static void receive(MinecraftServer server, ItemStack gate) {
        Optional<BlockPos> reliquary = PrisonRealmData.of(server).reliquary();
        if (reliquary.isEmpty()) {
            return;
        }
        ServerLevel overworld = server.m_129783_();
        // This loads the chunk holding the chest, since gates can arrive while no player is near
        // it.
        overworld.m_46865_(reliquary.get());
        // A missing or replaced chest is rebuilt with flag 3, which also notifies neighbours and
        // clients.
        if (!(overworld.m_7702_(reliquary.get()) instanceof ChestBlockEntity)) {
            overworld.m_7731_(reliquary.get(),
                    Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH), 3);
        }
        // The check is repeated because placing the block may still not leave a chest entity
        // behind.
        if (!(overworld.m_7702_(reliquary.get()) instanceof ChestBlockEntity chest)) {
            return;
        }
        // If every slot is full, the gate is not stored anywhere and is lost.
        for (int slot = 0; slot < chest.m_6643_(); slot++) {
            if (chest.m_8020_(slot).m_41619_()) {
                // A copy is stored, so later changes to the caller's stack do not affect the chest
                // contents.
                chest.m_6836_(slot, gate.m_41777_());
                chest.m_6596_();
                return;
            }
        }
    }

    /**
     * Clears the space above the platform, lays its floor with a distinct border, fills
     * replaceable ground beneath it with stone and paves the central path toward the gate.
     */
    private static void platform(ServerLevel overworld, BlockPos floor) {
        for (int dx = -PLATFORM; dx <= PLATFORM; dx++) {
            for (int dz = -PLATFORM; dz <= PLATFORM; dz++) {
                for (int dy = 0; dy < CLEARANCE; dy++) {
                    set(overworld, floor.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                }
                // The outermost ring of the 23-by-23 platform (PLATFORM 11 on each side) gets the
                // border block.
                boolean wall = Math.abs(dx) == PLATFORM || Math.abs(dz) == PLATFORM;
                set(overworld, floor.m_7918_(dx, -1, dz),
                        (wall ? Blocks.f_50225_ : Blocks.f_50222_).m_49966_());
                // Fill downward until solid ground or the foundation depth is reached.
                for (int dy = -2; dy >= -FOUNDATION
                        && overworld.m_8055_(floor.m_7918_(dx, dy, dz)).m_247087_(); dy--) {
                    set(overworld, floor.m_7918_(dx, dy, dz), Blocks.f_50069_.m_49966_());
                }
            }
        }
        // The path from the hall out to the platform's south edge.
        for (int dz = -3; dz <= PLATFORM; dz++) {
            // The path is three blocks wide, running from inside the hall at dz -3 out to the
            // platform's southern edge.
            for (int dx = -1; dx <= 1; dx++) {
                set(overworld, floor.m_7918_(dx, -1, dz), Blocks.f_50387_.m_49966_());
            }
        }
    }

    /** The torii gate: two posts, a crossbeam, a wider top beam and its two ends. */
    private static void torii(ServerLevel overworld, BlockPos base) {
        for (int y = 0; y <= 4; y++) {
            set(overworld, base.m_7918_(-3, y, 0), Blocks.f_50301_.m_49966_());
            set(overworld, base.m_7918_(3, y, 0), Blocks.f_50301_.m_49966_());
        }
        for (int dx = -3; dx <= 3; dx++) {
            set(overworld, base.m_7918_(dx, 3, 0), Blocks.f_50301_.m_49966_()); // nuki
        }
        for (int dx = -5; dx <= 5; dx++) {
            set(overworld, base.m_7918_(dx, 5, 0), Blocks.f_50745_.m_49966_()); // kasagi
        }
        set(overworld, base.m_7918_(-5, 4, 0), Blocks.f_50403_.m_49966_());
        set(overworld, base.m_7918_(5, 4, 0), Blocks.f_50403_.m_49966_());
    }

    /**
     * The hall, facing south: walls with posts every four blocks, a door in the south wall,
     * windows in the side walls, a stepped roof, hanging lanterns and a central aisle.
     */
    private static void hall(ServerLevel overworld, BlockPos floor) {
        int west = -6, east = 6, north = -8, south = 4;
        for (int dx = west; dx <= east; dx++) {
            for (int dz = north; dz <= south; dz++) {
                set(overworld, floor.m_7918_(dx, 0, dz), Blocks.f_50745_.m_49966_());
                boolean wall = dx == west || dx == east || dz == north || dz == south;
                if (!wall) {
                    continue;
                }
                // Posts fall every four blocks, counted from the northwest corner, so every corner
                // also gets a post.
                boolean post = (dx == west || dx == east) && (dz - north) % 4 == 0
                        || (dz == north || dz == south) && (dx - west) % 4 == 0;
                // The door opening is three blocks wide and three blocks tall, centred on the
                // south wall.
                boolean door = dz == south && Math.abs(dx) <= 1;
                for (int dy = 1; dy <= 5; dy++) {
                    BlockState state;
                    if (post) {
                        state = Blocks.f_50004_.m_49966_();
                    } else if (door && dy <= 3) {
                        state = Blocks.f_50016_.m_49966_();
                    } else if (dy == 5 || dy == 1) {
                        state = Blocks.f_50009_.m_49966_();
                    } else if (dy == 3 && (dx == west || dx == east)
                            && Math.abs(dz - (north + south) / 2) <= 1) {
                        state = Blocks.f_50221_.m_49966_();
                    } else {
                        state = Blocks.f_152497_.m_49966_();
                    }
                    set(overworld, floor.m_7918_(dx, dy, dz), state);
                }
            }
        }

        // The roof is centred on the hall's middle row, at dz -2. With half-sizes 8 and 7 it
        // overhangs the walls by two blocks on the east and west sides and by one block on the
        // north and south sides.
        roof(overworld, floor.m_7918_(0, 6, (north + south) / 2), 8, 7);
        for (int[] corner : new int[][]{{-3, -5}, {3, -5}, {-3, 1}, {3, 1}}) {
            set(overworld, floor.m_7918_(corner[0], 5, corner[1]), Blocks.f_50184_.m_49966_());
            set(overworld, floor.m_7918_(corner[0], 4, corner[1]),
                    Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        }

        // The aisle from the door up to the altar.
        for (int dz = north + 2; dz <= south; dz++) {
            set(overworld, floor.m_7918_(0, 1, dz), Blocks.f_50350_.m_49966_());
        }
    }

    /**
     * A stepped roof: each layer shrinks by two blocks on every side, with stair eaves around its
     * rim, until it can shrink no further; a capstone sits on top.
     */
    private static void roof(ServerLevel overworld, BlockPos center, int halfWide, int halfDeep) {
        int ring = 0;
        // With sizes 8 and 7 this gives four layers (inner half-depths 7, 5, 3, 1), and the
        // capstone goes at height ring 4.
        while (halfWide - ring * 2 >= 1 && halfDeep - ring * 2 >= 1) {
            int wide = halfWide - ring * 2;
            int deep = halfDeep - ring * 2;
            for (int dx = -wide; dx <= wide; dx++) {
                for (int dz = -deep; dz <= deep; dz++) {
                    boolean rim = Math.abs(dx) == wide || Math.abs(dz) == deep;
                    BlockState state = rim ? eave(dx, dz, wide, deep)
                            : Blocks.f_152559_.m_49966_();
                    set(overworld, center.m_7918_(dx, ring, dz), state);
                }
            }
            ring++;
        }
        set(overworld, center.m_7918_(0, ring, 0), Blocks.f_152587_.m_49966_());
    }

    /** A rim stair facing inward, toward the middle of the roof layer. */
    private static BlockState eave(int dx, int dz, int wide, int deep) {
        Direction slope;
        // Blocks on the north and south rims take precedence, so corner stairs face along the z
        // axis.
        if (Math.abs(dz) == deep) {
            slope = dz < 0 ? Direction.SOUTH : Direction.NORTH;
        } else {
            slope = dx < 0 ? Direction.EAST : Direction.WEST;
        }
        return Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, slope);
    }

    /**
     * The altar against the hall's north wall, with the reliquary chest in front of it facing
     * south. Returns the chest position.
     */
    private static BlockPos altar(ServerLevel overworld, BlockPos floor) {
        for (int dx = -2; dx <= 2; dx++) {
            set(overworld, floor.m_7918_(dx, 1, -7), Blocks.f_50734_.m_49966_());
        }
        set(overworld, floor.m_7918_(-2, 2, -7), Blocks.f_50682_.m_49966_());
        set(overworld, floor.m_7918_(2, 2, -7), Blocks.f_50682_.m_49966_());
        set(overworld, floor.m_7918_(-1, 2, -7), Blocks.f_152482_.m_49966_());
        set(overworld, floor.m_7918_(1, 2, -7), Blocks.f_152482_.m_49966_());

        // The chest sits one block south of the altar row, inside the hall's north wall, which
        // lies at dz -8.
        BlockPos reliquary = floor.m_7918_(0, 1, -6);
        set(overworld, reliquary,
                Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH));

        return reliquary;
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        // Flag 2 sends the change to clients without notifying neighbouring blocks, so placement
        // does not set off neighbour updates while the structure is built.
        level.m_7731_(pos, state, 2);
    }
}
