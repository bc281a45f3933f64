// Stand-in for Forge: net.minecraftforge.registries.RegisterEvent; the launcher posts it on the mod bus to create deferred entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Unlike Forge's, it names no registry.
 */
public class RegisterEvent extends Event implements IModBusEvent {
}
