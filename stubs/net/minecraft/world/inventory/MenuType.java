// Stand-in for Minecraft: net.minecraft.world.inventory.MenuType, with only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T m_39985_(int id, Inventory inventory) {
        return constructor.m_39994_(id, inventory);
    }

    // Stub-only: the client's menu, built from the extra data the server wrote, as Forge's menu types do.
    public T jjkf3$create(int id, Inventory inventory, net.minecraft.network.FriendlyByteBuf data) {
        return constructor instanceof net.minecraftforge.network.IContainerFactory<T> factory
                ? factory.create(id, inventory, data) : m_39985_(id, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory);
    }
}
