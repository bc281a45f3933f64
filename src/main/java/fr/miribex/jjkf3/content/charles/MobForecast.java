package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.mixin.minecraft.MobTargetAccessor;
import fr.miribex.jjkf3.phantom.Phantoms;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A mob forecasted: a phantom clone of it fights on at once, while the
 * body is frozen and replays the clone's poses, swings, blows, effects and
 * techniques after the delay.
 *
 * <p>The clone keeps hunting its target and goes back to its last focus
 * when it loses one; the body may only cast techniques the clone began.</p>
 */
final class MobForecast extends Forecast {

    private final Mob body;
    private final Mob ghost;
    private final boolean bodyHadNoAi;
    /** persisted target id key. */
    private static final String TARGET_UUID = "TARGET_UUID";
    /** persisted hostility counter key. */
    private static final String TARGET_COUNTER = "cnt_target";
    /** minimum hostility counter kept on the clone while it returns to its focus. */
    private static final double TARGET_HELD = 20;
    /** ticks a technique the clone began stays allowed on the body. */
    private static final long SCRIPT_MEMORY = 60;
    /** added to twice the body's width to get its reach. */
    private static final double REACH_MARGIN = 1;
    /**
     * Speed multiplier for the clone's path back to its focus.
     */
    private static final double RETURN_SPEED = 1.3;
    /** last technique the clone held, so each is played once. */
    private int castSkill = 0;
    /** Techniques the clone began, by the tick they began; only these may run on the body. */
    private final Map<Integer, Long> ghostMoves = new HashMap<>();
    /** the technique the body was last seen casting. */
    private int bodySkill = 0;
    /** last target the clone held, so it can go back to it. */
    private LivingEntity focus;
    /** the clone's attack animation last tick. */
    private float lastAttackAnim;

    private MobForecast(
        Mob body,
        Mob ghost,
        UUID charles,
        long until,
        int delay
    ) {
        super(charles, until, delay);
        this.body = body;
        this.ghost = ghost;
        // Saved so end() restores the body's own no-AI flag instead of always turning AI back on.
        this.bodyHadNoAi = body.m_21525_();
        this.focus = body.m_5448_();
    }

    static Optional<MobForecast> start (
        Mob body,
        UUID charles,
        long until,
        int delay
    ) {
        if (
            !(body.m_9236_() instanceof ServerLevel level) ||
            !(body.m_6095_().m_20615_(level) instanceof Mob ghost)
        ) return Optional.empty();
        // Copies the body's saved data without its UUID, so the clone gets a fresh identity and
        // does not clash with the body.
        CompoundTag copy = body.m_20240_(new CompoundTag());
        copy.m_128473_("UUID");
        ghost.m_20258_(copy);
        ghost.m_20084_(UUID.randomUUID());
        ghost.m_7678_(
            body.m_20185_(),
            body.m_20186_(),
            body.m_20189_(),
            body.m_146908_(),
            body.m_146909_()
        );
        ghost.m_6710_(body.m_5448_());
        // Keeps the clone from despawning during the forecast.
        ghost.m_21553_(false);
        ghost.m_20225_(true); // the clone makes no sound.
        Phantoms.conjure(ghost, body, viewer -> true);
        level.m_7967_(ghost);
        MobForecast forecast = new MobForecast(body, ghost, charles, until, delay);
        // freeze the body and leave it nothing to march toward: it only
        // plays back what the clone did.
        body.m_21557_(true);
        // Clears both the live target and the persisted TARGET_UUID, so nothing makes the body
        // hunt again.
        forgetTarget(body);
        body.m_21573_().m_26573_();
        return Optional.of(forecast);
    }

    @Override
    LivingEntity body() {
        return body;
    }

    boolean isGhostOf (Entity entity) {
        return entity == ghost;
    }

    @Override
    boolean isOver (long now) {
        // The forecast also ends if the clone was removed some other way.
        return super.isOver(now) || ghost.m_213877_();
    }

    @Override
    void tick (MinecraftServer server, long now) {
        // Due replays run first, so this tick's snapshot is scheduled after anything already
        // waiting.
        replayDue(now);
        keepBodyOnScript(now);
        followTechnique(now);
        // snapshot the clone's pose and motion for the delayed replay.
        ForecastPose pose = ForecastPose.of(ghost);
        Vec3 motion = ghost.m_20184_();
        // replay only the start of a swing, not every tick of it.
        boolean swings = ghost.f_20921_ > lastAttackAnim && lastAttackAnim == 0;
        lastAttackAnim = ghost.f_20921_;
        defer(now, () -> {
            pose.apply(body);
            body.m_20256_(motion);
            if (swings) body.m_21011_(InteractionHand.MAIN_HAND, true);
        });
        // the body keeps no target of its own while scripted.
        forgetTarget(body);
        // Runs after the snapshot, so the clone's retargeting shows up in the body only in a later
        // tick.
        keepFighting();
    }

    /**
     * Interrupts any technique the body starts that the clone did not
     * begin within {@link #SCRIPT_MEMORY} ticks.
     */
    private void keepBodyOnScript (long now) {
        JjcEntity jjc = JjcEntity.of(body);
        // Entries older than SCRIPT_MEMORY ticks expire. With the default of 60, a technique the
        // clone began at tick 100 may start on the body until tick 160.
        ghostMoves
            .values()
            .removeIf(since -> now - since > SCRIPT_MEMORY);
        int skill = jjc.isCastingTechnique() ? jjc.skill() : 0;
        // A technique the body is already running is not checked again, so a replayed cast that
        // outlives its entry keeps going.
        if (skill > 0 && skill != bodySkill && !ghostMoves.containsKey(skill)) {
            jjc.interruptTechnique();
            skill = 0;
        }
        bodySkill = skill;
    }

    /**
     * Keeps the clone on its target; when it has none, it goes back after
     * its last focus.
     */
    private void keepFighting () {
        LivingEntity target = ghost.m_5448_();
        // The body is never taken as a target. That would make the clone attack the frozen
        // original.
        if (target != null && target.m_6084_() && target != body) {
            focus = target;
            return;
        }
        if (
            focus != null &&
            focus.m_6084_() &&
            focus.m_9236_() == ghost.m_9236_() &&
            focus != body
        ) {
            ghost.m_6710_(focus);
            ghost.getPersistentData().m_128359_(TARGET_UUID, focus.m_20149_());
            // Raises the persisted hostility counter to at least TARGET_HELD, never lowering it.
            ghost.getPersistentData().m_128347_(
                TARGET_COUNTER,
                Math.max(ghost.getPersistentData().m_128459_(TARGET_COUNTER), TARGET_HELD)
            );
            // A new path is given only once the old one is done, so it is not recomputed every
            // tick.
            if (ghost.m_21573_().m_26571_()) {
                ghost.m_21573_().m_5624_(
                    focus,
                    RETURN_SPEED
                );
            }
        }
    }

    /** Wipe the body's target. */
    private static void forgetTarget (Mob body) {
        // An empty string stands for "no target" in the persisted key.
        quietTarget(body, null);
        body
            .getPersistentData()
            .m_128359_(TARGET_UUID, "");
    }

    /**
     * Replays a blow the clone landed, if the victim is still alive, in the
     * body's level and within its reach when the delay is up.
     */
    void deferBlow (long now, LivingEntity victim) {
        defer(now, () -> {
            if (
                body.m_6084_() &&
                victim.m_6084_() &&
                victim.m_9236_() == body.m_9236_() &&
                body.m_20280_(victim) <= reachSquared(victim)
            ) {
                body.m_21011_(InteractionHand.MAIN_HAND, true);
                body.m_7327_(victim);
            }
        });
    }

    /** The body's reach, squared, plus the victim's width. */
    private double reachSquared (LivingEntity victim) {
        double reach = body.m_20205_() * 2 + REACH_MARGIN;
        return reach * reach + victim.m_20205_();
    }

    /**
     * Replays an effect the clone received; the cursed technique effect
     * becomes a replay of the clone's technique instead.
     */
    void deferEffect (long now, MobEffectInstance added) {
        // The clone's current skill is read when the effect arrives, not when it is replayed.
        if (added.m_19544_() == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()) deferTechnique(
            now,
            JjcEntity.of(ghost).skill()
        );
        else {
            MobEffectInstance copy = new MobEffectInstance(added);
            defer(now, () -> {
                if (body.m_6084_()) body.m_7292_(copy);
            });
        }
    }

    /**
     * Replays the start of each technique the clone casts onto the body,
     * and its end once the clone stops casting.
     */
    private void followTechnique (long now) {
        JjcEntity jjc = JjcEntity.of(ghost);
        int skill = jjc.isCastingTechnique() ? jjc.skill() : 0;
        if (skill <= 0) {
            // The end is scheduled only for the technique that was playing, and it stops the body
            // only if that same skill is still running.
            if (castSkill > 0) deferEnd(now, castSkill);
            castSkill = 0;
        } else deferTechnique(now, skill);
    }

    private void deferEnd (long now, int skill) {
        defer(now, () -> {
            JjcEntity jjc = JjcEntity.of(body);
            if (jjc.isCastingTechnique() && jjc.skill() == skill) jjc.interruptTechnique();
        });
    }

    private void deferTechnique (long now, int skill) {
        // Each cast is started once while the clone holds it, and ghostMoves records it so
        // keepBodyOnScript lets it through.
        if (skill <= 0 || skill == castSkill) return;
        castSkill = skill;
        ghostMoves.put(skill, now);
        defer(now, () -> {
            // lend the body the clone's target only for the cast itself.
            if (body.m_6084_()) {
                // The target is lent and taken back around beginTechnique, so the body holds it
                // only during that call.
                lendTarget();
                JjcEntity.of(body).beginTechnique(skill);
                takeTargetBack();
            }
        });
    }

    /** Borrow the clone's target so the body's cast names its victim. */
    void lendTarget () {
        LivingEntity target = ghost.m_5448_() != null
            ? ghost.m_5448_()
            : focus;
        quietTarget(
            body,
            target != null && target.m_6084_() && target != body ? target : null
        );
    }

    /** Drop the lent target once the cast has taken it. */
    void takeTargetBack () {
        quietTarget(body, null);
    }

    /** Set the mob's target quietly, through the accessor. */
    private static void quietTarget (Mob mob, LivingEntity target) {
        ((MobTargetAccessor) mob).jjkf3$setTargetQuietly(target);
    }

    @Override
    void resync () {
        // Pending replays are dropped so stale actions never run after the clone jumps back to the
        // body.
        forgetDeferred();
        ghostMoves.clear();
        JjcEntity.of(ghost).interruptTechnique();
        // nothing the clone's cast spawned outlives the resync.
        Phantoms.dispelOffspring(ghost);
        ghost.m_7678_(
            body.m_20185_(),
            body.m_20186_(),
            body.m_20189_(),
            body.m_146908_(),
            body.m_146909_()
        );
        ghost.m_20256_(body.m_20184_());
        // stop whatever path the clone was following.
        ghost.m_21573_().m_26573_();
    }

    @Override
    void end () {
        forgetDeferred();
        LivingEntity target = ghost.m_5448_() != null
            ? ghost.m_5448_()
            : focus;
        // AI is restored before the target is handed over.
        body.m_21557_(bodyHadNoAi);
        if (
            target != null &&
            target.m_6084_() &&
            target != body &&
            !(target instanceof Player player && player.m_7500_())
        ) {
            body.m_6710_(target);
            body.getPersistentData().m_128359_(TARGET_UUID, target.m_20149_());
        }
        // The clone is removed last, after its target has been read.
        Phantoms.dispel(ghost);
    }
}
