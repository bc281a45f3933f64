// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.IAnimation, with only the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    default void tick() {
    }
}
