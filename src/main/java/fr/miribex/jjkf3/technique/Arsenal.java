package fr.miribex.jjkf3.technique;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcProcedures;
import fr.miribex.jjkf3.jjc.JjcSkill;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * What a fighter can cast: a technique and the slots JJC lets it cast.
 */
public record Arsenal(int technique, int[] slots) {

    public static final Arsenal NONE = new Arsenal(0, new int[0]);

    /** Chance per check that a fighter casts a move. */
    private static final float CHANCE = 0.35F;

    /** Ticks between cast checks. */
    private static final int INTERVAL = 20;

    /** Cooldown, in ticks, started with each cast. */
    private static final int COOLDOWN_TICKS = 60;

    private static final String TECHNIQUE = "Technique";
    private static final String SLOTS = "Slots";

    /** The player's arsenal — his active technique and the moves he can cast — or none without an
     *  active technique. */
    public static Arsenal of(Player vessel) {
        // A player without an active technique gets NONE, which never casts.
        return JjcPlayer.of(vessel)
                .filter(jjc -> jjc.activeTechnique() > 0)
                .map(jjc -> new Arsenal(jjc.activeTechnique(), toArray(jjc.castableMoves())))
                .orElse(NONE);
    }

    public static Arsenal load(CompoundTag tag) {
        // A tag without a technique reads as NONE; the slots are read only when the technique key
        // exists.
        return tag.m_128441_(TECHNIQUE)
                ? new Arsenal(tag.m_128451_(TECHNIQUE), tag.m_128465_(SLOTS))
                : NONE;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(TECHNIQUE, technique);
        tag.m_128385_(SLOTS, slots);
        return tag;
    }

    public boolean isEmpty() {
        // An arsenal with a technique but no slots counts as empty too, so tick never indexes an
        // empty array.
        return technique == 0 || slots.length == 0;
    }

    /** Now and then casts a random move of the arsenal while the fighter is idle and its target alive. */
    public void tick(Mob fighter) {
        LivingEntity target = fighter.m_5448_();
        JjcEntity jjc = JjcEntity.of(fighter);
        // Cheap checks go first: at most one roll every 20 ticks, and never while a skill is
        // already running.
        if (isEmpty() || fighter.f_19797_ % INTERVAL != 0 || target == null || !target.m_6084_()
                || jjc.skill() != 0) return;
        // Only cast when JJC itself would let the fighter start a technique.
        if (!JjcProcedures.canStartTechnique(fighter)
                || fighter.m_217043_().m_188501_() >= CHANCE) return;
        int slot = slots[fighter.m_217043_().m_188503_(slots.length)];
        jjc.startTechnique(JjcSkill.encode(technique, slot), COOLDOWN_TICKS);
    }

    private static int[] toArray(List<Integer> slots) {
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public boolean equals(Object other) {
        // Records compare arrays by reference; these overrides compare slot contents so equal
        // arsenals match.
        return other instanceof Arsenal arsenal && technique == arsenal.technique
                && Arrays.equals(slots, arsenal.slots);
    }

    @Override
    public int hashCode() {
        return 31 * technique + Arrays.hashCode(slots);
    }

    @Override
    public String toString() {
        return "Arsenal[technique=" + technique + ", slots=" + Arrays.toString(slots) + "]";
    }
}
