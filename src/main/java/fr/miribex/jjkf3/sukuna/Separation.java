package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Separationen: Sukuna lämnar kärlet som en liten kvarleva ({@link MiniSukuna}) medan kärlet ligger
 * medvetslöst.
 *
 * <p>Dödas kvarlevan vaknar kärlet utan sina fingrar; når kvarlevan fram till kärlet återförenas de
 * och Sukuna tar över igen.
 */
public final class Separation {

    /** Player persistent data: {@code {Mini: <remnant uuid>, Missing: <ticks absent>}} while parted. */
    private static final String KEY = "jjkf3:separated";

    private static final String MINI = "Mini";
    private static final String MISSING = "Missing";

    /** How long the vessel is knocked out; freeing or rejoining wakes him earlier. */
    private static final int FAINT_TICKS = 12000;

    /** How many ticks the remnant may be missing before the vessel is freed. */
    private static final int MAX_MISSING_TICKS = 200;

    /** How far from the vessel the remnant lands. */
    private static final double THROW_DISTANCE = 4.0D;

    private static final int DIRECTIONS = 8;
    private static final int MAX_STEP = 3;

    private Separation() {
    }

    public static boolean isSeparated(Player player) {
        return player.getPersistentData().m_128425_(KEY, Tag.TAG_COMPOUND);
    }

    /** Spawns the remnant beside the vessel and knocks the vessel out. */
    static void separate(ServerPlayer vessel) {
        MiniSukuna mini = Jjkf3Entities.MINI_SUKUNA.get().m_262451_(
                vessel.m_284548_(), null, null, vessel.m_20183_(), MobSpawnType.MOB_SUMMONED, false, false);
        // Without a remnant the separation can't go on, so the vessel loses his fingers at once.
        if (mini == null) {
            free(vessel); // no remnant could be spawned: the vessel is freed
            return;
        }
        Vec3 landing = landing(vessel, mini);
        mini.m_7678_(landing.f_82479_, landing.f_82480_, landing.f_82481_,
                vessel.m_146908_() + 180.0F, 0);
        mini.bindTo(vessel);
        vessel.m_284548_().m_7967_(mini);

        // Remember the remnant, then knock the vessel out
        CompoundTag state = new CompoundTag();
        state.m_128362_(MINI, mini.m_20148_());
        // The state is written only after the remnant is in the world, so isTheRemnantOf never
        // points at an unspawned entity.
        vessel.getPersistentData().m_128365_(KEY, state);
        Unconsciousness.knockOut(vessel, FAINT_TICKS);
        vessel.m_5661_(Component.m_237115_("message.jjkf3.sukuna.separated"), true);
    }

    /**
     * A free ground spot {@link #THROW_DISTANCE} blocks from the vessel, trying {@link #DIRECTIONS}
     * directions from a random start; otherwise the vessel's own position.
     */
    private static Vec3 landing(ServerPlayer vessel, MiniSukuna mini) {
        ServerLevel level = vessel.m_284548_();
        double start = vessel.m_217043_().m_188500_() * Math.PI * 2;
        for (int attempt = 0; attempt < DIRECTIONS; attempt++) {
            // Spaced 45 degrees apart from a random start, so the whole circle is tried before
            // falling back.
            double angle = start + Math.PI * 2 * attempt / DIRECTIONS;
            BlockPos column = BlockPos.m_274561_(
                    vessel.m_20185_() + Math.cos(angle) * THROW_DISTANCE,
                    vessel.m_20186_(),
                    vessel.m_20189_() + Math.sin(angle) * THROW_DISTANCE);
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);

            // Only ground within a step of the vessel's height counts
            if (Math.abs(ground.m_123342_() - vessel.m_20186_()) > MAX_STEP) {
                continue;
            }

            Vec3 at = Vec3.m_82539_(ground);
            // Checks the remnant's bounding box at the spot for block and entity collisions.
            if (level.m_45756_(mini, mini.m_6095_().m_20585_(at.f_82479_, at.f_82480_, at.f_82481_))) {
                return at;
            }
        }
        // No free spot in reach: land on the vessel
        return vessel.m_20182_();
    }

    /** The vessel wakes up - without his fingers. */
    public static void free(ServerPlayer vessel) {
        vessel.getPersistentData().m_128473_(KEY);
        Vessels.purge(vessel);
        Unconsciousness.wakeUp(vessel);
        vessel.m_5661_(Component.m_237115_("message.jjkf3.sukuna.freed"), true);
    }

    /** The remnant reached the vessel: he wakes and Sukuna takes over again, bound. */
    public static void rejoin(ServerPlayer vessel) {
        vessel.getPersistentData().m_128473_(KEY);
        Unconsciousness.wakeUp(vessel);
        // Zero ticks for the takeover in BOUND mode.
        Takeover.start(vessel, 0, Takeover.Mode.BOUND);
    }

    /** Is {@code mini} the remnant that belongs to {@code vessel}? */
    static boolean isTheRemnantOf(ServerPlayer vessel, Entity mini) {
        CompoundTag state = vessel.getPersistentData().m_128469_(KEY);
        // With no stored UUID the check is false, so every remnant counts as orphaned.
        return state.m_128403_(MINI) && state.m_128342_(MINI).equals(mini.m_20148_());
    }

    /** Consistency: a remnant that disappeared must not leave the vessel unconscious forever. */
    static void tick(ServerPlayer vessel) {
        if (!isSeparated(vessel)) {
            return;
        }
        CompoundTag state = vessel.getPersistentData().m_128469_(KEY);
        // Only the vessel's current level is searched, so a remnant in another dimension counts as
        // missing.
        Entity mini = vessel.m_284548_().m_8791_(state.m_128342_(MINI));
        if (mini != null && mini.m_6084_()) {
            // Seeing the remnant resets the count, so only 200 missing ticks in a row free the
            // vessel.
            state.m_128405_(MISSING, 0);
            return;
        }
        // The remnant is gone or not loaded here: count the ticks it stays missing
        int missing = state.m_128451_(MISSING) + 1;
        state.m_128405_(MISSING, missing);
        // More than 200 ticks, about 10 seconds, frees the vessel, for example when the remnant's
        // chunk unloads.
        if (missing > MAX_MISSING_TICKS) {
            free(vessel);
        }
    }
}
