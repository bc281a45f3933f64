/*
 * Shows a corpse's 41 item slots (36 carried, 4 armour, 1 offhand) above the opener's 36-slot
 * inventory and moves stacks between them. On the server, open builds the menu around the Remains
 * and writes the body name into the opening packet. The client factory reads that name back and
 * builds the same layout over a blank container, since it has no corpse. The corpse slots are
 * added first, so they take menu indices 0 to 40 and the player's take 41 onward; quick-move
 * depends on that split. View maps each container index onto the body's main, armour or offhand
 * list.
 */
package fr.miribex.jjkf3.remains;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * A corpse's inventory and equipment on one screen, beside the opener's inventory.
 */
public final class CorpseMenu extends AbstractContainerMenu {
    private static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "jjkf3");
    /**
     * The client reads exactly the one string that open writes, so the two must stay in step; the
     * corpse is null here, so its slots show only what the server sends.
     */
    public static final RegistryObject<MenuType<CorpseMenu>> TYPE = MENUS.register("corpse",
        () -> IForgeMenuType.create((id, inventory, data) -> new CorpseMenu(id, inventory, null, data.m_130277_())));

    /** What the wearer was carrying (36) and wearing (4 armour + offhand). */
    static final int SLOTS = 41;
    /** Rows of corpse slots on screen. */
    public static final int ROWS = 5;
    /** Slots in the armour and offhand row. */
    public static final int LAST_ROW_SLOTS = 5;

    private static final int SLOT_SIZE = 18;
    private static final int LEFT = 8;
    private static final int TOP = 18;
    /** The gap above the opener's inventory. */
    private static final int GAP = 13;
    /** Distance within which the menu stays open. */
    private static final double REACH = 8.0;

    /** {@code null} on the client. */
    @Nullable
    private final Remains corpse;
    private final String corpseName;

    private CorpseMenu(int id, Inventory inventory, @Nullable Remains corpse, String corpseName) {
        super(TYPE.get(), id);
        this.corpse = corpse;
        this.corpseName = corpseName;
        // Any container used here needs at least SLOTS entries, because the slots below address
        // container indices up to 40.
        Container contents = corpse != null ? new View(corpse.items()) : new SimpleContainer(SLOTS);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Container indices 9 to 35 fill three rows; for example, row 1, column 2 is index
                // 20, drawn at x 8 + 36 = 44 and y 18 + 18 = 36.
                m_38897_(new Slot(contents, 9 + row * 9 + column,
                    LEFT + column * SLOT_SIZE, TOP + row * SLOT_SIZE));
            }
        }
        // The hotbar row, under the main rows
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(contents, column, LEFT + column * SLOT_SIZE, TOP + 3 * SLOT_SIZE));
        }
        // n = 0 uses index 39, which View maps to armour position 3, and n = 3 uses index 36,
        // position 0, so the head sits leftmost and the feet rightmost.
        for (int n = 0; n < 4; n++) { // The armour, head first
            m_38897_(new Slot(contents, 39 - n,
                LEFT + n * SLOT_SIZE, TOP + 4 * SLOT_SIZE));
        }
        // Index 40 is the only one View sends to the offhand list, at position 0; it takes the
        // fifth cell of the row at y 18 + 72 = 90.
        m_38897_(new Slot(contents, 40,
            LEFT + 4 * SLOT_SIZE, TOP + 4 * SLOT_SIZE)); // The offhand, set after the armour
        // 18 + 90 + 13 = 121, and the player's hotbar then lands at 121 + 54 + 4 = 179.
        int playerTop = TOP + 5 * SLOT_SIZE + GAP;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + column, LEFT + column * SLOT_SIZE, playerTop + row * SLOT_SIZE));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, LEFT + column * SLOT_SIZE, playerTop + 3 * SLOT_SIZE + 4));
        }
    }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }

    static void open(ServerPlayer player, Remains corpse) {
        // The name is read once and used for the title, the server menu and the packet, so both
        // sides show the same text.
        String name = corpse.bodyName();
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237110_("container.jjkf3.corpse", name);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player opener) {
                return new CorpseMenu(id, inventory, corpse, name);
            }
        };
        NetworkHooks.openScreen(player, provider, buffer -> buffer.m_130070_(name));
    }

    public String corpseName() {
        return corpseName;
    }

    /** Gives everything on the corpse to the player. */
    public void takeAll(Player player) {
        // On the client there is no corpse, so this does nothing; on the server it empties the
        // corpse into the player and then broadcasts the changed slots.
        if (corpse != null) {
            corpse.takeItems().giveTo(player);
            m_38946_();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // The client always answers true; on the server the corpse must still be alive and within
        // 8 blocks of the player.
        return corpse == null || corpse.m_6084_() && corpse.m_20270_(player) <= REACH;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // A corpse slot sends its stack to the player's slots, filled from the hotbar end because
        // of the reverse flag; a player slot sends its stack into corpse slots 0 to 40 in order.
        boolean fromCorpse = index < SLOTS;
        boolean moved = fromCorpse
            ? m_38903_(stack, SLOTS, f_38839_.size(), true)
            : m_38903_(stack, 0, SLOTS, false);
        // Returning empty when nothing fits ends the quick-move instead of repeating it on an
        // unchanged stack.
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    /** Reads and writes go straight to the body's own lists: nothing to save on close, no copy to drift from. */
    private static final class View implements Container {
        private final Remnant.Items items;

        View(Remnant.Items items) {
            this.items = items;
        }

        private NonNullList<ItemStack> list(int index) {
            // For example, index 12 reads main[12], 38 reads armour[2] and 40 reads offhand[0].
            return index < 36 ? items.main()
                : index < 40 ? items.armor() : items.offhand();
        }

        private int position(int index) {
            return index < 36 ? index
                : index < 40 ? index - 36 : 0;
        }

        @Override
        public int m_6643_() {
            return SLOTS;
        }

        @Override
        public boolean m_7983_() {
            return items.isEmpty();
        }

        @Override
        public ItemStack m_8020_(int slot) {
            return list(slot).get(position(slot));
        }

        @Override
        public ItemStack m_7407_(int slot, int amount) {
            ItemStack stack = m_8020_(slot);
            // Splitting the live stack shrinks it in place, so the body's list loses the amount
            // without a separate write.
            return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
        }

        @Override
        public ItemStack m_8016_(int slot) {
            ItemStack stack = m_8020_(slot);
            // The slot is emptied before the stack is handed back, so the item leaves the body's
            // list.
            list(slot).set(position(slot), ItemStack.f_41583_);
            return stack;
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
            list(slot).set(position(slot), stack);
        }

        @Override
        public void m_6596_() {
        }

        @Override
        public boolean m_6542_(Player player) {
            // The reach and life checks live in the menu's own validity check, not here.
            return true;
        }

        @Override
        public void m_6211_() {
            // Every index goes through m_6836_, which covers all three lists.
            for (int slot = 0; slot < SLOTS; slot++) {
                m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }
}
