package fr.miribex.jjkf3.appearance;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.content.mechamaru.Pilot;
import fr.miribex.jjkf3.content.ogami.Seance;
import fr.miribex.jjkf3.network.DisguisePacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Resolves one player's disguise and ships it as the single packet
 * clients hold for that player.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Appearance {

    private Appearance() {}

    /** Builds the packet for the first disguise the player carries (none when bare). */
    public static DisguisePacket of(ServerPlayer player) {
        // The entity id identifies the disguised player on every client receiving the packet.
        int id = player.m_19879_();
        // The order sets priority: a pilot look wins over a seance body, which wins over a Kenjaku
        // body, and only the first present one is sent.
        return Pilot.look(player).map(look -> DisguisePacket.seance(id, look))
                .or(() -> Seance.body(player).map(body -> DisguisePacket.seance(id, body)))
                .or(() -> KenjakuBodies.body(player).map(body -> DisguisePacket.of(id, body)))
                .orElse(DisguisePacket.none(id));
    }

    /** Recomputes a player's identity and pushes it to whoever can see their image. */
    public static void refresh(ServerPlayer player) {
        // Names are refreshed before the packet goes out, so the display and tab names match the
        // look being sent.
        player.refreshDisplayName();
        player.refreshTabListName();
        Jjkf3Network.sendToTrackingAndSelf(player, Appearance.of(player));
    }

    /** Sends one player's look to a single viewer. */
    static void showTo(ServerPlayer player, ServerPlayer viewer) {
        // Used for a viewer that needs this player's current look on its own, without resending it
        // to every other tracker.
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), Appearance.of(player));
    }

    /** A player coming into a viewer's sight is shown to him as he looks now. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer player && event.getEntity() instanceof ServerPlayer viewer) {
            showTo(player, viewer);
        }
    }

    /** A player logging back in is shown his own look. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) showTo(player, player);
    }
}
