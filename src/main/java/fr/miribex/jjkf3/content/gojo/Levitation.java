package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.LevitationPacket;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/** 五条悟の無下限浮遊 / Gojo levitating on Infinity. */
public final class Levitation {

    /** Persistent flag set while levitating. */
    private static final String KEY = "jjkf3:levitating";

    /** The player's Y on the previous levitating tick. */
    private static final String LAST_Y = "jjkf3:levitation_y";

    /** A climb per tick above this counts as rising rather than standing. */
    private static final double RISING = 0.05;

    /** Cursed energy drained each second while levitating. */
    private static final double COST_PER_SECOND = 8.0;

    private static final int SECOND = 20;

    /** Slow falling granted when levitation ends. */
    private static final int LANDING_TICKS = 80;

    private static final DustParticleOptions INFINITY =
            new DustParticleOptions(new Vector3f(0.55F, 0.75F, 1.0F), 0.7F);

    private Levitation() {}

    public static boolean isLevitating(ServerPlayer player) {
        return player.getPersistentData().m_128471_(KEY);
    }

    /** Starts levitating if not already, otherwise stops. */
    static void toggle(ServerPlayer gojo) {
        if (isLevitating(gojo)) {
            stop(gojo);
        } else {
            start(gojo);
        }
    }

    /** Lifts him; starting costs nothing, the upkeep is drained in {@link #tick}. */
    static void start(ServerPlayer gojo) {
        gojo.getPersistentData().m_128379_(KEY, true);
        hold(gojo, true);
        gojo.m_5661_(Component.m_237115_("message.jjkf3.levitation.start"), true);
    }

    public static void stop(ServerPlayer gojo) {
        // Guard keeps repeated stops, as on death then logout, from granting slow falling again or
        // resending packets.
        if (!isLevitating(gojo)) {
            return;
        }
        gojo.getPersistentData().m_128473_(KEY);
        // LAST_Y is removed so the next start does not compare against a stale height and
        // misreport rising.
        gojo.getPersistentData().m_128473_(LAST_Y);
        hold(gojo, false);
        // Keeps a stop in mid-air from becoming a deadly fall.
        gojo.m_7292_(new MobEffectInstance(MobEffects.f_19591_, LANDING_TICKS, 0, false, false));
    }

    private static void hold(ServerPlayer gojo, boolean levitating) {
        // Gravity is turned off for every player, including creative, so the body hangs still.
        gojo.m_20242_(levitating);
        // Creative and spectator players keep their own flight abilities.
        if (!gojo.m_7500_() && !gojo.m_5833_()) {
            gojo.m_150110_().f_35936_ = levitating;
            // Forces flying off so mayfly only permits flight; the player must start flying
            // himself.
            gojo.m_150110_().f_35935_ = false;
            // Sends the changed abilities to the client, which would otherwise not allow flight.
            gojo.m_6885_();
        }
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> gojo),
                new LevitationPacket(levitating));
    }

    /**
     * While levitating, reports the player as standing on the ground unless he
     * rose by more than {@link #RISING} since the previous tick.
     */
    static void standOnInfinity(ServerPlayer gojo) {
        if (!isLevitating(gojo)) {
            return;
        }
        // With no previous Y, as on the first tick, the player counts as standing.
        boolean rising = gojo.getPersistentData().m_128441_(LAST_Y)
                && gojo.m_20186_() - gojo.getPersistentData().m_128459_(LAST_Y) > RISING;
        gojo.getPersistentData().m_128347_(LAST_Y, gojo.m_20186_());
        // Reporting on-ground lets a levitating player jump or act as if grounded while not
        // rising.
        gojo.m_6853_(!rising);
    }

    /**
     * Clears fall distance every tick; once a second drains cursed energy,
     * ending levitation when there is not enough (except in creative), and
     * shows particles under the player.
     */
    static void tick(ServerPlayer gojo) {
        if (!isLevitating(gojo)) {
            return;
        }
        // Cleared every tick so fall damage never accumulates while hovering.
        gojo.f_19789_ = 0.0F;

        // Upkeep runs once per 20 ticks; a player whose tick count is not a multiple of 20 pays
        // nothing that tick.
        if (gojo.f_19797_ % SECOND != 0) {
            return;
        }
        boolean exhausted = JjcPlayer.of(gojo)
                .map(jjc -> {
                    // Energy is only taken when the full 8 is available; a partial balance is left
                    // as is and ends levitation.
                    if (jjc.cursedEnergy() < COST_PER_SECOND) {
                        return true;
                    }
                    jjc.changeCursedEnergy(-COST_PER_SECOND);
                    return false;
                })
                .orElse(true);

        // Creative players keep levitating even when exhausted, but are still charged when they
        // have enough.
        if (exhausted && !gojo.m_7500_()) {
            stop(gojo);
            gojo.m_5661_(Component.m_237115_("message.jjkf3.levitation.exhausted"), true);
            return;
        }

        if (gojo.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(INFINITY, gojo.m_20185_(), gojo.m_20186_() - 0.1, gojo.m_20189_(), 4, 0.3, 0.05, 0.3, 0.0);
        }
    }
}
