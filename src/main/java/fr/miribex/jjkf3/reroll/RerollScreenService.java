/*
 * Handles each reroll-screen request on the server. Requests are limited to one per game tick,
 * using a timestamp kept in the player's persistent data. Each one is checked against the world's
 * reroll feature and then passed to the matching Rerolls action. Any refusal is shown in the
 * action bar, and the client always gets a fresh state packet. After a successful draw, a result
 * packet follows that state packet.
 */
package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.RerollRequestPacket;
import fr.miribex.jjkf3.network.RerollResultPacket;
import fr.miribex.jjkf3.network.RerollStatePacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side handler for the reroll screen's requests: it draws, saves and
 * equips, answering with a fresh state packet so the screen reflects the
 * change at once.
 */
public final class RerollScreenService {

    private static final int TICKS_PER_SECOND = 20;
    private static final String LAST = "jjkf3:last_reroll_request";

    private RerollScreenService() {
    }

    /** Performs the action carried by the packet and refreshes the player's screen state. */
    public static void handle(ServerPlayer player, RerollRequestPacket request) {
        long now = player.m_284548_().m_46467_();
        // A second request in the same tick is dropped, except REVEALED, which always passes so
        // that settling a revealed roll is never lost behind a DRAW sent in that tick.
        if (player.getPersistentData().m_128454_(LAST) == now
                && request.action() != RerollRequestPacket.Action.REVEALED) {
            return;
        }
        // The stamp is written before the feature check, so a refused request still uses up the
        // tick.
        player.getPersistentData().m_128356_(LAST, now);

        if (!Rerolls.isEnabled(player)) {
            player.m_5661_(Rerolls.Refusal.DISABLED.message(), true);
            return;
        }

        // OPEN and REVEALED yield null, so only draw, save and equip can raise a refusal message
        // or a result packet.
        Rerolls.Result outcome = switch (request.action()) {
            case OPEN -> null;
            case REVEALED -> {
                Rerolls.settle(player);
                yield null;
            }
            case DRAW -> Rerolls.draw(player, request.side());
            case SAVE -> Rerolls.save(player, request.slot());
            case EQUIP -> Rerolls.equip(player, request.slot());
        };

        if (outcome != null) {
            outcome.refusal().ifPresent(reason -> player.m_5661_(reason.message(), true));
        }
        // The state goes out before the result packet, so the client already holds the updated
        // counts when the rolled technique arrives.
        send(player, request.action() == RerollRequestPacket.Action.OPEN);
        if (outcome != null && request.action() == RerollRequestPacket.Action.DRAW) {
            outcome.draw().ifPresent(draw -> Jjkf3Network.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new RerollResultPacket(draw)));
        }
    }

    /** Pushes the player's current reroll state to its client. */
    public static void send(ServerPlayer player, boolean open) {
        RerollProfile profile = RerollProfile.of(player);
        long since = player.m_284548_().m_46467_() - profile.lastEquip();
        // A lastEquip of 0 means no equip has happened yet, so no cooldown applies; e.g. a
        // 600-tick cooldown with the equip 100 ticks ago leaves 500 ticks, shown as 25 seconds,
        // and integer division shows 19 ticks as 0.
        long left = profile.lastEquip() > 0 ? Jjkf3Config.rerolls().equipCooldownTicks() - since : 0;
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RerollStatePacket(
                open, profile.rerolls(), Rerolls.hasFreeDraw(player),
                profile.unlockedSlots(), profile.slots(), profile.current(),
                (int) Math.max(left / TICKS_PER_SECOND, 0)));
    }
}
