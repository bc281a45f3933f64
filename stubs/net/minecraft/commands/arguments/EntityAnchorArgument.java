// Stand-in for Minecraft: net.minecraft.commands.arguments.EntityAnchorArgument, with only the members the mod calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES
    }
}
