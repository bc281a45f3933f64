// Stand-in for Minecraft: net.minecraft.world.item.enchantment.Enchantments, with only the members the mod calls.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment f_44965_ = Enchantment.byId("minecraft:protection");
    public static final Enchantment VANISHING_CURSE = Enchantment.byId("minecraft:vanishing_curse");
}
