// Stand-in for Minecraft: net.minecraft.world.level.block.StairBlock, with only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class StairBlock extends Block {
    public static final Property<Direction> f_56841_ = new Property<>("facing");

    StairBlock(String name) {
        super(name, 2.0F, false);
    }
}
