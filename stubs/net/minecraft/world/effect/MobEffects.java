// Stand-in for Minecraft: net.minecraft.world.effect.MobEffects, with only the members the mod calls.
package net.minecraft.world.effect;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The effects are plain objects outside any registry, and their modifier UUIDs are built from a
 * counter rather than the fixed UUIDs the game uses.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = effect("speed", MobEffectCategory.BENEFICIAL, 8171462)
            .m_19472_(Attributes.f_22279_, uuid(), 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19597_ = effect("slowness", MobEffectCategory.HARMFUL, 5926017)
            .m_19472_(Attributes.f_22279_, uuid(), -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19600_ = effect("strength", MobEffectCategory.BENEFICIAL, 9643043)
            .m_19472_(Attributes.f_22281_, uuid(), 3.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19603_ = effect("jump_boost", MobEffectCategory.BENEFICIAL, 2293580);
    public static final MobEffect f_19604_ = effect("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect f_19606_ = effect("resistance", MobEffectCategory.BENEFICIAL, 10044730);
    public static final MobEffect f_19610_ = effect("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect f_19613_ = effect("weakness", MobEffectCategory.HARMFUL, 4738376)
            .m_19472_(Attributes.f_22281_, uuid(), -4.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19591_ = effect("slow_falling", MobEffectCategory.BENEFICIAL, 16773073);

    private static int modifiers;

    private static String uuid() {
        return UUID.nameUUIDFromBytes(("minecraft:effect_modifier/" + modifiers++).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static MobEffect effect(String name, MobEffectCategory category, int color) {
        return new MobEffect(category, color).setDescriptionId("effect.minecraft." + name);
    }
}
