// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier (supertype of the modifiers).
package dev.kosmx.playerAnim.api.layered.modifier;

/**
 * Empty here; playerAnimator's wraps an animation.
 */
public abstract class AbstractModifier {
}
