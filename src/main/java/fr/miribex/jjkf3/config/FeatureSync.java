package fr.miribex.jjkf3.config;

import fr.miribex.jjkf3.network.FeatureStatesPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Makes the server's ON/OFF of a Feature reach the client.
 *
 * <p>The server decides, and it alone; the client follows what it sent.
 */
public final class FeatureSync
{
    private FeatureSync()
    {
    }

    public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event)
    {
        // Only server players get the snapshot; the event also fires for other player types.
        if (event.getEntity() instanceof final ServerPlayer player)
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), snapshot(player.f_8924_));
    }

    /** The server's current choice, for all the features — what a logging-in player receives. */
    public static FeatureStatesPacket snapshot(final MinecraftServer server)
    {
        // Insertion order keeps the packet in feature definition order.
        final Map<String, Boolean> states = new LinkedHashMap<>();
        Feature.all().forEach(feature -> states.put(feature.ruleName(), feature.isEnabled(server)));

        return new FeatureStatesPacket(states);
    }

    /**
     * Reception side, client side: a name that matches no Feature is ignored.
     *
     * <p>A Feature absent from the message got no server value: back to its default rather than
     * keeping the old one.
     */
    public static void apply(final FeatureStatesPacket packet)
    {
        for (final Feature feature : Feature.all())
        {
            final Boolean enabled = packet.states().get(feature.ruleName());

            // Missing from the packet means back to the default, so a feature the server does not
            // know about does not keep the previous server's value.
            if (enabled == null)
                feature.resetClientState();
            else
                feature.applyClientState(enabled);
        }
    }

    /** Server side: a feature's game rule changed — all the clients are told. */
    static void broadcast(final MinecraftServer server)
    {
        // Sends the full snapshot to everyone rather than just the changed rule, so clients never
        // hold a partial update.
        Jjkf3Network.CHANNEL.send(PacketDistributor.ALL.noArg(), snapshot(server));
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class ClientEvents
    {
        private ClientEvents()
        {
        }

        /** Back to the defaults until the next server sends its values. */
        @SubscribeEvent
        public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event)
        {
            // Clears state so joining another server or a singleplayer world starts from the
            // defaults, not the last server's choices.
            Feature.all().forEach(Feature::resetClientState);
        }
    }
}
