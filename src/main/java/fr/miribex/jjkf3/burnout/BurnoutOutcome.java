package fr.miribex.jjkf3.burnout;

import fr.miribex.jjkf3.config.HealingBurnoutSettings;

/** How a Healing attempt ends. */
public enum BurnoutOutcome {
    /** The burnout ends: the unstable effect is removed, and brain damage with it. */
    SUCCESS,
    /** The burnout carries on for half of its remaining time. */
    PARTIAL,
    /** The burnout stands, and the brain takes a lesion. */
    FAILURE;

    /**
     * Resolves one attempt.
     *
     * @param mastery this player's healing-burnout mastery, 0..1
     * @param roll    a value in {@code [0, 1)}, drawn by the caller, so that the odds are testable without a
     *        random-number generator in the way
     */
    public static BurnoutOutcome roll(double mastery, double fatigueFactor,
                                      HealingBurnoutSettings settings, double roll) {
        // Fatigue divides the success chance; a factor below one never raises it.
        double success = settings.successChance(mastery) / Math.max(fatigueFactor, 1d);
        // The roll falls into bands. [0, success) cures, the next band, partialChance wide,
        // shortens, and the rest fails. With success 0.4 and partial 0.3, a roll of 0.65 is
        // PARTIAL and 0.75 is FAILURE.
        if (roll < success) {
            return SUCCESS;
        }
        // If success plus partial reaches one, FAILURE can no longer happen.
        return roll < success + settings.partialChance(mastery) ? PARTIAL : FAILURE;
    }
}
