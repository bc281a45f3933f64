/*
 * Checks and dispatches puppet menu requests on the server. A request must name a puppet that
 * Puppets finds and the sender owns, and the sender must still have the Mechamaru technique;
 * otherwise it is dropped without reply. Rename, destroy and order requests go straight to
 * Puppets, while control moves the player out of any current puppet and into the requested one
 * through Pilot.
 */
package fr.miribex.jjkf3.content.mechamaru;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.PuppetRequestPacket;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Acts on a request from Mechamaru's puppet menu, on the server. */
public final class PuppetRequests {

    /** Longest puppet name kept; longer names are cut. */
    private static final int MAX_NAME = 32;

    private PuppetRequests() {
    }

    public static void handle(final ServerPlayer owner, final PuppetRequestPacket request) {
        final UUID id = request.puppet();
        // An id that Puppets cannot find counts the same as a puppet owned by someone else.
        final boolean his = Puppets.find(owner.f_8924_, id).filter(puppet -> puppet.owner().equals(owner.m_20148_())).isPresent();
        if (!his || JjcPlayer.of(owner).filter(jjc -> jjc.innateTechnique() == MechamaruTechnique.ID).isEmpty()) {
            return;
        }
        switch (request.action()) {
            case CONTROL -> control(owner, id);
            case RENAME -> {
                // Whitespace is stripped and blank names are ignored; a 40-character name keeps
                // its first 32.
                final String name = request.name().strip();
                if (!name.isEmpty()) {
                    Puppets.rename(owner.f_8924_, id, name.length() > MAX_NAME ? name.substring(0, MAX_NAME) : name);
                }
            }
            case DESTROY -> Puppets.selfDestruct(owner.f_8924_, id);
            case ORDER -> Puppets.command(owner.f_8924_, id, request.order(), owner);
        }
    }

    /** Takes control of the puppet, stepping out of any puppet already piloted. */
    public static void control(final ServerPlayer owner, final UUID id) {
        // take refuses while the player is piloting, so the current puppet is released first and
        // survives.
        if (Pilot.isPiloting(owner)) {
            Pilot.release(owner, true);
        }
        // The same message covers a puppet entity that cannot be found and a take that refuses.
        final boolean taken = Puppets.entity(owner.f_8924_, id).filter(puppet -> Pilot.take(owner, puppet)).isPresent();
        if (!taken) {
            owner.m_5661_(Component.m_237115_("message.jjkf3.puppet.unreachable"), true);
        }
    }
}
