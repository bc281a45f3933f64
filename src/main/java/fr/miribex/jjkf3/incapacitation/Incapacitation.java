/*
 * Keeps a player's incapacitation as a compound tag in their persistent data: the reason name, the
 * absolute end game time and the total duration. start writes the tag, interrupts techniques and
 * forces the lying pose. end removes the tag and clears the pose. Both finish by sending the
 * player an IncapacitationPacket through sync. state reads the tag, but defers to
 * ClientIncapacitation when the level's m_5776_ is true. resume and showTo replay the pose for a
 * player who logs in or a viewer who starts tracking.
 */
package fr.miribex.jjkf3.incapacitation;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.network.IncapacitationPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PlayerPosePacket;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public final class Incapacitation {
    private static final String KEY = "jjkf3:incapacitation";
    private static final String REASON = "Reason";
    private static final String UNTIL = "Until";
    private static final String DURATION = "Duration";

    /**
     * The lying look reuses the swimming pose, both for the forced pose and for what viewers are
     * sent.
     */
    private static final Pose LYING = Pose.SWIMMING;

    /**
     * Mobs within this many blocks of the player's bounding box lose the player as their target.
     */
    private static final double FORGET_RADIUS = 64.0D;

    private Incapacitation() {
    }

    public record State(IncapacitationReason reason, long until, int duration) {
        public int remainingTicks(long gameTime) {
            // The result is clamped at zero: with until 1040, game time 1000 gives 40, and game
            // time 1050 gives 0 rather than -10.
            return (int) Math.max(until - gameTime, 0L);
        }
    }

    public static void start(ServerPlayer player, IncapacitationReason reason, int ticks) {
        CompoundTag data = new CompoundTag();
        data.m_128359_(REASON, reason.name());
        // The end is stored as an absolute time, so game time 1000 with 60 ticks stores 1040,
        // while DURATION keeps the 60.
        data.m_128356_(UNTIL, player.m_9236_().m_46467_() + ticks);
        data.m_128405_(DURATION, ticks);
        player.getPersistentData().m_128365_(KEY, data);

        // The tag is written first, so the sync inside apply already reads the new state.
        JjcEntity.of(player).interruptTechnique();
        JjcReverseTechnique.stop(player);
        player.m_5810_();

        // Only reasons flagged seemsDead make nearby mobs drop the player as a target.
        if (reason.seemsDead()) {
            forgetBy(player);
        }
        apply(player);
    }

    public static void end(ServerPlayer player) {
        player.getPersistentData().m_128473_(KEY);
        player.setForcedPose(null);
        Jjkf3Network.sendToTrackingAndSelf(player, new PlayerPosePacket(player.m_19879_(), Optional.empty()));
        // The tag is removed before this, so sync finds no state and sends
        // IncapacitationPacket.none.
        sync(player);
    }

    public static void resume(ServerPlayer player) {
        if (state(player).isPresent()) {
            apply(player);
        }
    }

    public static void showTo(ServerPlayer player, ServerPlayer viewer) {
        if (state(player).isPresent()) {
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    new PlayerPosePacket(player.m_19879_(), Optional.of(LYING)));
        }
    }

    public static Optional<State> state(Player player) {
        // When m_5776_ is true the persistent tag is not read, and the snapshot received by
        // ClientIncapacitation answers instead.
        if (player.m_9236_().m_5776_()) {
            return ClientIncapacitation.state(player);
        }
        CompoundTag data = player.getPersistentData();
        // Type 10 is the NBT compound type, so a missing entry, or one of another type, counts as
        // not incapacitated.
        if (!data.m_128425_(KEY, 10)) {
            return Optional.empty();
        }
        CompoundTag state = data.m_128469_(KEY);
        return Optional.of(new State(
                IncapacitationReason.valueOf(state.m_128461_(REASON)),
                state.m_128454_(UNTIL),
                state.m_128451_(DURATION)));
    }

    public static boolean isIncapacitated(Player player) {
        return state(player).isPresent();
    }

    public static boolean seemsDead(Player player) {
        return state(player).filter(state -> state.reason().seemsDead()).isPresent();
    }

    private static void apply(ServerPlayer player) {
        player.setForcedPose(LYING);
        Jjkf3Network.sendToTrackingAndSelf(player, new PlayerPosePacket(player.m_19879_(), Optional.of(LYING)));
        sync(player);
    }

    private static void forgetBy(ServerPlayer player) {
        player.m_9236_().m_6443_(Mob.class,
                        player.m_20191_().m_82400_(FORGET_RADIUS), mob -> mob.m_5448_() == player)
                .forEach(mob -> mob.m_6710_(null));
    }

    private static void sync(ServerPlayer player) {
        IncapacitationPacket packet = state(player)
                .map(state -> new IncapacitationPacket(state.reason(), state.duration(), state.remainingTicks(player.m_9236_().m_46467_())))
                .orElseGet(IncapacitationPacket::none);
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
