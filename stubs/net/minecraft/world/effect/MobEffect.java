// Stand-in for Minecraft: net.minecraft.world.effect.MobEffect, with only the members the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * Description ids come from setDescriptionId or fall back to the class name, not from a registry
 * key as in the game.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    public int getColor() { return color; }
    /**
     * Always false, and m_6742_ does nothing, while the game's base class acts here for several
     * vanilla effects.
     */
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public void m_6742_(LivingEntity entity, int amplifier) {}
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {}
    /**
     * Empty, where Forge's default list holds a milk bucket.
     */
    public List<ItemStack> getCurativeItems() { return new ArrayList<>(); }

    public String getDescriptionId() { return descriptionId != null ? descriptionId : "effect." + getClass().getSimpleName(); }
    public MobEffect setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
        return this;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), getDescriptionId(), amount, operation));
        return this;
    }

    public Map<Attribute, AttributeModifier> getAttributeModifiers() { return modifiers; }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance == null) return;
            instance.m_22120_(modifier.getId());
            instance.m_22118_(new AttributeModifier(modifier.getId(), modifier.getName() + " " + amplifier,
                    modifier.m_22218_() * (amplifier + 1), modifier.getOperation()));
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.m_22120_(modifier.getId());
        });
    }

    @Override
    public String toString() { return getDescriptionId(); }
}
