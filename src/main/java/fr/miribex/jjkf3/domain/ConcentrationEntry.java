package fr.miribex.jjkf3.domain;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcProcedures;
import fr.miribex.jjkf3.network.ConcentrationHintPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Concentration entry on the technique selection: selecting it, leaving it, and the keys
 * that start and stop concentrating while it is selected.
 */
public final class ConcentrationEntry {

    /** Whether Concentration is the selected move. */
    private static final String SELECTED = "jjkf3:concentration_selected";

    /** Last seen availability, for the gain transition. */
    private static final String HAD_DOMAIN = "jjkf3:had_domain";

    /** The move selected before a forward step, handed from the request to the finished hook. */
    private static final ThreadLocal<Integer> FORWARD_FROM = new ThreadLocal<>();

    private ConcentrationEntry() {}

    public static boolean isSelected(Player player) {
        return player.getPersistentData().m_128471_(SELECTED);
    }

    /** Whether the clash feature is on and the player has a domain. */
    static boolean isAvailable(Player player) {
        return Jjkf3Features.DOMAIN_CLASH.isEnabled(player.m_9236_())
                && JjcDomains.hasDomain(player);
    }

    /**
     * Handles a selection step. Returns true when the step was handled here, false when the
     * regular selection should run.
     */
    public static boolean onSelectionRequested(Entity entity) {
        // Any forward mark left by an earlier request is dropped before this step is handled.
        FORWARD_FROM.remove();
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        JjcPlayer jjc = JjcPlayer.of(player).orElse(null);
        if (jjc == null) {
            return false;
        }
        if (!isAvailable(player)) {
            clear(player);
            return false;
        }
        boolean selected = isSelected(player);
        // A refresh re-commits the entry rather than moving, and consumes the step only while
        // Concentration is selected.
        if (jjc.isRefreshingSelection()) {
            // A refresh keeps Concentration selected.
            if (selected) {
                select(player, jjc);
            }
            return selected;
        }
        boolean backward = player.m_6144_();
        if (selected) {
            clear(player);
            if (backward) {
                // Stepping back off Concentration goes through the regular selection.
                return false;
            }
            // Stepping forward off Concentration lands on the domain cancel.
            JjcProcedures.commitSelection(player, jjc.activeTechnique(), 21,
                    Component.m_237115_("jujutsu.technique.cancel_domain").getString(), 0.0, true, true);
            return true;
        }
        // Only a backward step from slot 21 enters Concentration here; forward arrivals are caught
        // in onSelectionFinished.
        if (backward && jjc.selectedMove() == 21) {
            // Stepping back from the domain slot lands on Concentration.
            select(player, jjc);
            return true;
        }
        if (!backward) {
            // Remember where the forward step started, for onSelectionFinished.
            FORWARD_FROM.set(jjc.selectedMove());
        }
        return false;
    }

    /** Selects Concentration when a forward step ended on the domain slot. */
    public static void onSelectionFinished(Entity entity) {
        // The mark is read and removed together so it applies to one finished step only.
        Integer from = FORWARD_FROM.get();
        FORWARD_FROM.remove();
        // A step that began on slot 21 already went past Concentration and must not select it
        // again.
        if (from == null || from == 21
                || !(entity instanceof ServerPlayer player)) {
            return;
        }
        JjcPlayer.of(player)
                .filter(p -> p.selectedMove() == 21)
                .ifPresent(p -> select(player, p));
    }

    /**
     * Starts or stops concentrating on the server; the key is consumed exactly when this returns
     * true, that is while Concentration is selected and available.
     */
    public static boolean onStartKey(Player player, boolean pressed) {
        if (player.m_9236_().m_5776_() || !isSelected(player) || !isAvailable(player)) {
            return false;
        }
        if (pressed) {
            Concentration.begin(player);
        } else {
            Concentration.stop(player);
        }
        return true;
    }

    /** Drops the selection on the server. */
    public static void onResetKey(Player player) {
        // Dropping the selection also ends any hold in progress.
        if (!player.m_9236_().m_5776_() && isSelected(player)) {
            clear(player);
            Concentration.stop(player);
        }
    }

    /** Selects Concentration when a domain becomes available and drops it once it is gone. */
    static void tick(Player player) {
        boolean available = isAvailable(player);
        boolean had = player.getPersistentData().m_128471_(HAD_DOMAIN);
        // Selection happens only on the tick a domain is gained, not on every tick it stays
        // available.
        if (available && !had && player instanceof ServerPlayer server) {
            JjcPlayer.of(server).ifPresent(jjc -> select(server, jjc));
        }
        if (available) {
            player.getPersistentData().m_128379_(HAD_DOMAIN, true);
        } else {
            player.getPersistentData().m_128473_(HAD_DOMAIN);
        }
        // Losing the domain also ends any hold in progress.
        if (isSelected(player) && !available) {
            clear(player);
            Concentration.stop(player);
        }
    }

    /** Marks Concentration as selected and commits it as the selected move. */
    public static void select(ServerPlayer player, JjcPlayer jjc) {
        player.getPersistentData().m_128379_(SELECTED, true);
        hint(player, true);
        JjcProcedures.commitSelection(player, jjc.activeTechnique(), 21,
                Component.m_237115_("jjkf3.move.concentration").getString(), 0.0, true, true);
    }

    /** Drops the selection, telling the client when it was set. */
    private static void clear(Player player) {
        // The client is told only when the flag was actually set, avoiding redundant packets.
        if (player.getPersistentData().m_128471_(SELECTED)
                && player instanceof ServerPlayer server) {
            hint(server, false);
        }
        player.getPersistentData().m_128473_(SELECTED);
    }

    /** Tells the client whether Concentration is selected. */
    private static void hint(ServerPlayer player, boolean shown) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ConcentrationHintPacket(shown));
    }
}
