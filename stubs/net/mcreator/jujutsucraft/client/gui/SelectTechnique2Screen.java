// Stand-in for the base mod: net.mcreator.jujutsucraft.client.gui.SelectTechnique2Screen, with only the members the mod calls.
package net.mcreator.jujutsucraft.client.gui;

import net.mcreator.jujutsucraft.world.inventory.SelectTechnique2Menu;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectTechnique2Screen extends Screen {
    private final SelectTechnique2Menu menu;
    private final int imageWidth = 176;
    private final int imageHeight = 166;

    public SelectTechnique2Screen(SelectTechnique2Menu menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public int getGuiLeft() {
        return (f_96543_ - imageWidth) / 2;
    }

    public int getGuiTop() {
        return (f_96544_ - imageHeight) / 2;
    }
}
