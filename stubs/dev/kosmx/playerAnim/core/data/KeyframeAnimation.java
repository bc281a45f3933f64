// Stand-in for playerAnimator: dev.kosmx.playerAnim.core.data.KeyframeAnimation, with only the members the mod calls.
package dev.kosmx.playerAnim.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyframeAnimation {
    private final Map<String, StateCollection> bodyParts = new HashMap<>();
    private final int endTick;
    private final boolean infinite;

    public KeyframeAnimation(int endTick, boolean infinite) {
        this.endTick = endTick;
        this.infinite = infinite;
    }

    public int getEndTick() {
        return endTick;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public StateCollection getPart(String name) {
        return bodyParts.get(name);
    }

    public StateCollection getOrCreatePart(String name) {
        return bodyParts.computeIfAbsent(name, n -> new StateCollection());
    }

    /**
     * Keyframes carry no easing in this stub, while playerAnimator's KeyFrame also holds an Ease.
     */
    public static class KeyFrame {
        public final int tick;
        public final float value;

        public KeyFrame(int tick, float value) {
            this.tick = tick;
            this.value = value;
        }
    }

    public static class StateCollection {
        public final State pitch = new State(0f);
        public final State yaw = new State(0f);
        public final State roll = new State(0f);
        public final State bend = new State(0f);

        public static class State {
            public final float defaultValue;
            private final List<KeyFrame> keyFrames = new ArrayList<>();
            private boolean enabled;

            public State(float defaultValue) {
                this.defaultValue = defaultValue;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public List<KeyFrame> getKeyFrames() {
                return keyFrames;
            }

            public void addKeyFrame(int tick, float value) {
                keyFrames.add(new KeyFrame(tick, value));
                enabled = true;
            }
        }
    }
}
