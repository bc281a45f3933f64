// Stand-in for Minecraft: net.minecraft.world.item.enchantment.EnchantmentHelper, with only the members the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> found = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return found;
        // Reads only Enchantments; Minecraft reads StoredEnchantments on books and skips
        // unregistered ids.
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            found.put(Enchantment.byId(entry.m_128461_("id")), entry.m_128451_("lvl"));
        }
        return found;
    }

    /** Whether the stack carries the curse of vanishing (Enchantments.VANISHING_CURSE), or a mixin says so. */
    public static boolean hasVanishingCurse(ItemStack stack) {
        var info = jjkf3host.Mixins.<Boolean>head(EnchantmentHelper.class, null, "hasVanishingCurse", stack);
        return info.isCancelled() ? info.getReturnValue() : m_44831_(stack).containsKey(Enchantments.VANISHING_CURSE);
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((e, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.toString());
            entry.m_128405_("lvl", level);
            list.add(entry);
        });
        // Books get Enchantments here too, not Minecraft's StoredEnchantments.
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else stack.m_41784_().m_128365_("Enchantments", list);
    }
}
