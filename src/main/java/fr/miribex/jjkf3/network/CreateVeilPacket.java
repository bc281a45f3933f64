/*
 * Carries a client request to create a veil: radius, entry and exit rules, visibility, barred
 * names and an optional support position. On the server, handle drops the request when there is no
 * sender, or when a given support is out of reach or is not the veil support block. Otherwise it
 * cleans the names, calls Veils.create and sends the player a message keyed by the refusal or by
 * success.
 */
package fr.miribex.jjkf3.network;

import fr.miribex.jjkf3.veil.Veil;
import fr.miribex.jjkf3.veil.VeilRule;
import fr.miribex.jjkf3.veil.VeilSupport;
import fr.miribex.jjkf3.veil.Veils;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Demande du client pour créer une barrière. Le nombre et la longueur des noms exclus
 * sont plafonnés, et un support éventuel doit être à portée du joueur.
 */
public record CreateVeilPacket(double radius, VeilRule entry, VeilRule exit,
                               Veil.Visibility visibility, List<String> barred,
                               Optional<BlockPos> support) {

    private static final int MAX_NAMES = 5;
    private static final int MAX_NAME_LENGTH = 32;
    private static final double SUPPORT_REACH = 8.0;

    static CreateVeilPacket decode(FriendlyByteBuf buffer) {
        // Each name is capped at MAX_NAME_LENGTH when it is read, and handle applies MAX_NAMES to
        // the list afterwards.
        return new CreateVeilPacket(buffer.readDouble(), buffer.m_130066_(VeilRule.class),
                buffer.m_130066_(VeilRule.class), buffer.m_130066_(Veil.Visibility.class),
                buffer.m_236845_(read -> read.m_130136_(MAX_NAME_LENGTH)),
                buffer.m_236860_(read -> read.m_130135_()));
    }

    void encode(FriendlyByteBuf buffer) {
        buffer.writeDouble(radius);
        buffer.m_130068_(entry);
        buffer.m_130068_(exit);
        buffer.m_130068_(visibility);
        // Sends at most MAX_NAMES names, each first cut to MAX_NAME_LENGTH characters, so a
        // 40-character name goes out as its first 32.
        buffer.m_236828_(barred.stream()
                .limit(MAX_NAMES)
                .map(name -> name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name)
                .toList(), (write, name) -> write.m_130072_(name, MAX_NAME_LENGTH));
        buffer.m_236835_(support, (write, pos) -> write.m_130064_(pos));
    }

    void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player == null) {
            return;
        }

        // Le support doit être un bloc de support réel, à portée du joueur ; sinon la
        // demande est ignorée.
        BlockPos anchor = support
                .filter(pos -> player.m_20182_().m_82554_(pos.m_252807_()) <= SUPPORT_REACH
                        && player.m_9236_().m_8055_(pos).m_60713_(VeilSupport.block()))
                .orElse(null);
        // A support that was sent but failed the distance test against SUPPORT_REACH (8.0, so a
        // block 9 away fails) or the block test turns into null, and the request aborts here. With
        // no support at all, anchor is also null but the request continues, and Veils.create gets
        // a null anchor.
        if (support.isPresent() && anchor == null) {
            return;
        }

        // Names are trimmed and blank ones removed before the MAX_NAMES cut, so ["  ", " Bob "]
        // becomes ["Bob"].
        List<String> names = barred.stream()
                .map(String::trim)
                .filter(name -> !name.isEmpty())
                .limit(MAX_NAMES)
                .toList();

        Veils.Result result = Veils.create(player,
                new Veils.Spec(radius, entry, exit, names, visibility), anchor);

        // A refusal maps to a key built from its enum name in lower case, for example refusal X
        // gives commands.jjkf3.veil.refused.x.
        Component message = result.refusal()
                .map(refusal -> Component.m_237115_("commands.jjkf3.veil.refused."
                        + refusal.name().toLowerCase(Locale.ROOT)))
                .orElse(Component.m_237115_("commands.jjkf3.veil.created"));
        player.m_5661_(message, true);
    }
}
