package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

/**
 * The Prison Realm: a dimension that holds at most one prisoner at a time,
 * sealed in and released again.
 */
public final class PrisonRealm {

    /** The realm's dimension. */
    public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(Registries.f_256858_, Jjkf3.id("prison_realm"));

    /**
     * Where a prisoner is placed; its chunk is kept loaded while someone is held.
     */
    static final BlockPos CELL = new BlockPos(0, 5, 0);

    /**
     * The width of the realm's room, in blocks.
     */
    static final double SIZE = 48;

    /**
     * The persistent tag marking an entity as held by the realm.
     */
    private static final String HELD = "jjkf3:prison_held";

    private PrisonRealm() {}

    // region state

    /**
     * Whether an entity is in the realm's dimension at this moment.
     *
     * @param entity the entity
     * @return whether it stands in the realm
     */
    public static boolean isImprisoned(Entity entity) {
        return entity.m_9236_().m_46472_() == DIMENSION;
    }

    /**
     * Whether an entity carries the realm's held tag.
     *
     * @param entity the entity
     * @return whether it is held
     */
    public static boolean isHeld(Entity entity) {
        return entity.getPersistentData().m_128471_(HELD);
    }

    /**
     * Whether an entity is powerless under the realm's rule: imprisoned in the
     * realm itself, or held by it.
     *
     * @param entity the entity
     * @return whether it is powerless
     */
    public static boolean isPowerless(Entity entity) {
        return isImprisoned(entity) || isHeld(entity);
    }

    static void setHeld(Entity entity, boolean held) {
        if (held) entity.getPersistentData().m_128379_(HELD, true);
        else entity.getPersistentData().m_128473_(HELD);
    }

    /**
     * Who is currently imprisoned, if anyone.
     *
     * @param server the server
     * @return the prisoner
     */
    public static Optional<UUID> prisoner(MinecraftServer server) {
        return PrisonRealmData.of(server).prisoner();
    }

    /**
     * Whether the entity is that prisoner, compared by identity rather than by
     * location.
     *
     * @param server the server
     * @param entity the entity
     * @return whether it is the prisoner
     */
    static boolean isPrisoner(MinecraftServer server, Entity entity) {
        return server != null && prisoner(server).filter(entity.m_20148_()::equals).isPresent();
    }

    // endregion
    // region sealing and releasing

    /**
     * Seals a living target in the realm: interrupts its technique, removes its
     * Domain Expansion effect, keeps the cell loaded, builds the decor and
     * records the seal. A player's previous respawn point is saved and replaced
     * by the cell.
     *
     * @param target the living prisoner
     * @return whether the target was sealed and moved into the realm
     */
    public static boolean imprison(LivingEntity target) {
        MinecraftServer server = target.m_20194_();
        ServerLevel prison = server == null ? null : server.m_129880_(DIMENSION);
        PrisonRealmData data = server == null ? null : PrisonRealmData.of(server);
        // one prisoner only: a second capture while the realm holds someone fails
        if (prison == null || data.prisoner().isPresent() || !target.m_6084_() || isImprisoned(target)) return false;

        // The technique and Domain Expansion are removed before the move so neither carries into
        // the realm.
        JjcEntity.of(target).interruptTechnique();
        target.m_21195_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        holdCell(prison, true); // the cell must be loaded before anyone stands on it
        // Built after the cell chunk is forced, so the decor is written into a loaded chunk.
        PrisonDecor.ensureBuilt(prison, data);
        Vec3 cell = Vec3.m_82539_(CELL);

        if (target instanceof ServerPlayer player) {
            JjcReverseTechnique.stop(player);
            PrisonRealmData.Respawn previous = new PrisonRealmData.Respawn(
                    player.m_8963_(), Optional.ofNullable(player.m_8961_())
                    .orElse(server.m_129783_().m_220360_()), player.m_8962_(), player.m_8964_());
            // Sealed before teleporting; a failed move still leaves the realm marked as occupied.
            data.seal(player.m_20148_(), player.m_36316_().getName(), true,
                    server.m_129783_().m_46467_(), previous);
            // The cell becomes the forced respawn point, so a dying prisoner comes back inside.
            player.m_9158_(DIMENSION, CELL, 0, true, false);
            player.m_8999_(prison, cell.f_82479_, cell.f_82480_, cell.f_82481_, player.m_146908_(), 0f);
            return true;
        }
        data.seal(target.m_20148_(), target.m_7755_().getString(), false, server.m_129783_().m_46467_(), null);
        // A non-player is sealed even if the dimension change fails and returns null.
        return target.changeDimension(prison, to(cell)) != null;
    }

    /**
     * Releases the prisoner at a position in the given level. A player who is
     * offline is moved there on the next login.
     *
     * @param level the level to release into
     * @param exit the exit position
     * @return whether someone was released
     */
    public static boolean release(ServerLevel level, Vec3 exit) {
        MinecraftServer server = level.m_7654_();
        PrisonRealmData data = PrisonRealmData.of(server);
        Optional<UUID> prisoner = data.prisoner();
        if (prisoner.isEmpty()) return false;
        ServerLevel prison = server.m_129880_(DIMENSION);

        if (data.prisonerIsPlayer()) {
            ServerPlayer player = server.m_6846_().m_11259_(prisoner.get());
            if (player != null) {
                // The respawn point is restored before the teleport, while the player is still in
                // the realm.
                restoreRespawn(player, data.previousRespawn());
                player.m_8999_(level, exit.f_82479_, exit.f_82480_, exit.f_82481_, player.m_146908_(), 0f);
            } else data.setPendingExit(new PrisonRealmData.Exit(prisoner.get(), level.m_46472_(), exit,
                    data.previousRespawn().orElse(null)));
        } else if (prison != null) {
            Entity body = prison.m_8791_(prisoner.get());
            // A mob in an unloaded or missing body is not moved, yet the seal is still freed.
            if (body != null) body.changeDimension(level, to(exit));
        }
        if (prison != null) holdCell(prison, false);
        // Freed last, so the realm always reads empty after a release that had a prisoner.
        data.free();
        return true;
    }

    private static void holdCell(ServerLevel prison, boolean held) {
        // Chunk coordinates are block coordinates shifted right by 4; the cell at (0, 5, 0) is
        // chunk (0, 0).
        prison.m_8602_(CELL.m_123341_() >> 4, CELL.m_123343_() >> 4, held);
    }

    /**
     * Brings back a player released while offline and restores his respawn
     * point, as a release while online does.
     *
     * @param player the player
     */
    static void onLoggedIn(ServerPlayer player) {
        PrisonRealmData data = PrisonRealmData.of(player.f_8924_);
        // The exit is cleared even if its dimension no longer exists, so a login never retries.
        data.pendingExit().filter(exit -> exit.player().equals(player.m_20148_())).ifPresent(exit -> {
            ServerLevel level = player.f_8924_.m_129880_(exit.dimension());
            restoreRespawn(player, Optional.ofNullable(exit.respawn()));
            if (level != null) player.m_8999_(level, exit.pos().f_82479_, exit.pos().f_82480_, exit.pos().f_82481_,
                    player.m_146908_(), 0f);
            data.setPendingExit(null);
        });
    }

    // endregion
    // region sentences

    /**
     * Releases a time-limited prisoner whose sentence has run out, at the
     * overworld spawn.
     *
     * @param server the server
     */
    static void tick(MinecraftServer server) {
        PrisonRealmData data = PrisonRealmData.of(server);
        int max = data.maxDuration();
        // A max of 0 or less means no time limit; the time compared is overworld game time, the
        // same clock as sealedAt.
        if (max > 0 && data.prisoner().isPresent() && server.m_129783_().m_46467_() - data.sealedAt() >= max)
            release(server.m_129783_(), Vec3.m_82539_(server.m_129783_().m_220360_()));
    }

    private static void restoreRespawn(ServerPlayer player, Optional<PrisonRealmData.Respawn> respawn) {
        respawn.ifPresentOrElse(previous ->
                player.m_9158_(previous.dimension(), previous.pos(), previous.angle(), previous.forced(), false),
                () -> player.m_9158_(Level.f_46428_, null, 0, false, false));
    }

    private static ITeleporter to(Vec3 pos) {
        return new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel destination, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
                // Arrives with zero velocity and keeps its own facing.
                return new PortalInfo(pos, Vec3.f_82478_, entity.m_146908_(), entity.m_146909_());
            }

            @Override
            public boolean playTeleportSound(ServerPlayer player, ServerLevel source, ServerLevel destination) {
                return false;
            }
        };
    }

    // endregion
}
