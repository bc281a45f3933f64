// Stand-in for Minecraft: net.minecraft.world.level.block.ChainBlock, with only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class ChainBlock extends Block {
    public static final Property<Direction.Axis> f_55923_ = new Property<>("axis");

    ChainBlock(String name) {
        super(name, 5.0F, false);
    }
}
