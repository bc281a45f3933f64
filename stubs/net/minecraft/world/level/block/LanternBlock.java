// Stand-in for Minecraft: net.minecraft.world.level.block.LanternBlock, with only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class LanternBlock extends Block {
    public static final Property<Boolean> f_153459_ = new Property<>("hanging");

    LanternBlock(String name) {
        super(name, 3.5F, false);
    }
}
