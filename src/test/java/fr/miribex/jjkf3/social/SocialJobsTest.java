/*
 * Tests teams and sides by sending SocialRequestPacket requests as different players. The send
 * helper points SimpleChannel.jjkf3$clientPlayer at the sender for one packet, so the server
 * handles the packet as coming from that player, then points it back at the host player. The tests
 * cover cancelled hits between teammates, a kick made while the target is offline, and the locks
 * on changing side.
 */
package fr.miribex.jjkf3.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.Host;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.SocialRequestPacket;
import fr.miribex.jjkf3.network.SocialRequestPacket.Action;

import java.util.UUID;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class SocialJobsTest {
    private final Launcher host = Host.server();

    /** A request from the client of {@code sender}. */
    private void send(ServerPlayer sender, Action action, String argument) {
        host.tick(1); // one request per tick is answered
        // This static value is read by every later send, so it is restored in finally even if the
        // send throws.
        SimpleChannel.jjkf3$clientPlayer = sender;
        try {
            Jjkf3Network.CHANNEL.sendToServer(new SocialRequestPacket(action, argument));
        } finally {
            SimpleChannel.jjkf3$clientPlayer = host.player;
        }
    }

    private JujutsucraftModVariables.PlayerVariables variables() {
        // Returns null rather than throwing when the capability is absent, so a missing capability
        // surfaces as a NullPointerException.
        return host.player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
    }

    @Test
    void teammateHitsAreCancelledUnlessFriendlyFireIsOn() {
        // A second player is built in place with its own game packet listener on a serverbound
        // connection. It is added to the player list and the level so it can be invited by name
        // and named as a damage source.
        ServerPlayer ally = new ServerPlayer(host.server, host.level, new GameProfile(UUID.randomUUID(), "Ally"));
        ally.f_8906_ = new ServerGamePacketListenerImpl(host.server, new Connection(PacketFlow.SERVERBOUND), ally);
        ally.m_7678_(2.5, 0, 0.5, 0, 0);
        host.server.m_6846_().add(ally);
        host.level.m_7967_(ally);
        // CREATE, INVITE and JOIN must come in this order. Each send is a tick apart, so the
        // one-request-per-tick limit drops none of them.
        send(host.player, Action.CREATE, "Reds");
        send(host.player, Action.INVITE, "Ally");
        send(ally, Action.JOIN, "Reds");
        assertTrue(Teams.of(host.server).areTeammates(ally.m_20148_(), host.player.m_20148_()));

        float health = host.player.m_21223_();
        // The teammate's hit is cancelled: the command reports immunity and health stays the same.
        // With friendlyFire on, the same 2 damage lands.
        assertTrue(host.input("/damage Dev 2 by Ally").contains("immune"));
        assertEquals(health, host.player.m_21223_());
        host.input("/jjkf config social.friendlyFire true");
        host.input("/damage Dev 2 by Ally");
        assertEquals(health - 2, host.player.m_21223_(), 0.01);
        host.input("/jjkf config social.friendlyFire false");
        // Health is restored after the two-point hit.
        host.player.m_21153_(host.player.m_21233_());
    }

    @Test
    void aMemberKickedWhileOfflineLosesTheTeamsNumberWhenBack() {
        // Yuji logs in through a host command, so a real second player exists to invite, log out
        // and log back in.
        host.input("login Yuji");
        ServerPlayer yuji = host.server.m_6846_().m_11255_("Yuji");
        send(host.player, Action.CREATE, "Blues");
        send(host.player, Action.INVITE, "Yuji");
        send(yuji, Action.JOIN, "Blues");
        host.input("logout Yuji");
        // The kick names Yuji by his UUID string while he is offline. It only shows once he
        // returns, and the twenty ticks after login give it time.
        send(host.player, Action.KICK, yuji.m_20148_().toString());
        host.input("login Yuji");
        host.tick(20);
        double number = host.player.getPersistentData().m_128459_("friend_num");
        // The host's friend_num is the team's number, and after the kick Yuji's value must differ
        // from it.
        assertNotEquals(number, host.server.m_6846_().m_11255_("Yuji").getPersistentData().m_128459_("friend_num"));
        // The host leaves Blues so later tests do not start on a team.
        send(host.player, Action.LEAVE, "");
    }

    @Test
    void sidesLockForCursedSpiritsSukunaAndAfterAChange() {
        variables().PlayerProfession = 0;
        variables().PlayerCurseTechnique = 2;
        // From profession 0, choosing curse_user sets profession 1. Asking straight back for
        // sorcerer is refused with COOLDOWN and leaves profession 1.
        send(host.player, Action.SIDE, "curse_user");
        assertEquals(1, Sides.profession(host.player));
        send(host.player, Action.SIDE, "sorcerer");
        assertEquals(Sides.Lock.COOLDOWN, Sides.lock(host.player));
        assertEquals(1, Sides.profession(host.player), "refused while cooling down");

        variables().PlayerProfession = -1;
        // A profession of -1 reports the CURSED_SPIRIT lock whatever the cooldown.
        assertEquals(Sides.Lock.CURSED_SPIRIT, Sides.lock(host.player));

        variables().PlayerProfession = 0;
        variables().PlayerCurseTechnique = 1; // Sukuna is kept a curse user
        host.tick(20);
        // After a second of ticks the profession has been forced back to 1, and the lock reported
        // is SUKUNA.
        assertEquals(1, Sides.profession(host.player));
        assertEquals(Sides.Lock.SUKUNA, Sides.lock(host.player));
        // Both values go back to 0 for later tests.
        variables().PlayerCurseTechnique = 0;
        variables().PlayerProfession = 0;
    }
}
