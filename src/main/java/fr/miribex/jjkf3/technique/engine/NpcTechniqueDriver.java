/*
 * Routes every tick of a Mob through one of three paths: with no technique bound to its entity
 * type it tries its body's enhancement brain, with one bound and no skill running it asks the
 * technique's brain for a move to start, and otherwise it refreshes whether the running move keeps
 * charging. The JjcEntity skill value is the shared state: 0 means idle, and any other value is a
 * JjcSkill encoding of technique id and move slot.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcProcedures;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Drives NPC techniques on each living tick: a body bound to a registered technique chooses and
 * charges its moves, any other body may use its technique enhancement once per second.
 */
public final class NpcTechniqueDriver {
    /**
     * useEnhancement proceeds only when npc.f_19797_ is a multiple of this, e.g. 0, 20, 40.
     */
    private static final int ENHANCEMENT_INTERVAL = 20;

    private NpcTechniqueDriver() {
    }

    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob npc) || npc.m_9236_().m_5776_() || !npc.m_6084_()) {
            return;
        }
        var technique = TechniqueRegistry.get().npcTechnique(npc.m_6095_());
        if (technique.isEmpty()) {
            useEnhancement(npc);
            return;
        }
        var jjc = JjcEntity.of(npc);
        // Skill 0 means nothing is running, so a new move may be chosen; any other value is a
        // running selection whose charge is re-evaluated.
        if (jjc.skill() == 0) {
            chooseMove(npc, jjc, technique.get());
        } else {
            holdCharge(npc, jjc, technique.get());
        }
    }

    private static void chooseMove(Mob npc, JjcEntity jjc, Technique technique) {
        var target = npc.m_5448_();
        if (target == null || !target.m_6084_() || !JjcProcedures.canStartTechnique(npc)) {
            return;
        }
        // Only the first slot the brain yields is tried, and nothing starts if this technique has
        // no move in that slot; the charge flag is set with 0 elapsed ticks before the move
        // begins.
        technique.brain()
                .chooseMove(npc, target)
                .stream().boxed().findFirst().flatMap(technique::move)
                .ifPresent(move -> {
                    jjc.setChargeHeld(technique.brain().keepsCharging(npc, move, 0));
                    jjc.startTechnique(JjcSkill.encode(technique.id(), move.slot()), move.npcCooldownTicks());
                });
    }

    private static void useEnhancement(Mob npc) {
        var target = npc.m_5448_();
        if (npc.f_19797_ % ENHANCEMENT_INTERVAL != 0 || target == null || !target.m_6084_()) {
            return;
        }
        if (JjcEntity.of(npc).skill() != 0 || !JjcProcedures.canStartTechnique(npc)) {
            return;
        }
        // The body's entity type key resolves to a PlayableTechnique, then to the enhancement
        // registered under its id, then to that enhancement's optional brain; a gap at any step
        // does nothing.
        PlayableTechnique.ofBody(EntityType.m_20613_(npc.m_6095_()))
                .flatMap(technique -> TechniqueRegistry.get().enhancement(technique.id()))
                .flatMap(TechniqueEnhancement::brain)
                .ifPresent(brain -> brain.act(npc, target));
    }

    private static void holdCharge(Mob npc, JjcEntity jjc, Technique technique) {
        var skill = jjc.skill();
        if (JjcSkill.technique(skill) != technique.id()) {
            return;
        }
        var move = technique.move(JjcSkill.slot(skill));
        // Elapsed ticks come from ActiveMove only when it records this same skill; an absent or
        // differing record counts as 0.
        int ticks = ActiveMove.read(npc).filter(active -> active.skill() == skill).map(ActiveMove::ticks).orElse(0);
        move.ifPresent(current -> jjc.setChargeHeld(technique.brain().keepsCharging(npc, current, ticks)));
    }
}
