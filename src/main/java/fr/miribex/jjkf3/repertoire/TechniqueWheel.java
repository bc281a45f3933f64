package fr.miribex.jjkf3.repertoire;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.WheelStatePacket;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.procedures.KeySwitchCursedTechniqueOnKeyPressedProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Technique Wheel: server-side logic for the radial menu: building its ordered segments
 * (innate, native second, then the available learned pool), selecting a segment, forgetting a
 * learned entry, and tapping to swap. The client sends the chosen action; the server re-validates
 * it against {@link #choices}.
 *
 * <p>While a {@linkplain BorrowedTechnique#isLocked locked} borrow is in force the wheel is frozen:
 * it lists only the technique actually being wielded and every action is refused.
 */
public final class TechniqueWheel {

    /** One wheel segment, in display order. {@code forgettable} only ever holds for a pooled entry. */
    public record Choice(int technique, Component name, boolean current, boolean forgettable) {}

    private TechniqueWheel() {}

    /** Whether this player may use the wheel in their world. */
    public static boolean isEnabled(ServerPlayer player) {
        return Jjkf3Features.TECHNIQUE_WHEEL.isEnabled(player.m_9236_());
    }

    /**
     * The wheel's segments in display order, with the current technique marked. An empty list means
     * the player has no JJC data.
     */
    public static List<Choice> choices(ServerPlayer player) {
        final List<Choice> choices = new ArrayList<>();
        final JjcPlayer jjc = JjcPlayer.of(player).orElse(null);
        if (jjc == null) return choices;

        // The current segment is the borrowed technique while one is held, otherwise the JJC
        // active technique; every segment's "current" flag compares against this value.
        final int active = BorrowedTechnique.technique(player).orElse(jjc.activeTechnique());

        // A locked borrow yields exactly one segment, marked current and not forgettable. So
        // forget() refuses it through its own check, even though it never calls
        // refusesWhileLocked.
        if (BorrowedTechnique.isLocked(player)) {
            choices.add(new Choice(active, name(active), true, false));
            return choices;
        }

        // The innate is always segment 0 outside a lock. choose() relies on that index to mean
        // "give back".
        choices.add(new Choice(jjc.innateTechnique(), name(jjc.innateTechnique()), active == jjc.innateTechnique(), false));

        final int nativeSecond = BorrowedTechnique.nativeSecond(player);
        // A value of zero or below means there is no native second. It is also skipped when it
        // equals the innate, so no technique gets two segments.
        if (nativeSecond > 0 && nativeSecond != jjc.innateTechnique()) {
            choices.add(new Choice(nativeSecond, name(nativeSecond), active == nativeSecond, false));
        }

        for (Repertoire.Entry entry : Repertoire.entries(player)) {
            // Pooled entries that repeat the innate or native second are skipped. This keeps each
            // id listed once, and keeps forgettable true only for pooled entries.
            if (entry.technique() == jjc.innateTechnique() || entry.technique() == nativeSecond) continue;
            if (entry.source().isAvailable(player)) {
                choices.add(new Choice(entry.technique(), name(entry.technique()), active == entry.technique(), true));
            }
        }
        return choices;
    }

    /** Sends the wheel's content to the client. */
    public static void open(ServerPlayer player) {
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WheelStatePacket(choices(player)));
    }

    /** The chosen segment: keep the innate (drops any loan), restore the native second, or borrow. */
    public static void choose(ServerPlayer player, int technique) {
        if (refusesWhileLocked(player)) return;

        final List<Choice> choices = choices(player);
        // The client's id is re-checked against the list rebuilt here. An id not on the wheel, or
        // a player without JJC data (empty list), is ignored silently.
        if (choices.isEmpty() || choices.stream().noneMatch(choice -> choice.technique() == technique)) return;

        // The innate check comes before the native-second check. Because a native second equal to
        // the innate is never listed, only one branch can match a given id.
        if (technique == choices.get(0).technique()) {
            BorrowedTechnique.giveBack(player);
        } else if (technique == BorrowedTechnique.nativeSecond(player)) {
            BorrowedTechnique.toNativeSecond(player);
        } else {
            BorrowedTechnique.use(player, technique, BorrowedTechnique.Reason.WHEEL);
        }
        player.m_5661_(Component.m_237110_("message.jjkf3.repertoire.switched", name(technique)), true);
    }

    /** Drops one pooled entry; refuses anything else (the innate stays bound). */
    public static void forget(ServerPlayer player, int technique) {
        final boolean forgettable = choices(player).stream()
                .anyMatch(choice -> choice.technique() == technique && choice.forgettable());
        if (!forgettable) return;

        // The loan is returned before the entry is removed, so the player is not left wielding a
        // technique no longer in the pool.
        if (BorrowedTechnique.technique(player).orElse(0) == technique) BorrowedTechnique.giveBack(player);
        Repertoire.remove(player, technique);
        player.m_5661_(Component.m_237110_("message.jjkf3.repertoire.forgotten", name(technique)), true);
    }

    /**
     * The quick swap: gives back a borrowed technique, or otherwise reuses the upstream
     * cursed-technique switch key procedure.
     */
    public static void tap(ServerPlayer player) {
        if (refusesWhileLocked(player)) return;
        if (BorrowedTechnique.isBorrowing(player)) {
            BorrowedTechnique.giveBack(player);
        } else {
            KeySwitchCursedTechniqueOnKeyPressedProcedure.execute(
                    player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
        }
    }

    private static boolean refusesWhileLocked(ServerPlayer player) {
        if (!BorrowedTechnique.isLocked(player)) return false;
        player.m_5661_(Component.m_237115_("message.jjkf3.repertoire.locked_by_seance"), true);
        return true;
    }

    /** A technique's display name: the playable title, else the registry's name, else its raw id. */
    static Component name(int technique) {
        // Falls back in order: playable title, registry name, then the bare number, for example
        // "57" for an id unknown to both.
        return PlayableTechnique.byId(technique)
                .map(PlayableTechnique::title)
                .or(() -> TechniqueRegistry.get().technique(technique).map(Technique::name))
                .orElse(Component.m_237113_(String.valueOf(technique)));
    }
}
