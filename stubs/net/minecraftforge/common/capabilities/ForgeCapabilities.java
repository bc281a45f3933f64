// Stand-in for Forge: net.minecraftforge.common.capabilities.ForgeCapabilities, with only the members the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    // No standalone instance: block entities with an inventory supply their own handler.
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler", () -> null);
}
