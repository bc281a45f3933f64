// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.ModifierLayer, with only the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import java.util.ArrayList;
import java.util.List;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    /**
     * The modifiers are only stored here, and tick and isActive go straight to the animation,
     * while in playerAnimator they run through the modifier chain.
     */
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private T animation;

    public ModifierLayer() {
    }

    public ModifierLayer(T animation) {
        this.animation = animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
    }

    public T getAnimation() {
        return animation;
    }

    public void addModifierBefore(AbstractModifier modifier) {
        modifiers.add(0, modifier);
    }

    public void addModifierLast(AbstractModifier modifier) {
        modifiers.add(modifier);
    }

    public List<AbstractModifier> getModifiers() {
        return modifiers;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void tick() {
        if (animation != null) {
            animation.tick();
        }
    }
}
