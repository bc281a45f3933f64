/*
 * Reasons a player can be incapacitated; only AWAKENING is flagged as seeming dead.
 */
package fr.miribex.jjkf3.incapacitation;

public enum IncapacitationReason {
    AWAKENING(true),
    UNCONSCIOUS(false);

    private final boolean seemsDead;

    IncapacitationReason(boolean seemsDead) {
        this.seemsDead = seemsDead;
    }

    public boolean seemsDead() {
        return seemsDead;
    }
}
