// Stand-in for Minecraft: net.minecraft.world.item.AxeItem, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * No tier, damage or log stripping, unlike Minecraft's axe.
 */
public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
