// Stand-in for Forge: net.minecraftforge.client.event.RegisterKeyMappingsEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    // Stub-only: the key mappings registered by listeners.
    public List<KeyMapping> jjkf3$keyMappings() {
        return keyMappings;
    }
}
