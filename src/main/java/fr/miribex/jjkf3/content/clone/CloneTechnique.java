/*
 * Registers technique 108, keyed "clone", with two cursed moves: slot 5 summons a clone through
 * Clones.summon and slot 6 dispels every clone of the caster. Each move acts once and finishes on
 * the same tick. The brain drives mobs: a non-clone user picks the summon slot while Clones
 * reports a free slot, and otherwise picks nothing.
 */
package fr.miribex.jjkf3.content.clone;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.technique.Move;
import fr.miribex.jjkf3.technique.MoveContext;
import fr.miribex.jjkf3.technique.MoveKind;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueBrain;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Cloning: the caster summons clones of itself, or dispels all of them.
 */
public final class CloneTechnique extends Technique {

    /**
     * CloneEvents compares a player master's innate technique against this value, and removes the
     * clones of a player who lacks it.
     */
    public static final int ID = 108;

    /**
     * The brain returns this slot number to choose the summon move.
     */
    static final int CLONE_SLOT = 5;
    static final int DISPEL_SLOT = 6;

    public CloneTechnique() {
        super(ID, Jjkf3.id("clone"));

        addMove(new CloneMove());
        addMove(new DispelMove());

        usedBy(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "curse_user_1"));
        brain(new CloneBrain());
    }

    /** Summons a clone of the caster. */
    private static final class CloneMove extends Move {
        private static final double COST = 200.0D;

        @Override
        public Optional<String> gesture() {
            return Optional.of("clone_split");
        }

        CloneMove() {
            super(CLONE_SLOT, "jjkf3.move.clone", COST, MoveKind.CURSED);
        }

        @Override
        public void tick(MoveContext context) {
            // Tell a player when no clone could be summoned.
            if (Clones.summon(context.caster()).isEmpty() && context.caster() instanceof ServerPlayer player) {
                player.m_5661_(
                        Component.m_237115_("message.jjkf3.clone.none_ready"), true);
            }
            // Finishing right away makes each cast a single summon attempt.
            context.finish();
        }

        @Override
        public int npcCooldownTicks() {
            // Sixty ticks, three seconds at twenty ticks a second, between NPC casts of this move.
            return 60;
        }
    }

    /** Dispels all of the caster's clones, at no cost. */
    private static final class DispelMove extends Move {
        DispelMove() {
            super(DISPEL_SLOT, "jjkf3.move.dispel_clones", 0.0D, MoveKind.CURSED);
        }

        @Override
        public void tick(MoveContext context) {
            Clones.dispel(context.caster());
            context.finish();
        }
    }

    /** Summons a clone while there is a free slot; a clone itself never summons. */
    private static final class CloneBrain implements TechniqueBrain {
        @Override
        public OptionalInt chooseMove(Mob user, LivingEntity target) {
            // Checked first so a clone never summons clones of its own, even when a slot is free.
            if (Clones.isClone(user)) {
                return OptionalInt.empty();
            }
            if (!Clones.freeSlot(user).isEmpty()) {
                return OptionalInt.of(CLONE_SLOT);
            }
            return OptionalInt.empty();
        }
    }
}
