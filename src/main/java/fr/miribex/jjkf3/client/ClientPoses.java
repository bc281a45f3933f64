/*
 * Looks up the packet's player id in the current client level and sets that player's forced pose
 * from the packet, doing nothing when there is no level or no such player.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.network.PlayerPosePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/** Applies the server's pose order to players' client-side entities. */
public final class ClientPoses {

    private ClientPoses() {
    }

    public static void apply(PlayerPosePacket packet) {
        if (Minecraft.m_91087_().f_91073_ == null
                || !(Minecraft.m_91087_().f_91073_.m_6815_(packet.playerId()) instanceof Player player)) {
            return;
        }
        // An empty pose in the packet is passed on as null.
        player.setForcedPose(packet.pose().orElse(null));
    }
}
