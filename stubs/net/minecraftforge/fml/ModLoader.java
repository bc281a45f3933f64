// Stand-in for Forge: net.minecraftforge.fml.ModLoader, with only the members the mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();

    public static ModLoader get() {
        return INSTANCE;
    }

    public <T extends Event & IModBusEvent> void postEvent(T event) {
        // This posts only to the one shared mod bus, while Forge posts to every loaded mod's own
        // bus.
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
    }
}
