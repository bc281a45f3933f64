package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.technique.LongPress;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveEndReason;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Ogami's technique: a single charged move, <strong>Seance</strong>, channelled through
 * {@link LongPress}.
 *
 * <p>A player holding an unconsecrated body sample who keeps the charge held for
 * {@link #CHANT_TICKS} ticks consecrates that sample; releasing early breaks the chant.
 * An NPC Ogami that completes the chant calls Toji down instead ({@link TojiDescent}).</p>
 */
public final class OgamiTechnique extends Technique {

    public static final int ID = 107;

    static final int SEANCE_SLOT = 5;
    /** Channel length, in ticks. */
    static final int CHANT_TICKS = 100;

    public OgamiTechnique() {
        super(ID, Jjkf3.id("ogami"));
        addMove(new SeanceMove());
        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "ogami"));
        brain(new OgamiBrain());
    }

    private static final class SeanceMove extends Move {
        private static final double COST = 300;

        /** The gesture played while the chant is charging. */
        @Override
        public Optional<String> gesture() { return Optional.of("ogami_seance"); }

        SeanceMove() {
            super(SEANCE_SLOT, "jjkf3.move.seance", COST, MoveKind.CURSED);
        }

        @Override
        public void tick(MoveContext context) {
            LivingEntity ogami = context.caster();
            // A player without a body sample in hand has nothing to summon.
            if (context.ticks() == 0 && ogami instanceof ServerPlayer player && sample(player).isEmpty()) {
                player.m_5661_(Component.m_237115_("message.jjkf3.seance.no_sample"), true);
                context.finish();
                return;
            }
            // Every tenth tick, so a full chant of 100 ticks shows about ten bursts of particles
            // and sound.
            if (context.ticks() % 10 == 0 && ogami.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123745_, ogami.m_20185_(), ogami.m_20186_() + 1.2, ogami.m_20189_(),
                        3, 0.3, 0.3, 0.3, 0.01);
                level.m_5594_(null, ogami.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS,
                        0.6f, 0.5f);
            }
            // The release check runs before the completion check, so letting go on the very tick
            // the chant would complete still counts as an interruption.
            if (!context.isChargeHeld()) {
                // Released early: the chant breaks.
                if (ogami instanceof ServerPlayer player)
                    player.m_5661_(Component.m_237115_("message.jjkf3.seance.interrupted"), true);
                // Recorded in the move data so onEnd can tell a broken chant from a finished one,
                // since both end through context.finish().
                context.data().m_128379_("Interrupted", true);
                context.finish();
            } else if (context.ticks() >= CHANT_TICKS) {
                // The chant is complete; the effect is applied in onEnd.
                LongPress.clear(ogami);
                context.finish();
            } else {
                // The progress bar is fed the current tick against CHANT_TICKS, e.g. 50 of 100
                // shows half charged.
                LongPress.show(ogami, context.ticks(), CHANT_TICKS);
            }
        }

        @Override
        public void onEnd(MoveContext context, MoveEndReason reason) {
            LivingEntity ogami = context.caster();
            // All three conditions are needed: the move can be finished early (no sample,
            // released), so the reason alone does not prove the chant ran its full length.
            if (reason != MoveEndReason.FINISHED || context.data().m_128471_("Interrupted")
                    || context.ticks() < CHANT_TICKS) {
                return; // only a completed chant summons anyone
            }
            if (ogami instanceof ServerPlayer player) {
                // The hands are searched again here; if the sample was dropped or swapped during
                // the chant, nothing is consecrated and no message is sent.
                sample(player).ifPresent(sample -> {
                    // Once consecrated, the same sample is never picked again.
                    BodySampleItem.consecrate(sample);
                    BodySampleItem.body(sample).ifPresent(body ->
                            player.m_5661_(Component.m_237110_(
                                    "message.jjkf3.seance.consecrated",
                                    body.name()), true));
                    player.m_9236_().m_5594_(null, player.m_20183_(),
                            SoundEvents.f_12404_, SoundSource.PLAYERS, 1f, 0.8f);
                });
            } else if (ogami instanceof Mob mob) {
                // Any non-player caster that is a Mob goes through TojiDescent, which rechecks
                // canCall itself and does nothing if the grandson has gone meanwhile.
                TojiDescent.call(mob);
            }
        }

        /** The first unconsecrated body sample held in either hand. */
        private static Optional<ItemStack> sample(ServerPlayer player) {
            // Hands are tried in enum order, so a valid sample in the main hand wins over one in
            // the off hand.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.m_21120_(hand);
                if (BodySampleItem.body(held).isPresent() && !BodySampleItem.isConsecrated(held))
                    return Optional.of(held);
            }
            return Optional.empty();
        }

        @Override
        public int npcCooldownTicks() {
            return 400;
        }
    }

    // ---------------------------------------------------------------------------
    // The chant, queried from outside the move.
    // ---------------------------------------------------------------------------

    /** Is this entity currently charging the Seance chant? */
    static boolean isChanting(LivingEntity ogami) {
        // True only while the active skill is exactly Seance; any other move of this technique
        // being cast returns false.
        JjcEntity jjc = JjcEntity.of(ogami);
        return jjc.isCastingTechnique()
                && jjc.skill() == JjcSkill.encode(ID, SEANCE_SLOT);
    }

    /** Abandon the chant: clears the charge display and interrupts the technique. */
    static void breakChant(LivingEntity ogami) {
        // The charge display is cleared first so the bar does not linger once the technique is
        // interrupted.
        LongPress.clear(ogami);
        JjcEntity.of(ogami).interruptTechnique();
        if (ogami instanceof ServerPlayer player)
            player.m_5661_(Component.m_237115_("message.jjkf3.seance.broken"), true);
    }

    // ---------------------------------------------------------------------------
    // AI brain
    // ---------------------------------------------------------------------------

    /**
     * Ogami's NPC policy: cast Seance whenever Toji can be called, and keep charging
     * until the chant completes.
     */
    private static final class OgamiBrain implements TechniqueBrain {
        @Override
        public OptionalInt chooseMove(Mob ogami, LivingEntity target) {
            // Empty means the NPC picks no move from this technique, so Seance is never started
            // without a grandson to consume.
            return TojiDescent.canCall(ogami) ? OptionalInt.of(SEANCE_SLOT) : OptionalInt.empty();
        }

        @Override
        public boolean keepsCharging(Mob ogami, Move move, int ticks) {
            // Inclusive so the charge is still held on the tick the move reaches CHANT_TICKS; with
            // a strict comparison the release check would fire first and break the chant.
            return ticks <= CHANT_TICKS;
        }
    }
}
