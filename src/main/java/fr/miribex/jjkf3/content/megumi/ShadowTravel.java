package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.ShadowDivePacket;
import fr.miribex.jjkf3.technique.Aiming;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * <p>
 *     Le voyage par l'ombre de Megumi: il s'enfonce dans l'ombre à ses pieds, puis ressurgit derrière sa
 *     cible, ou devant elle si derrière est obstrué.</p>
 *
 * <p>
 *     Pendant tout le voyage, Megumi reste figé à son ancre.</p>
 */
public final class ShadowTravel {
    /** La distance derrière la cible où Megumi ressurgit. */
    private static final double BEHIND = 1.2;

    /** Chaque voyage en cours, par entité. Jamais persisté. */
    private static final Map<UUID, Journey> JOURNEYS = new HashMap<>();

    private ShadowTravel() {}

    // ---
    // Le choix de la cible.
    // ---

    /**
     * Désigne la cible du voyage: une entité vivante, en vie et non spectatrice, visée dans la portée.
     *
     * @param megumi le joueur
     * @return la cible fixée par son regard, dans la portée du voyage
     */
    public static Optional<Entity> aimedTarget(Player megumi) {
        return Aiming.aimed(megumi, Jjkf3Config.shadows().travelRange(),
                candidate -> candidate instanceof LivingEntity && candidate.m_6084_() && !candidate.m_5833_());
    }

    /**
     * @param entity une entité
     * @return {@code true} si elle est en plein voyage
     */
    public static boolean isTravelling(Entity entity) {
        return JOURNEYS.containsKey(entity.m_20148_());
    }

    // ---
    // Le plongeon.
    // ---

    /**
     * Engage le voyage: Megumi plonge dans l'ombre là où il se tient.
     *
     * @param megumi l'entité qui plonge
     * @param target sa cible
     */
    public static void start(LivingEntity megumi, Entity target) {
        // Any journey already in progress for this entity is replaced, which restarts its tick
        // count.
        JOURNEYS.put(megumi.m_20148_(), new Journey(target, megumi.m_20182_()));
        Shadows.burst((ServerLevel) megumi.m_9236_(), megumi.m_20182_());
        if (megumi instanceof ServerPlayer player) {
            // Starting a journey first brings the player out of hiding in the shadows.
            ShadowHiding.emerge(player);
            Animations.play(player, "shadow_dive");
        }
        Jjkf3Network.sendToTrackingAndSelf(megumi, new ShadowDivePacket(megumi.m_19879_(),
                ShadowDivePacket.Phase.DIVE, Jjkf3Config.shadows().diveTicks()));
    }

    /**
     * Mène le voyage: Megumi reste figé à son ancre; au bout de la plongée il ressurgit près de la cible,
     * et le voyage s'achève après une durée égale.
     *
     * @param megumi l'entité en voyage
     */
    public static void tick(LivingEntity megumi) {
        Journey journey = JOURNEYS.get(megumi.m_20148_());
        if (journey == null) {
            return;
        }
        int dive = Jjkf3Config.shadows().diveTicks();
        journey.ticks++;
        // Velocity and fall distance are reset every tick, so the frozen entity takes no fall
        // damage when released.
        megumi.m_20256_(Vec3.f_82478_);
        megumi.f_19789_ = 0.0F;
        // A squared distance of 0.0025 is 0.05 blocks. Smaller drifts are ignored to avoid
        // teleporting every tick.
        if (megumi.m_20182_().m_82557_(journey.anchor) > 0.0025) {
            megumi.m_6021_(journey.anchor.f_82479_, journey.anchor.f_82480_, journey.anchor.f_82481_);
        }
        Shadows.puddle((ServerLevel) megumi.m_9236_(), journey.anchor);
        // With diveTicks at 20, the player resurfaces at tick 20 and the journey ends at tick 40.
        // The anchor has already moved to the exit for the second half.
        if (journey.ticks == dive) {
            resurface(megumi, journey, dive);
        } else if (journey.ticks >= dive * 2) {
            JOURNEYS.remove(megumi.m_20148_());
            Jjkf3Network.sendToTrackingAndSelf(megumi,
                    new ShadowDivePacket(megumi.m_19879_(), ShadowDivePacket.Phase.NONE, 0));
        }
    }

    /**
     * Fait ressurgir Megumi près de sa cible, tourné vers elle, si la cible est encore en vie dans le même
     * monde; sinon il ressort là où il avait plongé.
     *
     * @param megumi l'entité en voyage
     * @param journey son voyage
     * @param dive la durée de la plongée, donc de la remontée
     */
    private static void resurface(LivingEntity megumi, Journey journey, int dive) {
        ServerLevel level = (ServerLevel) megumi.m_9236_();
        Entity target = journey.target;
        // A dead, removed or cross-dimension target leaves the anchor at the dive point, so the
        // player rises where they went down.
        if (target.m_6084_() && !target.m_213877_() && target.m_9236_() == level) {
            journey.anchor = exit(megumi, target);
            // Orientation vers la cible.
            float yaw = (float) (Mth.m_14136_(target.m_20189_() - journey.anchor.f_82481_,
                    target.m_20185_() - journey.anchor.f_82479_) * 57.2957763671875) - 90.0F;
            if (megumi instanceof ServerPlayer player) {
                // Players must be teleported through the connection; setting the position directly
                // would not sync with the client.
                player.m_8999_(level, journey.anchor.f_82479_, journey.anchor.f_82480_, journey.anchor.f_82481_,
                        yaw, player.m_146909_());
            } else {
                megumi.m_7678_(journey.anchor.f_82479_, journey.anchor.f_82480_, journey.anchor.f_82481_, yaw,
                        megumi.m_146909_());
            }
            // The head and body yaw are set as well, so that the model faces the target right
            // away.
            megumi.m_5616_(yaw);
            megumi.f_20883_ = yaw;
        }
        Shadows.burst(level, journey.anchor);
        if (megumi instanceof ServerPlayer player) {
            Animations.play(player, "shadow_rise");
        }
        Jjkf3Network.sendToTrackingAndSelf(megumi,
                new ShadowDivePacket(megumi.m_19879_(), ShadowDivePacket.Phase.RISE, dive));
    }

    /**
     * Le point de sortie: derrière la cible, sinon devant elle, sinon sur la cible elle-même.
     *
     * @param megumi l'entité en voyage
     * @param target la cible
     * @return la première position libre, ou la position de la cible
     */
    private static Vec3 exit(LivingEntity megumi, Entity target) {
        // facing is the target's horizontal look vector; subtracting it gives the spot behind the
        // target.
        Vec3 facing = Vec3.m_82498_(0.0F, target.m_146908_());
        for (Vec3 candidate : new Vec3[] {
                target.m_20182_().m_82546_(facing.m_82490_(BEHIND)),
                target.m_20182_().m_82549_(facing.m_82490_(BEHIND))}) {
            // The entity's box is moved to the candidate and tested for free space. When neither
            // spot is free, the player lands on the target's own position.
            if (megumi.m_9236_().m_45756_(megumi, megumi.m_20191_().m_82383_(candidate.m_82546_(megumi.m_20182_())))) {
                return candidate;
            }
        }
        return target.m_20182_();
    }

    /**
     * Abandonne le voyage d'une entité, sans sortie.
     *
     * @param megumi l'entité concernée
     */
    static void abandon(Entity megumi) {
        // Removing the journey sends no packet, so the client phase is not reset here.
        JOURNEYS.remove(megumi.m_20148_());
    }

    /**
     * Le suivi d'un voyage: la cible, l'ancre où Megumi est figé, la durée écoulée.
     */
    private static final class Journey {
        /** La cible près de laquelle Megumi ressurgit. */
        private final Entity target;
        /** Où Megumi est figé: là où il a plongé, puis près de la cible. */
        private Vec3 anchor;
        /** Les ticks écoulés depuis le début de la plongée. */
        private int ticks;

        Journey(Entity target, Vec3 anchor) {
            this.target = target;
            this.anchor = anchor;
        }
    }
}
