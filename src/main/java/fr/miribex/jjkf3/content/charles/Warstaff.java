package fr.miribex.jjkf3.content.charles;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Charles's conjured staff.
 *
 * <p>He mints one with {@link #toggle} and it is removed again by {@link #dismiss}. Only a staff
 * minted here carries {@link #CONJURED}; any other staff is left alone.
 *
 * <p>The staff is Jujutsucraft's own {@code G_STAFF} item, so it behaves exactly like that item.
 */
public final class Warstaff {

    /** Marks an item as Charles's conjured staff, as opposed to one a player found and kept. */
    private static final String CONJURED = "jjkf3:conjured";

    private Warstaff() {
    }

    /** Whether {@code stack} is a staff minted by {@link #toggle}, rather than one a player kept. */
    public static boolean isConjured(ItemStack stack) {
        // Requires both the staff item check and the marker, so a staff carrying no tag, or a tag
        // without the marker, is never treated as conjured.
        return Foresight.isWarstaff(stack) && stack.m_41782_() && stack.m_41783_().m_128471_(CONJURED);
    }

    /**
     * Mints the staff, or removes it if Charles already carries the conjured one.
     *
     * @return whether the staff is now in Charles's hand
     */
    static boolean toggle(ServerPlayer charles) {
        // Calling this twice takes the staff away again, and dismissal sweeps every slot, so at
        // most one conjured staff is ever handed out by this method.
        if (dismiss(charles)) {
            return false;
        }
        ItemStack staff = new ItemStack(JujutsucraftModItems.G_STAFF.get());
        // The marker is set before the staff reaches any slot, so the sweep in dismiss can always
        // find it.
        staff.m_41784_().m_128379_(CONJURED, true);

        ItemStack held = charles.m_21205_();
        // The held stack is read first because writing into the selected slot replaces it; reading
        // afterwards would return the staff and lose the old item.
        charles.m_150109_().m_6836_(charles.m_150109_().f_35977_, staff);
        // What was in hand goes back into the inventory, or is dropped when there is no room.
        if (!held.m_41619_() && !charles.m_150109_().m_36054_(held)) {
            charles.m_36176_(held, false);
        }
        charles.m_9236_().m_5594_(
                null, charles.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.3F);
        return true;
    }

    /**
     * Removes every staff Charles minted, wherever it is carried.
     *
     * @return whether one was found
     */
    static boolean dismiss(Player charles) {
        boolean held = false;
        // Walks every inventory slot, not only the hand, so a staff moved into storage or armor
        // slots is still taken back.
        for (int slot = 0; slot < charles.m_150109_().m_6643_(); slot++) {
            if (isConjured(charles.m_150109_().m_8020_(slot))) {
                charles.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                held = true;
            }
        }
        return held;
    }

    /** Removes the staff once the player neither has nor uses Charles's technique. */
    static void check(ServerPlayer player) {
        // Charles's technique counts whether it is active or innate; a player with neither, or with no
        // state at all, loses the staff.
        boolean charles = JjcPlayer.of(player)
                .filter(jjc -> jjc.activeTechnique() == CharlesTechnique.ID || jjc.innateTechnique() == CharlesTechnique.ID)
                .isPresent();
        if (!charles) {
            dismiss(player);
        }
    }
}
