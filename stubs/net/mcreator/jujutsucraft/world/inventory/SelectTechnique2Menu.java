// Stand-in for the base mod: net.mcreator.jujutsucraft.world.inventory.SelectTechnique2Menu, with only the members the mod calls.
package net.mcreator.jujutsucraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class SelectTechnique2Menu extends AbstractContainerMenu {
    public SelectTechnique2Menu(int id) {
        super(null, id);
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
