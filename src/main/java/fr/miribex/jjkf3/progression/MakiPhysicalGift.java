package fr.miribex.jjkf3.progression;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Maki's physical gift, withheld while its event feature is enabled.
 */
public final class MakiPhysicalGift {
    private MakiPhysicalGift() {}

    /** Whether {@code learned} is the physical gift item and the event feature withholds it in the player's level. */
    public static boolean isWithheld(Player player, ItemStack learned) {
        // The item check runs first, so the feature lookup is skipped for any other item.
        return learned.m_150930_(JujutsucraftModItems.ITEM_MASTER_PHYSICAL_GIFTED.get())
            && Jjkf3Features.MAKI_PHYSICAL_GIFT_EVENT.isEnabled(player.m_9236_());
    }
}
