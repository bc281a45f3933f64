/*
 * Admin tools for technique rerolls, all behind the ADMIN permission check. give and slots change
 * per-player counters on RerollProfile; set grants a chosen technique through Rerolls.grant on the
 * human side, or on the cursed-spirit side when the trailing literal is present. info reads a
 * profile back, and history lists the latest entries from the server-wide RerollHistory,
 * optionally limited to one player. Argument bounds are fixed in build(), so handlers receive
 * values already in range.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import fr.miribex.jjkf3.reroll.Draw;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.reroll.RerollHistory;
import fr.miribex.jjkf3.reroll.RerollProfile;
import fr.miribex.jjkf3.reroll.Rerolls;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code reroll} — distribution et contrôle du tirage des techniques.
 *
 * <ul>
 *   <li>{@code give <targets> <amount>}      — ajoute des rerolls</li>
 *   <li>{@code slots <player> <amount>}      — règle le nombre d'emplacements débloqués</li>
 *   <li>{@code set <player> <technique> [cursed_spirit]} — dé-lock : accorde une technique</li>
 *   <li>{@code info <player>}                — affiche rerolls / débloquées / actuelle</li>
 *   <li>{@code history [count|player]}       — journal des tirages</li>
 * </ul>
 */
final class RerollCommand {
    private static final String TARGETS = "targets";
    private static final String PLAYER = "player";
    private static final String AMOUNT = "amount";
    private static final String TECHNIQUE = "technique";
    private static final String COUNT = "count";
    /**
     * Used when history is called without a count, including the per-player form, which has no
     * count of its own.
     */
    private static final int DEFAULT_HISTORY = 10;

    /**
     * Carries the unrecognised key into the error message.
     */
    private static final DynamicCommandExceptionType UNKNOWN_TECHNIQUE = new DynamicCommandExceptionType(
            key -> Component.m_237110_("commands.jjkf3.reroll.unknown_technique", key));

    private RerollCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("reroll")
                .requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
                .then(Commands.m_82127_("give")
                        .then(Commands.m_82129_(TARGETS, EntityArgument.m_91470_())
                                .then(Commands.m_82129_(AMOUNT, IntegerArgumentType.integer(1, 1000))
                                        .executes(RerollCommand::give))))
                .then(Commands.m_82127_("slots")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .then(Commands.m_82129_(AMOUNT, IntegerArgumentType.integer(0, 3))
                                        .executes(RerollCommand::slots))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .then(Commands.m_82129_(TECHNIQUE, StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(PlayableTechnique.values()).map(PlayableTechnique::key), builder))
                                        .executes(context -> set(context, Draw.Side.HUMAN))
                                        .then(Commands.m_82127_("cursed_spirit")
                                                .executes(context -> set(context, Draw.Side.CURSED_SPIRIT))))))
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(RerollCommand::info)))
                .then(Commands.m_82127_("history")
                        .executes(context -> history(context, null, DEFAULT_HISTORY))
                        .then(Commands.m_82129_(COUNT, IntegerArgumentType.integer(1, 200))
                                .executes(context -> history(context, null,
                                        IntegerArgumentType.getInteger(context, COUNT))))
                        .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                .executes(context -> history(context,
                                        EntityArgument.m_91474_(context, PLAYER).m_20148_(), DEFAULT_HISTORY))));
    }

    /**
     * Adds to each selected player's existing total rather than replacing it, e.g. 4 stored plus
     * give 5 leaves 9.
     */
    private static int give(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, TARGETS);
        int amount = IntegerArgumentType.getInteger(context, AMOUNT);
        for (ServerPlayer player : targets) {
            RerollProfile profile = RerollProfile.of(player);
            profile.setRerolls(profile.rerolls() + amount);
        }
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.reroll.given", amount, targets.size()), true);
        // Returns the number of players who received rerolls.
        return targets.size();
    }

    private static int slots(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        int slots = IntegerArgumentType.getInteger(context, AMOUNT);
        // Overwrites the slot count with the value given; it does not add to it.
        RerollProfile.of(player).setUnlockedSlots(slots);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.reroll.slots", player.m_5446_(), slots), true);
        return slots;
    }

    private static int set(CommandContext<CommandSourceStack> context, Draw.Side side) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        String key = StringArgumentType.getString(context, TECHNIQUE);
        // An unknown key fails before Rerolls.grant is called, so nothing changes.
        PlayableTechnique technique = PlayableTechnique.byKey(key)
                .orElseThrow(() -> UNKNOWN_TECHNIQUE.create(key));
        // The returned Draw supplies the rarity shown in the confirmation.
        Draw draw = Rerolls.grant(player, technique, side);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.jjkf3.reroll.set", player.m_5446_(), technique.title(), draw.rarity().title()), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        RerollProfile profile = RerollProfile.of(player);
        // A player with no current draw is shown as "-".
        Component current = profile.current()
                .map(draw -> draw.technique().title())
                .orElse(Component.m_237113_("-"));
        context.getSource().m_288197_(() -> Component.m_237110_(
                "commands.jjkf3.reroll.info", player.m_5446_(), profile.rerolls(),
                profile.unlockedSlots(), current), false);
        // Returns the player's reroll count, so the command result can be read without parsing
        // chat.
        return profile.rerolls();
    }

    /**
     * A null player means every entry is kept; otherwise only entries for that UUID pass the
     * filter handed to latest().
     */
    private static int history(CommandContext<CommandSourceStack> context, UUID player, int count) {
        List<RerollHistory.Entry> entries = RerollHistory.of(context.getSource().m_81377_())
                .latest(count, entry -> player == null || entry.player().equals(player));
        if (entries.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237115_("commands.jjkf3.reroll.history_empty"), false);
            return 0;
        }

        // SimpleDateFormat formats in the JVM's default time zone; a new instance is made on each
        // call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (RerollHistory.Entry entry : entries) {
            // An id with no matching PlayableTechnique is shown as its raw number instead of
            // failing the whole listing.
            Component technique = PlayableTechnique.byId(entry.technique())
                    .map(PlayableTechnique::title)
                    .orElse(Component.m_237113_(String.valueOf(entry.technique())));
            context.getSource().m_288197_(() -> Component.m_237110_(
                    "commands.jjkf3.reroll.history_line", format.format(new Date(entry.time())), entry.name(),
                    Component.m_237115_("commands.jjkf3.reroll.kind." + entry.kind().name().toLowerCase(Locale.ROOT)),
                    technique, entry.rarity().toLowerCase(Locale.ROOT)), false);
        }
        // Returns how many lines were sent, at most the requested count.
        return entries.size();
    }
}
