// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModAttributes, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import java.util.function.Supplier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class JujutsucraftModAttributes {
    private static final Attribute ANIMATION_1_VALUE = new Attribute("attribute.jujutsucraft.animation_1", 0.0) {
    };
    public static final Supplier<Attribute> ANIMATION_1 = () -> ANIMATION_1_VALUE;
}
