// Stand-in for Minecraft: net.minecraft.world.item.Items, with only the members the mod calls.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item("air");
    public static final Item f_42587_ = new Item("gold_nugget");
    static final Item[] VANILLA = {f_41852_, f_42587_};
}
