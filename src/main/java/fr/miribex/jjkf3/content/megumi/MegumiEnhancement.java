package fr.miribex.jjkf3.content.megumi;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.technique.TechniqueEnhancement;

/** Megumi's technique enhancement: the Shadow Travel move, and a fighting brain that uses it. */
public final class MegumiEnhancement extends TechniqueEnhancement {

    /** This technique's id. */
    public static final int TECHNIQUE = 6;
    /** The slot, among the technique's moveset, that travelling through the Shadow World occupies. */
    public static final int SHADOW_TRAVEL_SLOT = 3;
    /** At or within this distance the brain does not use shadow travel. */
    private static final double FAR = 10.0;
    /** The chance, each time the brain runs, of starting shadow travel towards the target. */
    private static final float CHANCE = 0.4f;

    /**
     * The Shadow Travel move is added under the MEGUMI_SHADOWS feature, the same feature the brain
     * checks.
     */
    public MegumiEnhancement() {
        super(TECHNIQUE);
        addMove(Jjkf3Features.MEGUMI_SHADOWS, new ShadowTravelMove());

        // Travel through the shadows to a target that is far, but within travel range.
        brain((megumi, target) -> {
            // The checks below return early. Starting needs the feature on, the distance strictly
            // above 10 and no more than the configured range, no travel already in progress, and a
            // roll under 0.4.
            double distance = megumi.m_20270_(target);
            if (!Jjkf3Features.MEGUMI_SHADOWS.isEnabled(megumi.m_9236_())) return;
            if (distance <= FAR || distance > Jjkf3Config.shadows().travelRange()) return;
            if (ShadowTravel.isTravelling(megumi)) return;
            // With a chance of 0.4, a target that stays in range is usually reached within a few
            // runs of the brain.
            if (megumi.m_217043_().m_188501_() < CHANCE) ShadowTravel.start(megumi, target);
        });
    }
}
