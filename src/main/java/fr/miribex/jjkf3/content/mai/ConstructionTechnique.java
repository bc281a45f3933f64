/*
 * Registers Mai's Construction technique with three moves in slots 5, 6 and 7, names the Zenin Mai
 * entity as a user and gives it a brain that chooses among them. Each move does its work in a
 * single tick and then calls finish. The seventh-bullet move marks the revolver stack through
 * Revolver and stores the game time in persistent data, and bulletReady compares that time against
 * the configured cooldown. The bullet and katana moves both call backlash to cost the caster
 * health, and the katana move then kills the caster. The katana move and MaiBrain share the DYING
 * threshold and the MakiAwakening.NEAR search radius.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.item.Jjkf3Items;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Comparator;
import java.util.Optional;
import java.util.OptionalInt;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Construction — Zenin Mai's technique: forges the seventh bullet, revolver
 * rounds and, when dying, the Split Soul Katana.
 */
public final class ConstructionTechnique extends Technique {

    /**
     * Technique id; MaiEvents compares a player's innate technique with it to decide whether that
     * player counts as Mai.
     */
    public static final int ID = 110;

    /**
     * MaiBrain returns these numbers to pick a move, so they must match the slots passed to each
     * move's constructor.
     */
    static final int BULLET_SLOT = 5;
    static final int ROUNDS_SLOT = 6;
    static final int KATANA_SLOT = 7;

    /**
     * Persistent-data key holding the game time of the last constructed bullet; a missing key
     * reads as 0, which bulletReady treats as never made.
     */
    private static final String LAST_BULLET = "jjkf3:constructed_bullet_at";

    /** Health fraction at or below which the katana move unlocks. */
    private static final float DYING = 0.3f;

    /** Damage taken by the caster for each forging. */
    private static final float BACKLASH = 2f;

    /** Damage type of the katana sacrifice. */
    private static final ResourceKey<DamageType> SACRIFICE =
            ResourceKey.m_135785_(Registries.f_268580_, Jjkf3.id("sacrifice"));

    /** Blood particles shown on backlash. */
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.6f, 0.02f, 0.02f), 1f);

    public ConstructionTechnique() {
        super(ID, Jjkf3.id("construction"));
        addMove(new BulletMove());
        addMove(new RoundsMove());
        addMove(new KatanaMove());
        usedBy(Jjkf3Entities.ZENIN_MAI.getId());
        brain(new MaiBrain());
    }

    /** The revolver in the main hand, else the first one in a player's inventory. */
    static Optional<ItemStack> revolver(LivingEntity mai) {
        // The main hand is checked for any caster, but only players fall back to scanning their
        // inventory, so a mob must hold the revolver in its main hand to be found.
        if (Revolver.is(mai.m_21205_())) return Optional.of(mai.m_21205_());
        if (mai instanceof Player player) {
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (Revolver.is(stack)) return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    /** Whether the cooldown since the last constructed bullet has passed, or none was ever made. */
    static boolean bulletReady(LivingEntity mai) {
        // Example: with a cooldown of 600 ticks and a stored time of 1000, this is false until
        // game time 1600. The zero test lets the first bullet through even while the game time is
        // still below the cooldown.
        return mai.m_9236_().m_46467_() - mai.getPersistentData().m_128454_(LAST_BULLET)
                        >= Jjkf3Config.mai().constructionCooldown()
                || mai.getPersistentData().m_128454_(LAST_BULLET) == 0;
    }

    /** Loads the constructed seventh bullet into the revolver. */
    private static final class BulletMove extends Move {

        private static final double COST = 300.0;

        BulletMove() {
            super(BULLET_SLOT, "jjkf3.move.seventh_bullet", COST, MoveKind.CURSED);
        }

        @Override
        public Optional<String> gesture() {
            return Optional.of("mai_reload");
        }

        @Override
        public void tick(MoveContext context) {
            // Both failures end the move without cost or backlash; a player sees an action-bar
            // message telling whether the revolver is missing or the cooldown is running, and
            // other casters get no message.
            LivingEntity mai = context.caster();
            Optional<ItemStack> revolver = revolver(mai);
            if (revolver.isEmpty() || !bulletReady(mai)) {
                if (mai instanceof ServerPlayer player) {
                    player.m_5661_(Component.m_237115_(revolver.isEmpty()
                                    ? "message.jjkf3.construction.no_revolver"
                                    : "message.jjkf3.construction.exhausted"),
                            true);
                }
                context.finish();
                return;
            }
            // The bullet is loaded first, then the time is stored so the cooldown starts, and only
            // then does backlash hurt the caster.
            Revolver.loadConstructed(revolver.get());
            mai.getPersistentData().m_128356_(LAST_BULLET, mai.m_9236_().m_46467_());
            backlash(mai);
            context.finish();
        }
    }

    /** Constructs six rounds, or a revolver when none is carried. */
    private static final class RoundsMove extends Move {

        private static final double COST = 150.0;

        RoundsMove() {
            super(ROUNDS_SLOT, "jjkf3.move.construct_rounds", COST, MoveKind.CURSED);
        }

        @Override
        public Optional<String> gesture() {
            return Optional.of("mai_reload");
        }

        @Override
        public void tick(MoveContext context) {
            // A player receives the item in the inventory, or has it dropped at their feet when it
            // does not fit. A non-player receives only a revolver, which replaces its main-hand
            // item. This move calls no backlash.
            LivingEntity mai = context.caster();
            // Without a revolver, the revolver itself is made instead of rounds.
            ItemStack made = revolver(mai).isPresent()
                    ? new ItemStack(Jjkf3Items.REVOLVER_ROUND.get(), Revolver.CHAMBERS)
                    : new ItemStack(Jjkf3Items.MAI_REVOLVER.get());
            if (mai instanceof Player player) {
                if (!player.m_150109_().m_36054_(made)) player.m_36176_(made, false);
            } else if (Revolver.is(made)) {
                mai.m_21008_(InteractionHand.MAIN_HAND, made);
            }
            mai.m_9236_().m_5594_(null, mai.m_20183_(), SoundEvents.f_144053_, SoundSource.PLAYERS, 1f, 1.2f);
            context.finish();
        }
    }

    /** Gives the Split Soul Katana to the nearest Maki (or drops it), then sacrifices the caster. */
    private static final class KatanaMove extends Move {

        /**
         * Costs no energy, because the caster's life pays for it.
         */
        private static final double COST = 0.0;

        KatanaMove() {
            super(KATANA_SLOT, "jjkf3.move.split_soul_katana", COST, MoveKind.CURSED);
        }

        @Override
        public boolean isUnlocked(LivingEntity caster) {
            // Example: with 20 max health, the move unlocks at 6 health or less.
            return caster.m_21223_() <= caster.m_21233_() * DYING;
        }

        @Override
        public void tick(MoveContext context) {
            LivingEntity mai = context.caster();
            // Health is checked again here, so above the threshold the move ends doing nothing.
            if (!isUnlocked(mai)) {
                context.finish();
                return;
            }
            ItemStack katana = new ItemStack(JujutsucraftModItems.SPLIT_SOUL_KATANA.get());
            // Picks the nearest player who counts as Maki inside the caster's box grown by NEAR.
            // The katana goes into that player's inventory, or drops at their feet when it is
            // full; without such a player it drops at the caster.
            var maki = mai.m_9236_()
                    .m_6443_(Player.class, mai.m_20191_().m_82400_(MakiAwakening.NEAR),
                            MakiAwakening::isMaki)
                    .stream()
                    .min(Comparator.comparingDouble(player -> player.m_20280_(mai)));
            maki.ifPresentOrElse(sister -> {
                if (!sister.m_150109_().m_36054_(katana)) sister.m_36176_(katana, false);
            }, () -> mai.m_19983_(katana));
            // Backlash lands before the lethal hit. The sacrifice damage type is looked up in the
            // level's registry, and the amount is far above any health.
            backlash(mai);
            // The caster dies for the katana.
            mai.m_6469_(new DamageSource(mai.m_9236_().m_9598_()
                    .m_175515_(Registries.f_268580_).m_246971_(SACRIFICE)), 1.0E9f);
            context.finish();
        }
    }

    /** Each forging is paid in health. */
    private static void backlash(LivingEntity mai) {
        // Blood dust appears just below eye height only on a server level, while the BACKLASH
        // damage is applied on either side.
        if (mai.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(BLOOD, mai.m_20185_(), mai.m_20188_() - 0.15, mai.m_20189_(),
                    8, 0.05, 0.05, 0.05, 0.0);
        }
        mai.m_6469_(mai.m_269291_().m_269425_(), BACKLASH);
    }

    /** Picks the katana when dying near Maki, the seventh bullet when the revolver is nearly empty. */
    private static final class MaiBrain implements TechniqueBrain {

        /**
         * An empty result means no move. The katana wins when health is at or below the DYING
         * fraction and a Maki is within NEAR. Otherwise the bullet needs no constructed round
         * loaded, a finished cooldown and a revolver holding at most one ordinary round. Example:
         * one round left picks slot 5, two rounds pick nothing. The rounds move is never chosen
         * here.
         */
        @Override
        public OptionalInt chooseMove(Mob mai, LivingEntity target) {
            boolean makiNear = !mai.m_9236_()
                    .m_6443_(Player.class, mai.m_20191_().m_82400_(MakiAwakening.NEAR),
                            MakiAwakening::isMaki)
                    .isEmpty();
            if (mai.m_21223_() <= mai.m_21233_() * DYING && makiNear) {
                return OptionalInt.of(KATANA_SLOT);
            }
            boolean loaded = revolver(mai).filter(Revolver::hasConstructedRound).isPresent();
            if (!loaded && bulletReady(mai) && revolver(mai)
                    .filter(gun -> Revolver.rounds(gun) <= 1)
                    .isPresent()) {
                return OptionalInt.of(BULLET_SLOT);
            }
            return OptionalInt.empty();
        }
    }
}
