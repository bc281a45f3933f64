// Stand-in for Minecraft: net.minecraft.world.item.TridentItem, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * Cannot be thrown, unlike Minecraft's trident.
 */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
