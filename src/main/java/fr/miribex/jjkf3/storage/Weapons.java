package fr.miribex.jjkf3.storage;

import fr.miribex.jjkf3.Jjkf3;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** The rules telling what may be kept in a storage. */
public final class Weapons {
    /** Items tagged as storable weapons. */
    private static final TagKey<Item> STORABLE = TagKey.m_203882_(Registries.f_256913_, Jjkf3.id("storable_weapons"));

    private Weapons() {}

    /** What may be put away: any tagged item, plus swords, axes,
     *  tridents and projectile weapons. */
    public static boolean isStorable(ItemStack stack) {
        // Empty stacks are never storable, whatever their item.
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        return stack.m_204117_(STORABLE) || item instanceof SwordItem
                ||item instanceof AxeItem||item instanceof TridentItem
                ||item instanceof ProjectileWeaponItem;
    }
}
