// Stand-in for Minecraft: net.minecraft.world.inventory.InventoryMenu, with only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    private final Container craftSlots = new SimpleContainer(4);

    /**
     * Ignores its arguments and adds no slots; Minecraft's menu adds crafting, armor and inventory
     * slots.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
    }

    public Container m_39730_() {
        return craftSlots;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
