// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier, with only the members the mod calls.
package dev.kosmx.playerAnim.api.layered.modifier;

/**
 * Mirrors nothing in this stub.
 */
public class MirrorModifier extends AbstractModifier {
    public MirrorModifier() {
    }
}
