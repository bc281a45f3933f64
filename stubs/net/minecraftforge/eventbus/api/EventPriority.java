// Stand-in for Forge: net.minecraftforge.eventbus.api.EventPriority, with only the members the mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
