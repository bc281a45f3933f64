// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer, with only the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    public int getTick() {
        return tick;
    }

    @Override
    public boolean isActive() {
        return data != null && (data.isInfinite() || tick < data.getEndTick());
    }

    @Override
    public void tick() {
        // This only counts up, while playerAnimator's player sends a looping animation back to its
        // return tick.
        tick++;
    }
}
