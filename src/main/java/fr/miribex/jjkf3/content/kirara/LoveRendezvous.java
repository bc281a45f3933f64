package fr.miribex.jjkf3.content.kirara;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.technique.Aiming;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds the stars written by each caster and ticks them.
 */
public final class LoveRendezvous {
    /** One star field per caster, keyed by the caster's UUID. */
    private static final Map<UUID, StarField> FIELDS = new HashMap<>();

    /**
     * Chosen at random for the written message.
     */
    private static final List<String> BODY_PARTS =
        List.of("abdomen", "back", "arm", "neck", "hand", "leg");

    private LoveRendezvous() {
    }

    /** The living entity the caster is aiming at, within mark reach. */
    public static Optional<LivingEntity> aimedBeing(LivingEntity kirara) {
        return aimed(kirara, Jjkf3Config.kirara().markReach(), being -> true);
    }

    private static Optional<LivingEntity> aimed(LivingEntity kirara, double range, Predicate<LivingEntity> kept) {
        if (kirara instanceof Player player) {
            // Players aim with their gaze; only living, non-spectator entities are kept.
            return Aiming.aimed(player, range,
                    entity -> isMarkable(entity) && kept.test((LivingEntity) entity))
                .map(LivingEntity.class::cast);
        }
        // A mob aims at its current target, if within range.
        if (kirara instanceof Mob mob && mob.m_5448_() != null
            && mob.m_5448_().m_20270_(mob) <= range
            && kept.test(mob.m_5448_())) {
            return Optional.of(mob.m_5448_());
        }
        return Optional.empty();
    }

    private static boolean isMarkable(Entity entity) {
        return entity instanceof LivingEntity living && living.m_6084_() && !living.m_5833_();
    }

    /** The block the caster is looking at, within mark reach. */
    static Optional<BlockPos> aimedBlock(LivingEntity kirara) {
        Vec3 eye = kirara.m_146892_();
        Vec3 end = eye.m_82549_(kirara.m_20252_(1.0F).m_82490_(Jjkf3Config.kirara().markReach()));
        BlockHitResult hit = kirara.m_9236_().m_45547_(new ClipContext(
            eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, kirara));
        return hit.m_6662_() == HitResult.Type.BLOCK ? Optional.of(hit.m_82425_()) : Optional.empty();
    }

    /** Writes (or rewrites) a star on a being, removing it from every other caster's field. */
    public static void mark(LivingEntity kirara, LivingEntity target, Star star) {
        StarField field = field(kirara);
        long expiry = expiry(kirara);
        // A being carries a star from at most one caster: every other field drops it first.
        FIELDS.values().stream().filter(other -> other != field)
            .forEach(other -> other.removeBeing(target));
        // Rewriting keeps the same bearer but resets its reached set and expiry.
        field.being(target).ifPresentOrElse(
            bearer -> bearer.restar(star, expiry),
            () -> field.add(new Bearer.Being(target, star, expiry)));
        announce(kirara, target, star);
    }

    /**
     * Removes the star if the target already carries this one; otherwise writes it.
     *
     * @return {@code true} if the star was written, {@code false} if it was removed
     */
    public static boolean toggle(LivingEntity kirara, LivingEntity target, Star star) {
        // The same star removes it; a different star replaces it by marking.
        if (starOf(kirara, target).filter(star::equals).isPresent()) {
            unmark(kirara, target);
            kirara.m_9236_().m_5594_(null, target.m_20183_(),
                SoundEvents.f_144242_, SoundSource.PLAYERS, 0.8F, 1.6F);
            if (target instanceof ServerPlayer player) {
                player.m_5661_(
                    Component.m_237110_("message.jjkf3.star.removed", new Object[]{star.title()}), true);
            }
            return false;
        }
        mark(kirara, target, star);
        return true;
    }

    /** Removes this star from the block if it carries it; otherwise replaces the block's star with it. */
    static void toggleBlock(LivingEntity kirara, BlockPos pos, Star star) {
        StarField field = field(kirara);
        // A block carries at most one star.
        boolean had = field.bearers().stream().anyMatch(bearer ->
            bearer instanceof Bearer.Place place && place.pos().equals(pos) && place.star() == star);
        field.bearers().removeIf(bearer -> bearer instanceof Bearer.Place place && place.pos().equals(pos));
        if (!had) {
            field.add(new Bearer.Place(pos, star, expiry(kirara)));
        }
        kirara.m_9236_().m_5594_(null, pos,
            had ? SoundEvents.f_144242_ : SoundEvents.f_144243_,
            SoundSource.PLAYERS, 1.0F, 1.6F);
    }

    public static Optional<Star> starOfBlock(LivingEntity kirara, BlockPos pos) {
        // Reading never creates a field.
        StarField field = FIELDS.get(kirara.m_20148_());
        return field == null ? Optional.empty() : field.bearers().stream()
            .filter(bearer -> bearer instanceof Bearer.Place place && place.pos().equals(pos))
            .map(Bearer::star).findFirst();
    }

    /** The star this caster wrote on the given being, if any. */
    public static Optional<Star> starOf(LivingEntity kirara, LivingEntity bearer) {
        return Optional.ofNullable(FIELDS.get(kirara.m_20148_()))
            .flatMap(field -> field.being(bearer))
            .map(Bearer::star);
    }

    public static void unmark(LivingEntity kirara, LivingEntity bearer) {
        StarField field = FIELDS.get(kirara.m_20148_());
        if (field != null) {
            field.removeBeing(bearer);
        }
    }

    /** Clears every star of the caster. */
    public static void releaseAll(LivingEntity kirara) {
        // Removing the field from the map first means the cleared field is no longer ticked.
        StarField field = FIELDS.remove(kirara.m_20148_());
        if (field != null) {
            field.clear();
        }
    }

    /**
     * Throws a coin along the caster's gaze, or towards a mob's target.
     *
     * @return whether a coin was thrown
     */
    public static boolean tossCoin(LivingEntity kirara) {
        if (!(kirara.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        Vec3 direction;
        if (kirara instanceof Mob mob && mob.m_5448_() != null) {
            // Aimed from eye to eye; the coin normalises the direction.
            direction = mob.m_5448_().m_146892_().m_82546_(kirara.m_146892_());
        } else {
            direction = kirara.m_20252_(1.0F);
        }
        return Coin.toss(level, kirara, direction).map(coin -> {
            field(kirara).add(coin);
            return true;
        }).orElse(false);
    }

    /** A new summon inherits the star carried by its summoner, in every field. */
    static void summoned(LivingEntity summon, UUID summoner) {
        // The summon joins each field where its summoner carries a star, with the same star and
        // expiry.
        for (StarField field : FIELDS.values()) {
            field.bearers().stream()
                .filter(bearer -> bearer instanceof Bearer.Being being
                    && being.entity().m_20148_().equals(summoner))
                .findFirst()
                .ifPresent(bearer -> {
                    // Does not overwrite a star the summon already carries in this field.
                    if (field.being(summon).isEmpty()) {
                        field.add(new Bearer.Being(summon, bearer.star(), bearer.expiresAt()));
                    }
                });
        }
    }

    static boolean anyStar() {
        return !FIELDS.isEmpty();
    }

    static void tick(ServerLevel level) {
        // Fields of dead or removed owners are cleared whatever their level; others tick only on
        // their owner's level.
        FIELDS.values().removeIf(field -> {
            LivingEntity owner = field.owner();
            if (!owner.m_6084_() || owner.m_213877_()) {
                // The stars vanish with their caster.
                field.clear();
                return true;
            }
            if (owner.m_9236_() == level) {
                field.tick(level);
            }
            // An empty field is dropped, so anyStar turns false once every star is gone.
            return field.isEmpty();
        });
    }

    static void forget(Entity owner) {
        if (owner instanceof LivingEntity living) {
            releaseAll(living);
        }
    }

    /** The caster's field, created anew if missing or owned by another instance. */
    private static StarField field(LivingEntity kirara) {
        StarField field = FIELDS.get(kirara.m_20148_());
        // A UUID mapped to a different entity instance gets a fresh field, dropping the old stars.
        if (field == null || field.owner() != kirara) {
            field = new StarField(kirara);
            FIELDS.put(kirara.m_20148_(), field);
        }
        return field;
    }

    private static long expiry(LivingEntity kirara) {
        // Expiry in the caster's level game time plus the configured duration.
        return kirara.m_9236_().m_46467_() + Jjkf3Config.kirara().markDurationTicks();
    }

    private static void announce(LivingEntity kirara, LivingEntity target, Star star) {
        kirara.m_9236_().m_5594_(null, target.m_20183_(),
            SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.6F);
        if (target instanceof ServerPlayer player) {
            RandomSource random = player.m_217043_();
            String part = BODY_PARTS.get(random.m_188503_(BODY_PARTS.size()));
            player.m_5661_(Component.m_237110_(
                "message.jjkf3.star.written",
                new Object[]{star.title(), Component.m_237115_("jjkf3.body_part." + part)}), true);
        }
    }
}
