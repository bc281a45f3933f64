package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.grade.HiddenEffect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The brain form's weakness: a {@linkplain HiddenEffect hidden} effect that
 * cuts most of the player's max health and movement speed.
 */
public final class BrainEffect extends HiddenEffect {

    /**
     * Fixed UUID strings, so the same modifiers are replaced rather than stacked each time the
     * effect is applied.
     */
    private static final String HEALTH = "7d8a2f4c-3b1e-4c59-9a61-2f0d5e8b7c13";
    private static final String SPEED = "c41e9b72-5a3d-4f08-8e27-6b1f3d9a0e54";

    /**
     * MULTIPLY_TOTAL with -0.9 keeps a tenth: 20 max health becomes 2.
     */
    private static final double HEALTH_LOST = -0.9;
    /**
     * Likewise -0.7 leaves 30% of the speed.
     */
    private static final double SPEED_LOST = -0.7;

    public BrainEffect() {
        this.m_19472_(Attributes.f_22276_, HEALTH,
                HEALTH_LOST, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22279_, SPEED,
                SPEED_LOST, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
