package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.remains.Remnant;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Taking body samples from a {@link Remnant}: each remnant yields one {@link BodySampleItem},
 * dropped at the player's feet when the inventory is full.
 */
final class Samples {

    /** Marks a remnant whose sample was already taken. */
    private static final String SAMPLED = "jjkf3:sampled";

    private Samples() {}

    /** Stores the body of a {@link Remnant} into a sample item, once per remnant. */
    static void take(ServerPlayer player, Remnant corpse) {
        // The flag lives on the remnant entity itself, so a second attempt by any player is
        // refused.
        if (corpse.entity().getPersistentData().m_128471_(SAMPLED)) {
            player.m_5661_(Component.m_237115_("message.jjkf3.sample.already"), true);
            return;
        }
        // The flag is set before the item is handed over, so even a sample dropped on the floor
        // counts as the one sample taken.
        corpse.entity().getPersistentData().m_128379_(SAMPLED, true);
        DeadBody body = DeadBody.of(corpse);
        // A new item is built for the drop because the stack passed to add may already have been
        // altered by a partial insert.
        if (!player.m_150109_().m_36054_(BodySampleItem.of(body))) {
            player.m_36176_(BodySampleItem.of(body), false);
        }
        player.m_9236_().m_5594_(null,
                corpse.entity().m_20183_(), SoundEvents.f_12344_, SoundSource.PLAYERS, 0.8f, 1.2f);
        player.m_5661_(Component.m_237110_("message.jjkf3.sample.taken", body.name()), true);
    }
}
