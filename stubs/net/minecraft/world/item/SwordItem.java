// Stand-in for Minecraft: net.minecraft.world.item.SwordItem, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * No tier or attack damage, unlike Minecraft's sword.
 */
public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
