package fr.miribex.jjkf3.remains;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Something a body left behind in the world.
 */
public interface Remnant {

	/** The entity standing in for this remnant. */
	Entity entity();

	boolean isWholeBody();

	OptionalInt technique();

	String name();

	int lostMask();

	boolean isCursedSpirit();

	/** Whose it is, if it belongs to anyone. */
	Optional<UUID> owner();

	ResourceLocation bodyType();

	CompoundTag appearance();

	Optional<GameProfile> profile();

	/** Whether it carries an item matching the predicate. */
	boolean carries(Predicate<ItemStack> item);

	/** Takes the items it carries. */
	Items takeItems();

	void consume();

	/**
	 * An inventory's contents, laid out like a player's: main, armor and offhand.
	 */
	record Items(
			NonNullList<ItemStack> main,
			NonNullList<ItemStack> armor,
			NonNullList<ItemStack> offhand
	) {

		public static Items empty() {
			// Sizes match a player's inventory: 36 main, 4 armor, 1 offhand, all filled with the
			// empty stack.
			return new Items(
					NonNullList.m_122780_(36, ItemStack.f_41583_),
					NonNullList.m_122780_(4, ItemStack.f_41583_),
					NonNullList.m_122780_(1, ItemStack.f_41583_)
			);
		}

		public boolean isEmpty() {
			return main.stream().allMatch(ItemStack::m_41619_)
					&& armor.stream().allMatch(ItemStack::m_41619_)
					&& offhand.stream().allMatch(ItemStack::m_41619_);
		}

		/**
		 * Puts these items back into the player's inventory.
		 *
		 * <p>A stack whose slot is already taken goes elsewhere in the inventory,
		 * or is dropped when there is no room for it.
		 */
		public void giveTo(Player player) {
			place(player, player.m_150109_().f_35974_, main);
			place(player, player.m_150109_().f_35975_, armor);
			place(player, player.m_150109_().f_35976_, offhand);

			// Marks the inventory changed after all three parts are placed.
			player.m_150109_().m_6596_();
		}

		private static void place(Player player, NonNullList<ItemStack> slots, NonNullList<ItemStack> items) {
			// Slots beyond the shorter list are skipped, so a larger Items loses its extra stacks
			// here.
			for (int slot = 0; slot < Math.min(slots.size(), items.size()); slot++) {
				ItemStack item = items.get(slot);

				if (item.m_41619_()) {
					continue;
				}

				// A stack goes to its own slot only when that slot is empty; otherwise it is added
				// anywhere, and dropped as the player's if it does not fit.
				if (slots.get(slot).m_41619_()) {
					slots.set(slot, item);
				} else if (!player.m_150109_().m_36054_(item)) {
					player.m_36176_(item, false);
				}
			}
		}

		/** Moves the contents into new Items, leaving these empty. */
		public Items takeOut() {
			Items taken = empty();

			move(main, taken.main());
			move(armor, taken.armor());
			move(offhand, taken.offhand());

			return taken;
		}

		private static void move(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
			// Assumes the target is at least as large as the source, which holds for Items built
			// by empty().
			for (int slot = 0; slot < from.size(); slot++) {
				to.set(slot, from.get(slot));
				// Each source slot is cleared as it is moved, so the same stack never sits in both
				// lists.
				from.set(slot, ItemStack.f_41583_);
			}
		}

		public List<ItemStack> all() {
			List<ItemStack> all = new ArrayList<>(main);
			all.addAll(armor);
			all.addAll(offhand);

			// Empty stacks are left out, so the list can be shorter than 41 and is unmodifiable.
			return all.stream().filter(stack -> !stack.m_41619_()).toList();
		}
	}

	/** The remnant this entity is, if it is living remains. */
	static Optional<Remnant> of(Entity entity) {
		// Dead or removed remains give no remnant.
		return entity instanceof Remains remains && remains.m_6084_()
				? Optional.of(new RemainsRemnant(remains))
				: Optional.empty();
	}

	/** Every living remains in an area. */
	static List<Remnant> within(Level level, AABB area) {
		List<Remnant> remnants = new ArrayList<>();

		// Only remains still alive are wrapped.
		level.m_6443_(Remains.class, area, Entity::m_6084_)
				.forEach(remains -> remnants.add(new RemainsRemnant(remains)));

		return remnants;
	}
}
