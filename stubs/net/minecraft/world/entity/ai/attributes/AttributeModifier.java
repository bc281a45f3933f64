// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.AttributeModifier, with only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Minecraft compares modifiers by id, but this stub keeps identity equality.
 */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public double m_22218_() { return amount; }
    public Operation getOperation() { return operation; }

    @Override
    public String toString() { return "AttributeModifier{" + amount + ", " + operation + ", " + name + ", " + id + "}"; }
}
