package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.remains.Remnant;
import fr.miribex.jjkf3.repertoire.Repertoire;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.social.Allies;

import java.util.Comparator;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Rika and her bond to Yuta: who her master is, which copy moves she allows,
 * what she eats and copies for him, and whom she heals.
 */
public final class Rika {

    /** Persistent-data key holding the master's UUID. */
    private static final String OWNER = "OWNER_UUID";

    /** Persistent-data key holding the bonded Rika's UUID. */
    private static final String RIKA = "RIKA_UUID";

    /** The pair's bond id: both bodies carry the same value. */
    private static final String BOND = "friend_num";

    /** Okkotsu's innate technique id and the range of his copy-move slots. */
    private static final int OKKOTSU = 5;
    private static final int FIRST_COPY_MOVE = 5;
    private static final int LAST_COPY_MOVE = 7;

    /** Copy-move slots with their own requirements. */
    private static final int LOUDSPEAKER_MOVE = 5;
    private static final int RIKA_DHRUV_MOVE = 6;

    /** Techniques those slots require a Rika copy of. */
    private static final int INUMAKI = 3;
    private static final int DHRUV = 37;

    private static final double PRESENCE = 32.0;
    private static final double EATING_REACH = 3.5;
    private static final double APPETITE = 16.0;
    private static final double LUNGE = 0.6;
    private static final double HEALING_REACH = 8.0;
    private static final float HEALING_SHARE = 0.02F;
    private static final float MIN_HEALING = 1.0F;

    private Rika() {}

    /** Whether an Okkotsu copy move is refused; empty when the move is not
     *  Rika's business and the source's own gate stands. */
    public static Optional<Boolean> refusesCopyMove(Entity entity, int technique, int slot) {
        // Non-players, other techniques, slots outside 5..7 and a disabled feature all defer to
        // the source's own gate.
        if (!(entity instanceof Player)
                || technique != OKKOTSU || slot < FIRST_COPY_MOVE || slot > LAST_COPY_MOVE
                || !Jjkf3Features.RIKA.isEnabled(entity.m_9236_()))
            return Optional.empty();
        // A player that is not server-side, or not near his own connected Rika, is refused every
        // copy move in range.
        if (!(entity instanceof ServerPlayer player) || !isWith(player))
            return Optional.of(true);
        // Slot 7 is always refused; slot 5 needs a Rika copy of Inumaki's technique and no
        // loudspeaker already held, slot 6 a Rika copy of Dhruv's.
        Boolean answer = switch (slot) {
            case LOUDSPEAKER_MOVE -> !hasCopied(player, INUMAKI) || hasLoudspeaker(player);
            case RIKA_DHRUV_MOVE -> !hasCopied(player, DHRUV);
            default -> true;
        };
        return Optional.of(answer);
    }

    /** Did Yuta take this technique off Rika? */
    private static boolean hasCopied(Player yuta, int technique) {
        // An entry learned any other way does not count, so a technique Yuta holds from elsewhere
        // still keeps these slots shut.
        return Repertoire.entry(yuta, technique)
                .filter(entry -> entry.source() == Repertoire.Source.RIKA_COPY)
                .isPresent();
    }

    private static boolean hasLoudspeaker(Player yuta) {
        return yuta.m_150109_().m_36063_(new ItemStack(JujutsucraftModItems.LOUDSPEAKER.get()));
    }

    /** Removes every loudspeaker from an Okkotsu player who is not with his Rika. */
    static void silenceLoudspeaker(ServerPlayer yuta) {
        // Cheap early exit: players without a loudspeaker are skipped before the technique and
        // proximity lookups.
        if (!hasLoudspeaker(yuta)) return;
        // Only Okkotsu players lose loudspeakers, and only while away from Rika; the -1 clears
        // every matching stack.
        if (JjcPlayer.of(yuta).filter(jjc -> jjc.innateTechnique() == OKKOTSU).isPresent()
                && !isWith(yuta))
            yuta.m_150109_().m_36022_(stack -> stack.m_150930_(JujutsucraftModItems.LOUDSPEAKER.get()), -1,
                    yuta.f_36095_.m_39730_());
    }

    public static boolean isRika(Entity entity) {
        return entity instanceof RikaEntity || entity instanceof Rika2Entity;
    }

    /** A whole Rika, not a partial one. */
    public static boolean isConnected(Entity entity) {
        return isRika(entity) && !PartialRika.isPartial(entity);
    }

    public static boolean keepsWeapons(Entity entity) {
        // Only a whole Rika2 hands out weapons; a partial one never does.
        return entity instanceof Rika2Entity && isConnected(entity);
    }

    /** The living Rika bonded to this entity, if it is loaded and carries the same bond id. */
    static Optional<LivingEntity> of(LivingEntity yuta) {
        // A missing bond reads as 0, which means no bond, so no lookup is made.
        double bond = yuta.getPersistentData().m_128459_(BOND);
        if (bond == 0 || !(yuta.m_9236_() instanceof ServerLevel level)) return Optional.empty();
        try {
            // A missing RIKA key reads as an empty string, which fails to parse and lands in the
            // catch below.
            Entity rika = level.m_8791_(UUID.fromString(yuta.getPersistentData().m_128461_(RIKA)));
            // The bond ids must match on both bodies, so a stale UUID pointing at another Rika is
            // rejected.
            return rika instanceof LivingEntity living && isRika(rika)
                    && rika.getPersistentData().m_128459_(BOND) == bond
                    ? Optional.of(living) : Optional.empty();

        } catch (IllegalArgumentException notARika) {

            return Optional.empty();
        }
    }

    /** Whose Rika this is: looked up by the stored owner UUID, falling back to
     *  the player list; without a stored owner, the nearest Okkotsu player. */
    static Optional<LivingEntity> master(LivingEntity rika) {
        String owner = rika.getPersistentData().m_128461_(OWNER);
        if (!(rika.m_9236_() instanceof ServerLevel level)) return Optional.empty();
        // With no stored owner, the nearest Okkotsu player within 32 blocks is taken, and the
        // result can change as players move.
        if (owner.isEmpty())
            return level.m_6443_(ServerPlayer.class,
                            rika.m_20191_().m_82400_(PRESENCE),
                            player -> JjcPlayer.of(player)
                                    .filter(jjc -> jjc.innateTechnique() == OKKOTSU).isPresent())
                    .stream()
                    .min(Comparator.comparingDouble(rika::m_20280_))
                    .map(LivingEntity.class::cast);
        try {
            Entity master = level.m_8791_(UUID.fromString(owner));
            // An owner not found in this level is looked up among all online players, so a master
            // in another dimension is still found.
            if (master == null) master = level.m_7654_().m_6846_().m_11259_(UUID.fromString(owner));
            return master instanceof LivingEntity living ? Optional.of(living) : Optional.empty();
        } catch (IllegalArgumentException malformed) {

            return Optional.empty();
        }
    }

    /** A connected Rika2 refills her living master's cursed energy while he is nearby. */
    public static void shareCursedEnergy(LivingEntity rika) {
        if (!(rika instanceof Rika2Entity) || !isConnected(rika)) return;
        // Only a living player master within 32 blocks is refilled; a mob master never is.
        master(rika).filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast)
                .filter(p -> p.m_6084_() && p.m_20270_(rika) <= PRESENCE)
                .flatMap(JjcPlayer::of)
                .ifPresent(JjcPlayer::refillCursedEnergy);
    }

    /** Moves Rika toward her next meal, devouring it once within reach. */
    public static void hunt(LivingEntity rika) {
        // A partial Rika never hunts.
        Optional<Remnant> target = PartialRika.isPartial(rika) ? Optional.empty() : meal(rika);
        if (target.isEmpty()) return;
        Remnant meal = target.get();
        Vec3 toMeal = meal.entity().m_20182_().m_82546_(rika.m_20182_());
        double distance = toMeal.m_165924_();
        // At 3.5 blocks or closer she eats instead of moving, and without a master the meal is
        // left untouched.
        if (distance <= EATING_REACH) { master(rika).ifPresent(yuta -> devour(rika, yuta, meal)); return; }

        // Each tick moves at most 0.6 blocks, and never past the meal: 2 blocks away gives a 0.6
        // step, 0.4 away gives 0.4.
        Vec3 step = toMeal.m_82541_().m_82490_(Math.min(LUNGE, distance));
        rika.m_6034_(rika.m_20185_() + step.f_82479_, rika.m_20186_() + step.f_82480_, rika.m_20189_() + step.f_82481_);

        // Yaw from the horizontal offset in Minecraft's convention; body, head and yaw are set
        // together so the model does not twist.
        float face = (float) Math.toDegrees(Math.atan2(-toMeal.f_82479_, toMeal.f_82481_));
        rika.m_146922_(face);
        rika.m_5616_(face);
        rika.f_20883_ = face;
    }

    /** The nearest remnant that is not her master's and whose technique he has not already learned. */
    static Optional<Remnant> meal(LivingEntity rika) {
        Optional<LivingEntity> master = master(rika);
        Optional<UUID> yuta = master.map(LivingEntity::m_20148_);
        return Remnant.within(rika.m_9236_(), rika.m_20191_().m_82400_(APPETITE)).stream()
                .filter(remnant -> yuta.isEmpty() || !remnant.owner().equals(yuta))
                .filter(remnant -> master.filter(y -> alreadyCopied(y, remnant)).isEmpty())
                .min(Comparator.comparingDouble(remnant -> rika.m_20280_(remnant.entity())));
    }

    /** Eats a meal within reach, then heals her living master and his allies nearby. */
    public static void tick(LivingEntity rika) {
        Optional<LivingEntity> found = master(rika);
        if (found.isEmpty()) return;
        LivingEntity yuta = found.get();
        // Eating happens even if the master is dead; only the healing below needs him alive.
        meal(rika).filter(remnant -> !PartialRika.isPartial(rika))
                .filter(remnant -> remnant.entity().m_20182_()
                        .m_82546_(rika.m_20182_()).m_165924_() <= EATING_REACH)
                .ifPresent(remnant -> devour(rika, yuta, remnant));
        if (!yuta.m_6084_()) return;

        // The master is healed only within 8 blocks; allies are gathered in Rika's 8-block box,
        // excluding him and her.
        if (yuta.m_20270_(rika) <= HEALING_REACH) soothe(rika, yuta);
        rika.m_9236_().m_6443_(LivingEntity.class, rika.m_20191_().m_82400_(HEALING_REACH),
                        near -> !(near == yuta) && !(near == rika) && near.m_6084_()
                                && Allies.isAlly(yuta, near))
                .forEach(near -> soothe(rika, near));
    }

    /** Heals a share of the target's maximum health, at least one point. */
    private static void soothe(LivingEntity rika, LivingEntity near) {
        // Full-health targets are skipped, so the particle only shows when healing is applied.
        if (near.m_21223_() >= near.m_21233_()) return;
        // 2% of max health, floored at 1: a 20-health target gets 1, a 200-health target gets 4.
        near.m_5634_(Math.max(MIN_HEALING, near.m_21233_() * HEALING_SHARE));
        if (rika.m_9236_() instanceof ServerLevel level)
            level.m_8767_(ParticleTypes.f_123750_,
                    near.m_20185_(), near.m_20186_() + near.m_20206_() + 0.2, near.m_20189_(),
                    1, 0.2, 0.1, 0.2, 0);
    }

    /** Consumes the meal and, for a player master, adds its technique to his repertoire. */
    static void devour(LivingEntity rika, LivingEntity yuta, Remnant meal) {
        OptionalInt technique = technique(meal);
        // The position is read before consume, since the remnant entity may be gone afterwards.
        Vec3 at = meal.entity().m_20182_();
        meal.consume();
        if (rika.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123765_,
                    at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 15, 0.3, 0.2, 0.3, 0.02);
            level.m_5594_(null, rika.m_20183_(), SoundEvents.f_11912_, SoundSource.HOSTILE, 1.2f, 0.5f);
        }
        // A mob master still gets the meal eaten but learns nothing.
        if (!(yuta instanceof ServerPlayer player)) return;
        if (technique.isEmpty()) { player.m_5661_(Component.m_237115_("message.jjkf3.rika.nothing"), true); return; }
        Component name = PlayableTechnique.byId(technique.getAsInt())
                .map(PlayableTechnique::title)
                .orElse(Component.m_237113_(String.valueOf(technique.getAsInt())));
        // A false result means the technique was already known, which picks the "known" message.
        boolean learned = Repertoire.add(player, technique.getAsInt(), Repertoire.Source.RIKA_COPY);
        player.m_5661_(Component.m_237110_(
                learned ? "message.jjkf3.rika.copied" : "message.jjkf3.rika.known", name), true);
    }

    private static boolean alreadyCopied(LivingEntity master, Remnant remnant) {
        OptionalInt technique = technique(remnant);
        return master instanceof Player player
                && technique.isPresent() && Repertoire.entry(player, technique.getAsInt()).isPresent();
    }

    /** The remnant's technique, unless it is missing, not positive, or Okkotsu's own. */
    static OptionalInt technique(Remnant remnant) {
        OptionalInt technique = remnant.technique();
        // Ids of 0 or below, and Okkotsu's own id of 5, are treated as no technique.
        return technique.isPresent() && technique.getAsInt() > 0 && technique.getAsInt() != OKKOTSU
                ? technique : OptionalInt.empty();
    }

    /** Whether a living, connected Rika of this player's is nearby. */
    public static boolean isWith(ServerPlayer yuta) {
        // The player must be the resolved master, so a Rika of the nameless-owner fallback counts
        // only for the nearest Okkotsu player.
        return !yuta.m_9236_().m_6443_(LivingEntity.class,
                        yuta.m_20191_().m_82400_(PRESENCE),
                        entity -> isConnected(entity) && entity.m_6084_()
                                && master(entity).filter(yuta::equals).isPresent())
                .isEmpty();
    }
}
