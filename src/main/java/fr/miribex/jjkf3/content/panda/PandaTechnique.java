/*
 * Defines the Panda technique: two moves and a brain for non-player casters, all driven by Cores.
 * Gorilla Mode toggles between the Panda and Gorilla cores. Drumming Beat only works in the
 * Gorilla core: it finds a target and calls strike, which removes GUARD, deals scaled damage and
 * knocks the target back. The brain picks Drumming Beat only in the Gorilla core at close range
 * and otherwise returns no move.
 */
package fr.miribex.jjkf3.content.panda;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.jjc.JjcCombat;
import fr.miribex.jjkf3.technique.Aiming;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.phys.Vec3;

/**
 * Technique Panda : bascule du mode Gorilla et coup Drumming Beat.
 */
public final class PandaTechnique extends Technique {

    /**
     * PandaEvents.isPanda compares a player's innate technique with this value.
     */
    public static final int ID = 106;
    /** Slots des moves (5 = gorilla_mode, 6 = drumming_beat). */
    static final int GORILLA_SLOT = 5;
    static final int DRUMMING_SLOT = 6;

    /** Type de dégâts du Drumming Beat. */
    public static final ResourceKey<DamageType> DRUMMING_BEAT = ResourceKey.m_135785_(
        Registries.f_268580_, Jjkf3.id("drumming_beat"));

    /**
     * Length of the horizontal knockback vector applied in strike, before the fixed upward 0.4 is
     * added.
     */
    private static final double KNOCKBACK = 1.6;

    public PandaTechnique() {
        super(ID, Jjkf3.id("panda"));
        addMove(new GorillaModeMove());
        addMove(new DrummingBeatMove());
        // This is the NPC type whose form Cores.current reads from DATA_form.
        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "panda_normal"));
        brain(new PandaBrain());
    }

    /**
     * Gorilla Mode : bascule entre les cores Panda et Gorilla.
     */
    private static final class GorillaModeMove extends Move {
        private static final double COST = 50.0;

        GorillaModeMove() {
            super(GORILLA_SLOT, "jjkf3.move.gorilla_mode", COST, MoveKind.CURSED);
        }

        @Override
        public void tick(MoveContext context) {
            LivingEntity panda = context.caster();
            // Any core other than GORILLA toggles to GORILLA, so a player on TRICERATOPS goes to
            // GORILLA, and GORILLA goes back to PANDA.
            Cores.Core target = Cores.current(panda) == Cores.Core.GORILLA
                ? Cores.Core.PANDA : Cores.Core.GORILLA;
            // switchTo fails only when the requested core is still broken. Only player casters get
            // the recovering message.
            if (!Cores.switchTo(panda, target) && panda instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.jjkf3.panda.core_recovering"), true);
            }
            // The move ends after this single tick, whether or not the switch happened.
            context.finish();
        }
    }

    /**
     * Drumming Beat : coup au corps-à-corps qui retire GUARD. Mode Gorilla requis.
     */
    private static final class DrummingBeatMove extends Move {

        private static final double COST = 120.0;

        DrummingBeatMove() {
            super(DRUMMING_SLOT, "jjkf3.move.drumming_beat", COST, MoveKind.CURSED);
        }

        @Override
        public boolean isUnlocked(LivingEntity caster) {
            // Hides the move outside the Gorilla core, using the same core check that the brain
            // applies to NPCs.
            return Cores.current(caster) == Cores.Core.GORILLA;
        }

        @Override
        public void tick(MoveContext context) {
            LivingEntity panda = context.caster();
            Optional<LivingEntity> target = target(panda);
            // The core is checked again because Cores.tick can drop a player back to PANDA when
            // cursed energy runs short after the move was unlocked.
            if (target.isEmpty() || Cores.current(panda) != Cores.Core.GORILLA) {
                // Pas de cible ou plus en mode Gorilla : le coup échoue.
                if (panda instanceof ServerPlayer player) {
                    player.m_5661_(Component.m_237115_("message.jjkf3.drumming_beat.miss"), true);
                }
                context.finish();
                return;
            }
            strike(panda, target.get());
            context.finish();
        }

        @Override
        public int npcCooldownTicks() {
            return 80;
        }
    }

    /**
     * Players use their aim, limited to drummingReach and to living entities that are alive. Mobs
     * use their current attack target if it is within reach plus one block. Any other caster gets
     * no target.
     */
    private static Optional<LivingEntity> target(LivingEntity panda) {
        double reach = Jjkf3Config.panda().drummingReach();
        if (panda instanceof Player player) {
            return Aiming.aimed(player, reach, entity -> entity instanceof LivingEntity living && living.m_6084_())
                .map(LivingEntity.class::cast);
        }
        return panda instanceof Mob mob && mob.m_5448_() != null
                && mob.m_20270_(mob.m_5448_()) <= reach + 1.0
            ? Optional.of(mob.m_5448_())
            : Optional.empty();
    }

    /**
     * Coup du Drumming Beat : retire GUARD, annule l'invulnérabilité, inflige les dégâts et repousse la cible.
     */
    public static void strike(LivingEntity panda, LivingEntity target) {
        // GUARD is removed before the damage, so the damage lands on an unguarded target.
        target.m_21195_(JujutsucraftModMobEffects.GUARD.get());
        // On remet à zéro les frames d'invulnérabilité pour que ce coup passe.
        target.f_19802_ = 0;
        DamageSource source = new DamageSource(
            panda.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DRUMMING_BEAT),
            panda);
        // Damage comes from the configured drummingDamage, scaled by JjcCombat for this caster.
        target.m_6469_(source, JjcCombat.scaledDamage(panda, Jjkf3Config.panda().drummingDamage()));

        // The target-minus-caster offset is flattened to XZ, normalized, multiplied by 1.6 and
        // lifted by 0.4. A target 3 blocks east and 2 blocks up gives (3,0,0), which becomes
        // (1,0,0) and then (1.6,0.4,0). A target at the caster's exact X and Z gets only the
        // upward push.
        Vec3 push = target.m_20182_().m_82546_(panda.m_20182_())
            .m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(KNOCKBACK).m_82520_(0.0, 0.4, 0.0);
        target.m_20256_(push);
        // Marks the target so its new velocity is sent to clients.
        target.f_19864_ = true;
        panda.m_21011_(InteractionHand.MAIN_HAND, true);
        if (panda.m_9236_() instanceof ServerLevel level) {
            // Particles are spawned only on a server level, at the target's mid-height.
            level.m_8767_(ParticleTypes.f_235902_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        }
        panda.m_9236_().m_5594_(null, target.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6F, 1.6F);
    }

    /**
     * Chooses moves for Mob casters. It never selects Gorilla Mode.
     */
    private static final class PandaBrain implements TechniqueBrain {
        @Override
        public OptionalInt chooseMove(Mob panda, LivingEntity target) {
            // Beat seulement au contact en mode Gorilla.
            boolean close = panda.m_20270_(target) <= Jjkf3Config.panda().drummingReach() + 1.0;
            // With a drummingReach of 3, Drumming Beat is chosen at a distance of 4 or less, and
            // only while in the Gorilla core.
            return Cores.current(panda) == Cores.Core.GORILLA && close
                ? OptionalInt.of(DRUMMING_SLOT) : OptionalInt.empty();
        }
    }
}
