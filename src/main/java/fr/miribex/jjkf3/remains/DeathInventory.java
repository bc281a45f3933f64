package fr.miribex.jjkf3.remains;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Remembers which inventory <em>slot</em> each {@link ItemStack} came from at the moment of death,
 * so that the items sent to the {@link CorpseMenu} land back in the same main / armor / offhand
 * slot they occupied when the player was alive.
 *
 * <p>Stacks that no longer match a slot, or whose slot is already taken, are placed in the first
 * free main-inventory slot.</p>
 */
final class DeathInventory {

    /** Reference → original slot, so {@link #collect} can place each surviving stack back where it came from. */
    private final Map<ItemStack, Integer> slots = new IdentityHashMap<>();
    /** Snapshot per slot in the same layout as {@link Remnant.Items}: 0–35 main, 36–39 armor, 40 offhand. */
    private final List<ItemStack> bySlot = new ArrayList<>();

    /**
     * Only built through of(), so the slot map and snapshot always come from one consistent read
     * of the inventory.
     */
    private DeathInventory() {}

    /** Snapshots {@code player}'s inventory, keyed by the identity of each stack. */
    static DeathInventory of(Player player) {
        DeathInventory inventory = new DeathInventory();
        // Order matters: main, then armor, then offhand gives indices 0–35, 36–39 and 40, the
        // layout place() decodes.
        inventory.note(player.m_150109_().f_35974_);
        inventory.note(player.m_150109_().f_35975_);
        inventory.note(player.m_150109_().f_35976_);
        return inventory;
    }

    private void note(NonNullList<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            // Empty stacks still take a position in bySlot so later indices stay aligned, but are
            // never keyed, so lookups can't resolve to them.
            if (!stack.m_41619_()) slots.put(stack, bySlot.size());
            bySlot.add(stack);
        }
    }

    /**
     * Splits the {@code drops} of the dying player into {@link Remnant.Items} by slot, then
     * <em>removes from the collection</em> every dropped entity whose stack was captured (so that
     * vanilla doesn't also throw it on the ground). Stacks without a usable slot are packed into
     * the first free main-inventory slots; whatever still doesn't fit stays a normal drop.
     */
    Remnant.Items collect(Collection<ItemEntity> drops) {
        Remnant.Items items = Remnant.Items.empty();
        List<ItemStack> extra = new ArrayList<>();
        for (ItemEntity drop : drops) {
            ItemStack stack = drop.m_32055_();
            // Identity lookup first: a drop that is the very stack seen at death goes straight
            // back to its slot.
            Integer slot = slots.get(stack);
            // Fallback for drops that are copies of a snapshotted stack; returns the first equal
            // slot, so two identical stacks map to the same slot and the second ends up in extra.
            if (slot == null) slot = matching(stack);
            if (slot == null || !place(items, slot, stack)) extra.add(stack);
        }
        // Stacks without a slot of their own go into the free slots of the main inventory.
        for (ItemStack stack : extra) {
            // Each placement fills the found slot, so the next search finds the next free one;
            // once main is full the rest stay in drops.
            int free = items.main().indexOf(ItemStack.f_41583_);
            if (free >= 0) items.main().set(free, stack);
        }
        // Don't also drop on the ground what has just been captured.
        drops.removeIf(other -> !other.m_32055_().m_41619_() && contains(items, other.m_32055_()));
        return items;
    }

    /** Finds the snapshotted slot holding a stack equal to {@code stack}. */
    private Integer matching(ItemStack stack) {
        // Linear scan over at most 41 snapshotted slots.
        for (int slot = 0; slot < bySlot.size(); slot++)
            if (ItemStack.m_41728_(bySlot.get(slot), stack)) return slot;
        return null;
    }

    private static boolean place(Remnant.Items items, int slot, ItemStack stack) {
        NonNullList<ItemStack> list = slot < 36 ? items.main()
                : slot < 40 ? items.armor()
                : items.offhand();
        // Example: slot 38 maps to armor position 2; slot 40 maps to offhand position 0.
        int position = slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
        if (!list.get(position).m_41619_()) return false; // slot already taken: fall back to free slots at the end
        list.set(position, stack);
        return true;
    }

    private static boolean contains(Remnant.Items items, ItemStack stack) {
        // Reference comparison, not equality, so an equal but separate stack left in drops is not
        // removed.
        return items.main().stream().anyMatch(kept -> kept == stack)
                || items.armor().stream().anyMatch(kept -> kept == stack)
                || items.offhand().stream().anyMatch(kept -> kept == stack);
    }
}
