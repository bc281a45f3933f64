// Stand-in for Forge: net.minecraftforge.event.entity.EntityAttributeModificationEvent, with only the members the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * This stub only records additions, while Forge adds them to each type's attribute builder.
 */
public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    public record Addition(Attribute attribute, Double value) {
    }

    private final Map<EntityType<? extends LivingEntity>, List<Addition>> additions = new LinkedHashMap<>();

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute, double value) {
        additions.computeIfAbsent(entityType, t -> new ArrayList<>()).add(new Addition(attribute, value));
    }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        additions.computeIfAbsent(entityType, t -> new ArrayList<>()).add(new Addition(attribute, null));
    }

    // Stub-only: what listeners added, per entity type (a null value means the attribute's default).
    public Map<EntityType<? extends LivingEntity>, List<Addition>> jjkf3$additions() {
        return additions;
    }
}
