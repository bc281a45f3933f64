package fr.miribex.jjkf3.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * A storage of weapons, one per kind and per player.
 * <p>
 * The weapons are kept whole as copies; the weapon put away last
 * becomes the selected one.
 */
public final class WeaponStorage {
    private static final String WEAPONS = "Weapons";
    private static final String SELECTED = "Selected";

    /**
     * Copies kept here; callers only get copies through contents.
     */
    private final List<ItemStack> weapons = new ArrayList<>();
    /** The index of the weapon taken out next. */
    private int selected;

    public int size() {return weapons.size();}

    public boolean isEmpty() {return weapons.isEmpty();}

    /**
     * Capacity is passed in, so a lowered config makes a storage already over it count as full,
     * never trimmed.
     */
    public boolean isFull(int capacity) {return weapons.size() >= capacity;}

    /** The index of the weapon taken out next. */
    public int selectedIndex() {return selected;}

    /** The weapons as copies. */
    public List<ItemStack> contents() {return weapons.stream().map(ItemStack::m_41777_).toList();}

    /** The next weapon to leave, without taking it out. */
    public Optional<ItemStack> selected() {
        // Holds the stored stack itself, not a copy; changes to it change the storage.
        return weapons.isEmpty()?Optional.empty():Optional.of(weapons.get(selected));
    }

    /** Puts a copy of the weapon away, and selects it. */
    public void store(ItemStack weapon) {
        weapons.add(weapon.m_41777_());
        selected = weapons.size()-1;
    }

    /** Takes out the selected weapon. */
    public Optional<ItemStack> takeSelected() {
        if (weapons.isEmpty()) return Optional.empty();
        ItemStack taken = weapons.remove(selected);
        // Keeps the index valid: taking the last of 3 weapons at index 2 moves it to 1; emptying
        // resets it to 0.
        selected = Math.min(selected, Math.max(weapons.size()-1, 0));
        return Optional.of(taken);
    }

    /** Faces the next weapon or the previous one. */
    public void cycle(int direction) {
        if (weapons.isEmpty()) return;
        // Wraps around: direction -5 from index 0 of 3 weapons gives 2; only the sign of direction
        // counts.
        selected = Math.floorMod(selected+Integer.signum(direction), weapons.size());
    }

    /** Takes everything out and resets the selection. */
    public List<ItemStack> takeAll() {
        List<ItemStack> taken = List.copyOf(weapons);
        weapons.clear();
        selected = 0;
        return taken;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        weapons.forEach(weapon->list.add(weapon.m_41739_(new CompoundTag())));
        tag.m_128365_(WEAPONS, list);
        tag.m_128405_(SELECTED, selected);
        return tag;
    }

    static WeaponStorage load(CompoundTag tag) {
        WeaponStorage storage = new WeaponStorage();
        ListTag list = tag.m_128437_(WEAPONS, Tag.TAG_COMPOUND);
        for (int i = 0; i<list.size(); i++) {
            ItemStack weapon = ItemStack.m_41712_(list.m_128728_(i));
            // Unreadable or empty stacks are dropped, which can shift the later weapons down.
            if (!weapon.m_41619_()) storage.weapons.add(weapon);
        }
        // Clamped into the loaded list: a saved 7 with 3 weapons becomes 2, a negative one becomes
        // 0.
        storage.selected = Math.min(Math.max(tag.m_128451_(SELECTED), 0), Math.max(storage.weapons.size()-1, 0));
        return storage;
    }
}
