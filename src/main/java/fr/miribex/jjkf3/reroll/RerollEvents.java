/*
 * RerollEvents connects Forge events to Rerolls. At login it settles the player's state, sends a
 * welcome and, if a free draw is pending, a first-draw notice. It also drives the once-per-second
 * Rerolls tick, settles again at logout, and cancels use of the upstream technique changer item.
 * Every handler acts only on server-side players.
 */
package fr.miribex.jjkf3.reroll;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reroll's triggers: settling and greeting at login, the per-second tick, settling at logout, and
 * blocking the upstream technique changer item.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class RerollEvents {
    private RerollEvents() {}

    /**
     * At the usual 20 ticks per second, this means one Rerolls.tick call per second.
     */
    private static final int TICKS_PER_SECOND = 20;

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !Rerolls.isEnabled(player)) return;
        // Settling comes before the free-draw check, so that check sees the state as settled.
        Rerolls.settle(player);
        Rerolls.welcome(player);
        if (Rerolls.hasFreeDraw(player)) {
            player.m_213846_(Component.m_237115_("message.jjkf3.reroll.first_draw"));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each tick counts once. A tick count divisible by 20
        // fires on ticks 0, 20, 40 and so on.
        if (event.phase == TickEvent.Phase.END
                && event.player instanceof ServerPlayer player
                && player.f_19797_ % TICKS_PER_SECOND == 0) {
            Rerolls.tick(player);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // This runs without checking isEnabled, unlike the login handler.
        if (event.getEntity() instanceof ServerPlayer player) Rerolls.settle(player);
    }

    /** The upstream technique changer item is refused to non-creative players while rerolls are enabled. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onUseChanger(PlayerInteractEvent.RightClickItem event) {
        // HIGH priority lets the cancellation run before normal-priority listeners. Creative
        // players are exempt, and only the upstream changer item is matched.
        if (event.getEntity() instanceof ServerPlayer player
                && Rerolls.isEnabled(player)
                && !player.m_7500_()
                && event.getItemStack().m_150930_(JujutsucraftModItems.CURSED_TECHNIQUE_CHANGER.get())) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("message.jjkf3.reroll.no_changer"), true);
        }
    }
}
