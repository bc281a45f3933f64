/*
 * Sends forecast packets to the local player over the mod's network channel and asks
 * ForecastClient which buffer source to draw the client player with. A forecast packet with a pose
 * must give a TranslucentBuffers wrapper, and the over packet must give back the very same
 * buffers.
 */
package fr.miribex.jjkf3.client.charles;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.client.TranslucentBuffers;
import fr.miribex.jjkf3.content.charles.ForecastPose;
import fr.miribex.jjkf3.network.ForecastPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.Optional;

import jjkf3host.Launcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ForecastClientTest {
    private final Launcher host = Host.client();

    /**
     * Sends the packet to the server player's client, ticks and waits, then reads the choice for
     * the local client player.
     */
    private MultiBufferSource drawn(ForecastPacket packet, MultiBufferSource buffers) throws InterruptedException {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), packet);
        host.tick(1);
        Thread.sleep(20);
        return ForecastClient.buffersFor(Minecraft.m_91087_().f_91074_, buffers);
    }

    /** GhostBuffersMixin: the local player is drawn as a translucent ghost only while forecast. */
    @Test
    void theForecastPlayerIsDrawnTranslucent() throws InterruptedException {
        // A source that returns null for any render type is enough, since only the identity or
        // type of the returned source is checked.
        MultiBufferSource buffers = type -> null;
        assertInstanceOf(TranslucentBuffers.class,
                drawn(new ForecastPacket(true, Optional.of(ForecastPose.of(host.player)), false), buffers));
        assertSame(buffers, drawn(ForecastPacket.over(), buffers));
    }
}
