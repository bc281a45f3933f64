package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.content.clone.PlayerClone;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps a Mechamaru player's frailty and piloting state consistent across ticks,
 * deaths, damage and logins.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class MechamaruEvents {

    private static final int CHECK_INTERVAL = 20;

    private MechamaruEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player's own update.
        if (event.phase != TickEvent.Phase.END) return;
        // Runs only on the server, and only once every 20 ticks.
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % CHECK_INTERVAL != 0) return;

        // Any player whose technique is not Mechamaru's, or who has no JJC data, is treated as not
        // Mechamaru.
        boolean mechamaru = JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == MechamaruTechnique.ID).isPresent();

        if (!mechamaru) {
            // No longer Mechamaru: stop piloting and restore the full health ceiling.
            Pilot.release(player, true);
            Frailty.lift(player);
        } else if (!Pilot.isPiloting(player)) {
            // Frailty is only refreshed while not piloting; the pilot's state is left alone.
            Frailty.apply(player);
        }
    }

    /**
     * While piloting, a death that does not bypass invulnerability is cancelled and the
     * player is sent back to the body; the death of a stand-in body is handed to the pilot.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // Runs at highest priority so the death is cancelled before other handlers act on it;
        // damage that bypasses invulnerability still kills.
        if (event.getEntity() instanceof ServerPlayer pilot
                && Pilot.isPiloting(pilot) && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            event.setCanceled(true);
            Pilot.release(pilot, false);
        } else if (event.getEntity() instanceof PlayerClone body && body.isStandIn()) {
            Pilot.bodyKilled(body, event.getSource());
        }
    }

    /** Reports damage dealt to a stand-in body. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Only damage above zero is reported.
        if (event.getEntity() instanceof PlayerClone body && body.isStandIn() && event.getAmount() > 0) Pilot.bodyHurt(body);
    }

    /** Ends piloting when the player disconnects. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Pilot.release(player, true);
    }

    /** A player who rejoins while still piloting is put back into the body. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && Pilot.isPiloting(player)) {
            // Rejoining while piloting always puts the player back in the body.
            Pilot.release(player, true);
            player.m_5661_(Component.m_237115_("message.jjkf3.pilot.back_in_body"), true);
        }
    }
}
