// Stand-in for Forge: net.minecraftforge.fml.event.IModBusEvent, with only the members the mod calls.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
