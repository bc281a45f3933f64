/*
 * Handles a player's visit to a separate dimension. enter records the return level, coordinates
 * and any corpse in a compound under the player's persistent data. It builds the arena once per
 * save, heals the player, makes them invulnerable, moves them to a fixed spot, and seats a frozen
 * host whose UUID joins that compound. startFight finds that host by UUID and turns it on the
 * player, and reseat seats a fresh one while the visit lasts. leave and abandon both dismiss the
 * host and drop the compound; leave also sends the player back and removes the corpse.
 */
package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.remains.Remains;
import fr.miribex.jjkf3.remains.RemainsSpawner;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * The inner world: the visitor leaves a corpse behind, is moved into a separate
 * dimension with a shrine and a mountain of bones, and meets a seated Sukuna host
 * there. The visit state (return position, corpse, host) lives in the player's
 * persistent data.
 */
public final class InnerWorld {

    /**
     * The level lookups in enter, startFight and dismissHost return null when no level is
     * registered under this key, and each of them then stops without changing anything.
     */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_, Jjkf3.id("inner_world"));

    /**
     * Compound holding the visit: Dimension, X, Y, Z, an optional Corpse, Host and Fight. Its
     * presence alone is what marks a visit.
     */
    private static final String KEY = "jjkf3:inner_world";
    /**
     * Name of the saved data that marks the arena as built. It sits in the overworld's storage, so
     * the build happens once per save.
     */
    private static final String BUILT = "jjkf3:inner_world_built";
    private static final String HOST = "jjkf3:inner_sukuna";
    /**
     * Keys inside the visit compound: the seated host's UUID and the fight flag.
     */
    private static final String HOST_ID = "Host";
    private static final String FIGHT = "Fight";
    /**
     * Set on the host itself, naming the player it was seated for, so visitorOf can answer from
     * the host alone.
     */
    private static final String HOST_VISITOR = "jjkf3:inner_visitor";

    private static final int GROUND = 5;
    private static final int MOUNTAIN = 5;
    private static final BlockPos SHRINE = new BlockPos(0, GROUND, -10);
    /**
     * The mountain's layers fill y 5 to 9, shrinking to radius 1 at the top, so this seat at y 10
     * rests on the last layer.
     */
    private static final Vec3 HOST_SEAT = new Vec3(0.5, GROUND + MOUNTAIN, 0.5);
    /**
     * Eleven blocks toward +z from the seat, with the shrine further toward -z behind the host.
     */
    private static final Vec3 VISITOR = new Vec3(0.5, GROUND, 11.5);

    private static final int BONE_PILES = 60;
    /**
     * Bone piles are drawn from a square of half-width 24 around the origin.
     */
    private static final int SCATTER = 24;

    private InnerWorld() {}

    /** Whether the vessel is currently inside. */
    public static boolean isVisiting(ServerPlayer player) {
        return player.getPersistentData().m_128425_(KEY, Tag.TAG_COMPOUND);
    }

    public static boolean enter(ServerPlayer player) {
        // Without the dimension nothing has been recorded, built or moved yet, so failing here
        // leaves the player untouched.
        ServerLevel world = player.f_8924_.m_129880_(DIMENSION);
        if (world == null) {
            return false;
        }
        CompoundTag data = new CompoundTag();
        data.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        data.m_128347_("X", player.m_20185_());
        data.m_128347_("Y", player.m_20186_());
        data.m_128347_("Z", player.m_20189_());
        // A corpse UUID is stored only when one was actually left, so leave checks for the key
        // before using it.
        RemainsSpawner.leaveCorpse(player).ifPresent(body -> data.m_128362_("Corpse", body.m_20148_()));
        // The build runs before the move, so the floor already exists where the player lands.
        build(world);
        player.m_21153_(player.m_21233_());
        // the visitor cannot be hurt until a fight starts
        player.m_20331_(true);
        // Yaw 180 faces toward -z, that is, toward the seat and the shrine.
        player.m_8999_(world, VISITOR.f_82479_, VISITOR.f_82480_, VISITOR.f_82481_, 180, 0);
        // seatHost adds Host to data before data is attached. If no host spawns, the visit is
        // still recorded without Host, and startFight then does nothing.
        seatHost(world, player, data);
        player.getPersistentData().m_128365_(KEY, data);
        return true;
    }

    /** Seats a new host when the visitor is back inside the inner world. */
    static void reseat(ServerPlayer player) {
        // Acts only while a visit is recorded and the player is actually in the inner dimension.
        if (!isVisiting(player) || !(player.m_9236_() instanceof ServerLevel world)
                || world.m_46472_() != DIMENSION) {
            return;
        }
        CompoundTag data = player.getPersistentData().m_128469_(KEY);
        // Clears the fight so isFighting reads false. Host is replaced only if seatHost spawns a
        // new host; otherwise the old UUID stays.
        data.m_128473_(FIGHT);
        // invulnerable again until a new fight starts
        player.m_20331_(true);
        seatHost(world, player, data);
    }

    /** Whether the visitor is fighting the host. */
    public static boolean isFighting(ServerPlayer player) {
        // Without a visit this reads from an empty compound and so returns false.
        return player.getPersistentData().m_128469_(KEY).m_128471_(FIGHT);
    }

    /** The vessel an inner-world host is fighting for, if any. */
    public static Optional<UUID> visitorOf(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        // Both the host marker and a visitor UUID are needed; either one alone gives empty.
        return data.m_128471_(HOST) && data.m_128403_(HOST_VISITOR)
                ? Optional.of(data.m_128342_(HOST_VISITOR)) : Optional.empty();
    }

    /** Starts the fight against the host, scaled to the visitor's fingers. */
    static void startFight(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().m_128469_(KEY);
        ServerLevel world = player.f_8924_.m_129880_(DIMENSION);
        // If the host UUID is missing or names no loaded Mob in the inner dimension, nothing
        // changes and the visitor stays invulnerable.
        if (world == null || !data.m_128403_(HOST_ID)
                || !(world.m_8791_(data.m_128342_(HOST_ID)) instanceof Mob host)) {
            return;
        }
        data.m_128379_(FIGHT, true);
        player.m_20331_(false);
        player.m_21153_(player.m_21233_());
        // The floor of one means a visitor with 0 fingers still faces a one-finger host, while one
        // with 7 faces seven.
        Takeover.strengthen(host, Math.max(Vessels.fingers(player), 1), Jjkf3Config.sukuna());
        // Healing comes after strengthen, so the host starts at full health under whatever maximum
        // strengthen left it.
        host.m_21153_(host.m_21233_());
        host.m_20331_(false);
        // Reverses both flags seatHost set to true, then targets the visitor.
        host.m_21557_(false);
        host.m_6710_(player);
    }

    /** Walks out: the vessel comes back where they entered, the host is dismissed. */
    static void leave(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().m_128469_(KEY);
        // The local reference still holds the visit data after the key is removed, and everything
        // below reads from it.
        player.getPersistentData().m_128473_(KEY);
        player.m_20331_(false);
        dismissHost(player, data);
        // If the stored id does not parse or names no loaded level, the player goes to the
        // server's overworld at the same coordinates.
        ResourceLocation home = ResourceLocation.m_135820_(data.m_128461_("Dimension"));
        ServerLevel level = home == null ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, home));
        if (level == null) {
            level = player.f_8924_.m_129783_();
        }
        // The corpse is searched only in the return level, and an entity under that UUID is
        // removed only if it is Remains.
        if (data.m_128403_("Corpse")) {
            Entity body = level.m_8791_(data.m_128342_("Corpse"));
            if (body instanceof Remains) {
                body.m_146870_();
            }
        }
        player.m_8999_(level, data.m_128459_("X"), data.m_128459_("Y"), data.m_128459_("Z"),
                player.m_146908_(), 0);
    }

    /** Clears the visit and dismisses the host without moving the player. */
    static void abandon(ServerPlayer player) {
        // The host is dismissed before the key is removed, because here the compound is read
        // straight from the player's data.
        dismissHost(player, player.getPersistentData().m_128469_(KEY));
        player.getPersistentData().m_128473_(KEY);
        player.m_20331_(false);
    }

    /** Whether an entity loaded from disk is a host left over from an earlier visit. */
    public static boolean isLeftoverHost(Entity entity, boolean renewed) {
        // The host marker counts only when the caller passes renewed as true.
        return renewed && entity.getPersistentData().m_128471_(HOST);
    }

    private static void seatHost(ServerLevel world, ServerPlayer player, CompoundTag data) {
        Mob host = JujutsucraftModEntities.SUKUNA.get()
                .m_262451_(world, null, null, BlockPos.m_274446_(HOST_SEAT),
                        MobSpawnType.MOB_SUMMONED, false, false);
        // The spawn may yield null. Then no host exists and data gets no new Host entry.
        if (host != null) {
            // Places the host at the exact seat centre, not at the block position it was spawned
            // with.
            host.m_7678_(HOST_SEAT.f_82479_, HOST_SEAT.f_82480_, HOST_SEAT.f_82481_, 0, 0);
            host.m_21557_(true);
            host.m_20331_(true);
            host.m_21530_();
            // Both tags are written before the host is added to the level.
            host.getPersistentData().m_128379_(HOST, true);
            host.getPersistentData().m_128362_(HOST_VISITOR, player.m_20148_());
            world.m_7967_(host);
            data.m_128362_(HOST_ID, host.m_20148_());
        }
    }

    private static void dismissHost(ServerPlayer player, CompoundTag data) {
        ServerLevel world = player.f_8924_.m_129880_(DIMENSION);
        // A host that is gone, or not loaded in the inner dimension, is skipped silently.
        if (world != null && data.m_128403_(HOST_ID)
                && world.m_8791_(data.m_128342_(HOST_ID)) instanceof Mob host) {
            // a dying host is retired, a living one is simply removed
            if (host.m_21224_()) {
                Takeover.retire(host);
            } else {
                host.m_146870_();
            }
        }
    }

    // ---- world building ----

    private static void build(ServerLevel world) {
        // Because the marker sits in the overworld's storage, which is reached through the server,
        // the built flag persists with the save.
        MarkerData marker = world.m_7654_().m_129783_().m_8895_()
                .m_164861_(MarkerData::load, MarkerData::new, BUILT);
        if (marker.tag().m_128471_("Built")) {
            return;
        }
        // A fixed seed gives every save the same layout. The mountain draws from it before the
        // piles, so changing the mountain moves the piles too.
        RandomSource random = RandomSource.m_216335_("jjkf3".hashCode());
        shrine(world);
        mountain(world, random);
        for (int pile = 0; pile < BONE_PILES; pile++) {
            // nextInt(49) yields 0 to 48, and subtracting 24 gives -24 to 24 on each axis.
            BlockPos at = new BlockPos(
                    random.m_188503_(SCATTER * 2 + 1) - SCATTER,
                    GROUND, random.m_188503_(SCATTER * 2 + 1) - SCATTER);
            // Keeps piles off the central strip: (3,5,0) is skipped, while (3,5,20) and (10,5,0)
            // are placed. Skipped draws still count, so fewer than 60 piles appear.
            boolean clear = Math.abs(at.m_123341_()) > 8 || at.m_123343_() > 14 || at.m_123343_() < -18;
            if (clear) {
                // One draw in three places a skull; the rest use the mountain's block.
                world.m_7731_(at, random.m_188503_(3) == 0
                        ? skull(random) : Blocks.f_50453_.m_49966_(), 3);
            }
        }
        marker.tag().m_128379_("Built", true);
        // Marks the data as changed so the Built flag gets written to disk.
        marker.m_77762_();
    }

    private static void shrine(ServerLevel world) {
        // Offsets are from SHRINE at (0,5,-10). The base spans x -6 to 6 and z -15 to -6, with a
        // smaller floor one block above it.
        fill(world, SHRINE.m_7918_(-6, 0, -5), SHRINE.m_7918_(6, 0, 4),
                Blocks.f_50197_.m_49966_());
        fill(world, SHRINE.m_7918_(-5, 1, -4), SHRINE.m_7918_(5, 1, 3),
                Blocks.f_50452_.m_49966_());
        BlockState step = Blocks.f_50640_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.NORTH);
        // Steps run along z -5, on the visitor's side, facing north.
        fill(world, SHRINE.m_7918_(-2, 0, 5), SHRINE.m_7918_(2, 0, 5), step);
        // Eight pillars stand at four x offsets and two z offsets, each rising from offset 2 to 8.
        for (int x : new int[] { -5, -2, 2, 5 }) {
            for (int z : new int[] { -4, 3 }) {
                fill(world, SHRINE.m_7918_(x, 2, z), SHRINE.m_7918_(x, 8, z),
                        Blocks.f_50004_.m_49966_());
            }
        }
        // The back wall fills between the rear pillars up to offset 7; the roof tiers narrow from
        // offset 9 to 12.
        fill(world, SHRINE.m_7918_(-4, 2, -4), SHRINE.m_7918_(4, 7, -4),
                Blocks.f_50745_.m_49966_());
        fill(world, SHRINE.m_7918_(-7, 9, -6), SHRINE.m_7918_(7, 9, 5),
                Blocks.f_50601_.m_49966_());
        fill(world, SHRINE.m_7918_(-5, 10, -4), SHRINE.m_7918_(5, 10, 3),
                Blocks.f_50197_.m_49966_());
        fill(world, SHRINE.m_7918_(-4, 11, -3), SHRINE.m_7918_(4, 11, 2),
                Blocks.f_50601_.m_49966_());
        fill(world, SHRINE.m_7918_(-2, 12, -2), SHRINE.m_7918_(2, 12, 1),
                Blocks.f_50412_.m_49966_());
        // Five skulls at x -4, -2, 0, 2 and 4 stand just in front of the back wall.
        for (int x = -4; x <= 4; x += 2) {
            world.m_7731_(SHRINE.m_7918_(x, 2, -3), Blocks.f_50312_.m_49966_(), 3);
        }
    }

    private static void mountain(ServerLevel world, RandomSource random) {
        // Flooring the seat's 0.5 coordinates puts the mountain's centre at (0,5,0).
        BlockPos base = BlockPos.m_274561_(HOST_SEAT.f_82479_, GROUND, HOST_SEAT.f_82481_);
        for (int layer = 0; layer < MOUNTAIN; layer++) {
            int radius = MOUNTAIN - layer;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    double distance = Math.sqrt(x * x + z * z);
                    // Keeps a rough disc. At radius 5, (3,4) at distance 5.0 is kept, while (4,4)
                    // at about 5.66 is cut.
                    if (distance > radius + 0.3) {
                        continue;
                    }
                    BlockPos at = base.m_7918_(x, layer, z);
                    world.m_7731_(at, Blocks.f_50453_.m_49966_(), 3);
                    // Rim cells form each layer's outer ring, except on the top layer, and two in
                    // three get a skull. A skull can be overwritten by the next layer: (4,1) at
                    // distance 4.12 is rim at radius 5, yet still inside radius 4 plus 0.3.
                    boolean rim = distance > radius - 1 && layer < MOUNTAIN - 1;
                    if (rim && random.m_188503_(3) > 0) {
                        world.m_7731_(at.m_7494_(), skull(random), 3);
                    }
                }
            }
        }
    }

    private static BlockState skull(RandomSource random) {
        BlockState skull = random.m_188503_(4) == 0
                ? Blocks.f_50312_.m_49966_()
                : Blocks.f_50310_.m_49966_();
        // A draw of 0 to 4, minus 2, plus 16, modulo 16 gives rotations 14, 15, 0, 1 or 2, all
        // within two steps of 0.
        return skull.m_61124_(SkullBlock.f_56314_, (random.m_188503_(5) - 2 + 16) % 16);
    }

    private static void fill(ServerLevel world, BlockPos from, BlockPos to, BlockState state) {
        // Both corners are inclusive, so a range from an offset to the same offset fills a single
        // block.
        BlockPos.m_121940_(from, to).forEach(at -> world.m_7731_(at, state, 3));
    }

    /** Saved flag in the overworld's data storage recording that the inner world was built. */
    private static final class MarkerData extends SavedData {
        private final CompoundTag tag;

        MarkerData() {
            this(new CompoundTag());
        }

        private MarkerData(CompoundTag tag) {
            this.tag = tag;
        }

        static MarkerData load(CompoundTag tag) {
            return new MarkerData(tag.m_6426_());
        }

        CompoundTag tag() {
            return tag;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag output) {
            // Writes the Built flag (and any other tag contents) into the output compound for
            // saving.
            output.m_128391_(tag);
            return output;
        }
    }

    /** Where the vessel stood in the world it left, if visiting. */
    static Optional<Vec3> bodyPosition(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().m_128469_(KEY);
        // An empty compound means no visit. A compound missing X, Y or Z still yields a position,
        // using 0 for those axes.
        return data.m_128456_() ? Optional.empty()
                : Optional.of(new Vec3(data.m_128459_("X"), data.m_128459_("Y"), data.m_128459_("Z")));
    }
}
