// Stand-in for Minecraft: net.minecraft.world.level.block.SkullBlock, with only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class SkullBlock extends Block {
    public static final Property<Integer> f_56314_ = new Property<>("rotation");

    SkullBlock(String name) {
        super(name, 1.0F, false);
    }
}
