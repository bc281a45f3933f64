package fr.miribex.jjkf3.content.nanami;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.EnhancementBrain;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

/**
 * Enhancement for Nanami's technique: adds the {@link OvertimeMove} behind
 * {@link Jjkf3Features#NANAMI_OVERTIME} and a brain that casts it whenever
 * it is ready and not already running.
 */
public final class NanamiEnhancement extends TechniqueEnhancement {

    /** Technique id this enhancement attaches to. */
    public static final int TECHNIQUE = 13;

    public NanamiEnhancement() {
        super(TECHNIQUE);

        OvertimeMove overtime = new OvertimeMove();
        addMove(Jjkf3Features.NANAMI_OVERTIME, overtime);

        // Runs for the NPC brain; all three checks must hold, so a disabled feature, a running
        // window or a pending cooldown each stop the cast.
        brain((npc, target) -> {
            if (Jjkf3Features.NANAMI_OVERTIME.isEnabled(npc.m_9236_())
                    && Overtime.isReady(npc)
                    && !Overtime.isActive(npc)) {
                EnhancementBrain.cast(npc, TECHNIQUE, overtime);
            }
        });
    }
}
