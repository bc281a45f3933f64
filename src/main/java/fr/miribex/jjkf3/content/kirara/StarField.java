package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.config.Jjkf3Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The bearers of one wielder's stars and the coins in flight.
 *
 * <p>Every tick, bearers in contact reach one another's star. A mobile bearer with an anchor of the
 * same star is drawn toward it once far enough apart, and the two collide on contact. Bearers of
 * different stars that may not approach one another ({@link Bearer#mayApproach}) are kept apart.
 */
final class StarField {

    /** Extra distance, in blocks, beyond the two radii at which bearers count as touching. */
    private static final double CONTACT = 0.4;
    /** The least push, in blocks per tick, out of another bearer's barrier. */
    private static final double REPEL = 0.25;
    /** Fraction of the mover's velocity kept after a Rendezvous collision. */
    private static final double AFTER_IMPACT = 0.2;
    /** Ticks between the small bursts that mark a star on its bearer. */
    private static final int SPARK_INTERVAL = 10;

    private final LivingEntity owner;
    private final List<Bearer> bearers = new ArrayList<>();
    private final List<Coin> coins = new ArrayList<>();

    StarField(LivingEntity owner) {
        this.owner = owner;
    }

    LivingEntity owner() {
        return owner;
    }

    List<Bearer> bearers() {
        return bearers;
    }

    boolean isEmpty() {
        return bearers.isEmpty() && coins.isEmpty();
    }

    void add(Bearer bearer) {
        bearers.add(bearer);
    }

    void add(Coin coin) {
        coins.add(coin);
    }

    Optional<Bearer.Being> being(LivingEntity entity) {
        return bearers.stream()
                .filter(b -> b instanceof Bearer.Being being && being.entity() == entity)
                .map(Bearer.Being.class::cast)
                .findFirst();
    }

    void removeBeing(LivingEntity entity) {
        bearers.removeIf(b -> b instanceof Bearer.Being being && being.entity() == entity);
    }

    void clear() {
        coins.forEach(Coin::discard);
        coins.clear();
        bearers.clear();
    }

    void tick(ServerLevel level) {
        final var now = level.m_46467_();
        // Expired and gone bearers are dropped before contact and movement, so neither is ever
        // reached, drawn toward or collided with this tick.
        bearers.removeIf(b -> b.isExpired(now) || b.isGone(level));
        // A coin whose tick returns false is removed; the bearer that threw it stops being held
        // back from moving on the same tick.
        coins.removeIf(c -> !c.tick(level));

        touch();
        // Iterates a snapshot so a bearer pushed or collided this tick cannot disturb the loop
        // over the live list.
        for (final var mover : List.copyOf(bearers)) {
            if (mover.isMobile() && !isFlyingBehindACoin(mover)) move(level, mover);
        }
        // Game time modulo the interval fires once every 10 ticks for all bearers together.
        if (now % SPARK_INTERVAL == 0) sparks(level);
    }

    /** Whether the bearer is a being whose thrown coin is still in flight. */
    private boolean isFlyingBehindACoin(Bearer bearer) {
        return bearer instanceof Bearer.Being being
                && coins.stream().anyMatch(coin -> coin.thrower() == being.entity());
    }

    /** Bearers in contact reach one another's star. */
    private void touch() {
        // Every ordered pair is visited, so each side of a touching pair reaches the other's star,
        // and a bearer touching several others reaches all their stars.
        for (final var a : bearers) {
            for (final var b : bearers) {
                if (a == b || !inContact(a, b)) continue;
                a.reach(b.star());
            }
        }
    }

    private void move(ServerLevel level, Bearer mover) {
        var velocity = mover.velocity();
        var changed = false;

        final var anchor = anchorOf(mover);
        if (anchor.isEmpty()) {
            mover.setDrawn(false);
        } else {
            final var direct = anchor.get();
            final var toward = direct.center().m_82546_(mover.center());
            final var distance = toward.m_82553_();
            // The draw only starts beyond the rendezvous distance and, once started, holds until a
            // collision or loss of anchor, so the sound plays once per approach.
            if (!mover.isDrawn() && distance > Jjkf3Config.kirara().rendezvousDistance()) {
                mover.setDrawn(true);
                final var at = mover.center();
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.0f, 1.4f);
            }

            if (mover.isDrawn()) {
                if (inContact(mover, direct)) {
                    collide(level, mover, direct);
                    velocity = velocity.m_82490_(AFTER_IMPACT);
                } else {
                    // Moves at most the configured speed but never past the anchor; the floor on
                    // distance avoids dividing by zero when centers coincide. At speed 1.5 and
                    // distance 0.6 the step is 0.6 blocks.
                    velocity = toward.m_82490_(Math.min(Jjkf3Config.kirara().rendezvousSpeed(), distance) / Math.max(distance, 0.0001));
                }
                changed = true;
            }
        }

        for (final var other : bearers) {
            // A drawn bearer ignores barriers so it can always reach its anchor; bearers of the
            // same star never bar each other.
            if (other == mover || other.star() == mover.star() || mover.isDrawn()) continue;
            final var toward = other.center().m_82546_(mover.center());
            final var distance = toward.m_82553_();
            if (distance <= 0.0001 || !isBarred(mover, other)) continue;
            final var reach = Jjkf3Config.kirara().barrierRadius() + other.radius();
            if (distance < reach) {
                // The away vector is normalized here, so repel gets a unit direction.
                velocity = repel(velocity, toward.m_82490_(1 / distance), distance, other);
                changed = true;
            }
        }

        if (changed) mover.push(velocity);
    }

    /** The other bearer of the same star with the highest output not below the mover's, nearest first on ties. */
    private Optional<Bearer> anchorOf(Bearer mover) {
        // Only bearers with output at least the mover's qualify, so the strongest bearer of a star
        // has no anchor unless tied. Distance is reversed so max picks the nearest among equal
        // outputs.
        return bearers.stream()
                .filter(b -> b != mover && b.star() == mover.star() && b.output() >= mover.output())
                .max(Comparator
                        .comparingDouble(Bearer::output)
                        .thenComparing(Comparator
                                .comparingDouble((Bearer b) -> b.center().m_82554_(mover.center()))
                                .reversed()));
    }

    /**
     * Both sides are undrawn so neither is pulled again until the rendezvous distance is exceeded
     * anew.
     */
    private static void collide(ServerLevel level, Bearer mover, Bearer other) {
        mover.setDrawn(false);
        other.setDrawn(false);

        final var impact = (float) Jjkf3Config.kirara().rendezvousImpact();
        if (mover instanceof Bearer.Being being) {
            being.entity().m_6469_(level.m_269111_().m_269515_(), impact);
        }
        if (other instanceof Bearer.Being being) {
            being.entity().m_6469_(level.m_269111_().m_269515_(), impact);
        }
        final var at = mover.center();
        level.m_8767_(ParticleTypes.f_123797_, at.f_82479_, at.f_82480_, at.f_82481_, 12, 0.3, 0.3, 0.3, 0.2);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    /** Neither bearer may approach the other's star. */
    private static boolean isBarred(Bearer a, Bearer b) {
        return !a.mayApproach(b.star()) && !b.mayApproach(a.star());
    }

    private static Vec3 repel(Vec3 velocity, Vec3 away, double distance, Bearer other) {
        // Only the component heading into the barrier is removed; motion along or away from it is
        // kept.
        final var inward = velocity.m_82526_(away);
        final var kept = inward > 0 ? velocity.m_82546_(away.m_82490_(inward)) : velocity;
        final var overlap = Jjkf3Config.kirara().barrierRadius() + other.radius() - distance;
        // The push is half the overlap, but never below REPEL. With reach 3 and distance 2 the
        // overlap is 1, so the push is max(0.25, 0.5) = 0.5.
        return kept.m_82546_(away.m_82490_(Math.max(REPEL, overlap * 0.5)));
    }

    /**
     * Touching includes a CONTACT margin beyond the two radii, so bearers count as touching
     * slightly before their radii overlap.
     */
    private static boolean inContact(Bearer a, Bearer b) {
        return a.center().m_82554_(b.center()) <= a.radius() + b.radius() + CONTACT;
    }

    private void sparks(ServerLevel level) {
        for (final var bearer : bearers) {
            if (bearer instanceof Bearer.Being being) {
                final var entity = being.entity();
                level.m_8767_(ParticleTypes.f_123810_,
                        entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.4, entity.m_20189_(), 2, 0.1, 0.05, 0.1, 0.01);
            } else if (bearer instanceof Bearer.Place place) {
                final var at = place.center();
                level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 0.7, at.f_82481_, 1, 0.2, 0.05, 0.2, 0.01);
            }
        }
    }
}
