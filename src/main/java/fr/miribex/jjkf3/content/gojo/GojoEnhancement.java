package fr.miribex.jjkf3.content.gojo;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

/** 五条悟 / Satoru Gojo (technique 2). */
public final class GojoEnhancement extends TechniqueEnhancement {

    /** The technique this enhancement applies to. */
    public static final int TECHNIQUE = 2;

    /**
     * An NPC Gojo teleports toward a target that is farther than FAR or more
     * than HIGH above or below him, with this chance.
     */
    private static final double FAR = 14.0;
    private static final double HIGH = 4.0;
    private static final float CHANCE = 0.5F;

    public GojoEnhancement() {
        super(TECHNIQUE);

        addVariant(Jjkf3Features.GOJO_MOBILITY, new BlueTeleportMove());
        addMove(Jjkf3Features.GOJO_MOBILITY, new LevitationMove());

        // NPC Gojo occasionally closes the distance to its target with Blue.
        brain((gojo, target) -> {
            // Distance is measured in 3D, yet height is tested apart so a target high overhead
            // triggers even when close.
            double distance = gojo.m_20270_(target);
            boolean far = distance > FAR || Math.abs(target.m_20186_() - gojo.m_20186_()) > HIGH;

            // Under RANGE keeps attempts to targets the look range could reach; a failed
            // pullTowards is ignored.
            if (Jjkf3Features.GOJO_MOBILITY.isEnabled(gojo.m_9236_()) && far
                    && distance < BlueTeleport.RANGE
                    && gojo.m_217043_().m_188501_() < CHANCE) {
                BlueTeleport.pullTowards(gojo, target);
            }
        });
    }
}
