package fr.miribex.jjkf3.storage;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.ShowcasePacket;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Sends showcase states to the players tracking the wearer and to the
 * wearer itself.
 */
public final class Showcases {
    private Showcases() {}

    /** Sends a showcase state with no weapon moving. */
    public static void show(Entity wearer, Showcase showcase, Showcase.Event event, WeaponStorage storage) {
        // The empty stack with no hand means nothing is moving.
        send(wearer, showcase, event, storage.contents(), storage.selectedIndex(), ItemStack.f_41583_, null);
    }

    /** Takes the exact weapon entering or leaving the storage along, with the entity moving it. */
    public static void move(Entity wearer, Showcase showcase, Showcase.Event event, WeaponStorage storage,
                            ItemStack weapon, Entity hand) {
        send(wearer, showcase, event, storage.contents(), storage.selectedIndex(), weapon, hand);
    }

    /** Sends a copy of the moving stack; -1 stands for no entity moving it. */
    public static void send(Entity wearer, Showcase showcase, Showcase.Event event, List<ItemStack> weapons,
                            int selected, ItemStack visible, Entity hand) {
        // The stack is copied here so that later changes on the server do not reach the packet.
        Jjkf3Network.sendToTrackingAndSelf(wearer, new ShowcasePacket(wearer.m_19879_(), showcase, event, weapons,
                selected, visible.m_41777_(), hand ==null ?-1 : hand.m_19879_()));
    }
}
